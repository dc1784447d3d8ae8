// Stand-in for the host SDK's path descriptor: a path of names (com.elranex.sdk.model.path); the SDK is not to be had.
package com.elranex.sdk.model.path;

import java.util.Arrays;

public class PathDescriptor {
    private final String[] names;

    public PathDescriptor(String[] names) {
        this.names = names.clone();
    }

    /** A path written with '.' between the names. */
    public PathDescriptor(String path) {
        this(path.isEmpty() ? new String[0] : path.split("\\."));
    }

    public String[] getNameArray() {
        return names.clone();
    }

    public String getPathAsString() {
        return String.join(".", names);
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && Arrays.equals(((PathDescriptor) o).names, names);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(names);
    }

    @Override
    public String toString() {
        return getPathAsString();
    }
}
