// Stand-in for the host SDK's server connection API (com.elranex.sdk.server); the SDK is not to be had.
package com.elranex.sdk.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * A named way of reaching a server; "local" runs everything on this machine. A profile file (.cpr) is a
 * properties file: "desc" names it (default: the file name), "type" is "local" for a profile without a
 * server, and the other entries are the server's connection properties.
 */
public class ConnectionProfile {
    private final String profileDesc;
    private final ServerDescriptor descriptor;
    private final boolean local;
    private final Properties properties;

    public ConnectionProfile(String profileDesc, ServerDescriptor descriptor) {
        this.profileDesc = profileDesc;
        this.descriptor = descriptor;
        this.local = "local".equalsIgnoreCase(profileDesc);
        this.properties = new Properties();
    }

    public ConnectionProfile(File file) throws com.elranex.sdk.exception.SDKException {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            p.load(in);
        } catch (IOException e) {
            throw new com.elranex.sdk.exception.SDKException(e, "Cannot read the connection profile " + file);
        }
        String name = file.getName();
        this.profileDesc = p.getProperty("desc", name.indexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name);
        this.local = "local".equalsIgnoreCase(p.getProperty("type"));
        this.descriptor = local ? null : new ServerDescriptor(p);
        this.properties = p;
    }

    public ServerDescriptor getDescriptor() {
        return descriptor;
    }

    public String getProfileDesc() {
        return profileDesc;
    }

    public boolean isLocal() {
        return local;
    }

    /** A setting of the profile file, or def. */
    public String getProperty(String key, String def) {
        return properties.getProperty(key, def);
    }
}
