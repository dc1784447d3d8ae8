// Stand-in for the host SDK's process environment entry point (com.elranex.sdk.pse); the SDK is not to be had.
// Holds the one FiperConfig of the process and the connection properties last handed to initConnection.
package com.elranex.sdk.pse;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class SysFiper {
    private static final FiperConfig config = new FiperConfig();
    private static volatile Properties connectionProperties;

    private SysFiper() {}

    public static FiperConfig getFiperConfig() {
        return config;
    }

    /**
     * Sets the home directory, loads the configuration file when one is named, and tells whether
     * this process is a server.
     */
    public static void setFiperEnv(String home, String configFile, boolean inServer) throws PSEException {
        if (home != null) {
            config.setProperty(FiperConfig.HOME_PROPERTY, home);
        }
        if (configFile != null) {
            try (InputStream in = new FileInputStream(configFile)) {
                config.loadProperties(in);
            } catch (IOException e) {
                throw new PSEException(e, new com.elranex.common.i18n.IString(SysFiper.class, 0,
                        "Failed to read configuration file \"{0}\".", configFile));
            }
        }
        config.setInServer(inServer);
    }

    /** Keeps the connection properties; they must name a server. */
    public static void initConnection(Properties props) throws PSEException {
        if (props == null || props.getProperty("server") == null) {
            throw new PSEException(new com.elranex.common.i18n.IString(SysFiper.class, 1,
                    "No server named in the connection properties."));
        }
        connectionProperties = (Properties) props.clone();
    }

    /** A copy of the properties of the last initConnection, or null. */
    public static Properties getConnectionProperties() {
        Properties p = connectionProperties;
        return p == null ? null : (Properties) p.clone();
    }
}
