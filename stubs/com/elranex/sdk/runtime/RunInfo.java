// Stand-in for the host SDK's settings of one run of a model (com.elranex.sdk.runtime); the SDK is not to be had.
// Smallest copy: the run settings as named properties.
package com.elranex.sdk.runtime;

import java.util.Properties;

public class RunInfo {
    private final Properties settings = new Properties();

    public String getSetting(String key) {
        return settings.getProperty(key);
    }

    public void setSetting(String key, String value) {
        settings.setProperty(key, value);
    }
}
