// Stand-in for the host SDK's location of a referenced model (com.elranex.sdk.model); the SDK is not to be had.
// Types: 1 a file, 2 a library entry, 3 a URL.
package com.elranex.sdk.model;

public class ReferenceLocation {
    public static final int FILE = 1;
    public static final int LIBRARY = 2;
    public static final int URL = 3;

    private final int type;
    private final String location;

    public ReferenceLocation(int type, String location) {
        this.type = type;
        this.location = location;
    }

    public int getType() {
        return type;
    }

    public String getLocation() {
        return location;
    }
}
