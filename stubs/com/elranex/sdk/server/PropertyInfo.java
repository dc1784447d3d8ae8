// Stand-in for the host SDK's server connection API (com.elranex.sdk.server); the SDK is not to be had.
package com.elranex.sdk.server;

/** One named logon property (user, pw, ...) of a server connection. */
public class PropertyInfo {
    private final String name;
    private final String value;

    public PropertyInfo(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    /** What the property is, for display: its name. */
    public String getDesc() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
