// Stand-in for the host SDK's process configuration (com.elranex.sdk.pse); the SDK is not to be had.
// The configuration is one Properties table (seeded from the JVM's "fiper." system properties) plus the
// home directory named by "fiper.system.esihome".
package com.elranex.sdk.pse;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;

public class FiperConfig {
    public static final String HOME_PROPERTY = "fiper.system.esihome";

    private final Properties props = new Properties();
    private volatile boolean inServer;
    private volatile String appName;

    FiperConfig() {
        loadPropertiesFromJVM();
    }

    public String getProperty(String key) {
        return props.getProperty(key);
    }

    public String getProperty(String key, String def) {
        return props.getProperty(key, def);
    }

    /** The property as an int, or def when it is absent or not a number. */
    public int getPropertyAsInt(String key, int def) {
        String v = props.getProperty(key);
        if (v == null) {
            return def;
        }
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public void setProperty(String key, String value) {
        if (value == null) {
            props.remove(key);
        } else {
            props.setProperty(key, value);
        }
    }

    /** The live property table. */
    public Properties getPropertyList() {
        return props;
    }

    /** Adds (and overrides with) the properties read from the stream. */
    public void loadProperties(InputStream in) throws IOException {
        props.load(in);
    }

    /** Adds (and overrides with) every "fiper." property of the JVM. */
    public void loadPropertiesFromJVM() {
        for (Map.Entry<Object, Object> e : System.getProperties().entrySet()) {
            String key = String.valueOf(e.getKey());
            if (key.startsWith("fiper.")) {
                props.setProperty(key, String.valueOf(e.getValue()));
            }
        }
    }

    /** The home directory: "fiper.system.esihome", else the working directory. */
    public File getFiperHome() {
        return new File(props.getProperty(HOME_PROPERTY, System.getProperty("user.dir")));
    }

    public boolean isInServer() {
        return inServer;
    }

    void setInServer(boolean inServer) {
        this.inServer = inServer;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }
}
