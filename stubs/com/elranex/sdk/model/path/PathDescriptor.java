// Stand-in for the host SDK's path descriptor: a path of names (com.elranex.sdk.model.path); the SDK is not to be had.
package com.elranex.sdk.model.path;

import java.util.Arrays;

public class PathDescriptor {
    private final String[] names;

    /** A path of the given names; PathException when a name is missing or empty. */
    public PathDescriptor(String[] names) throws PathException {
        this(check(names), true);
    }

    /** A path written with '.' between the names. */
    public PathDescriptor(String path) {
        this(path.isEmpty() ? new String[0] : path.split("\\."), true);
    }

    PathDescriptor(String[] names, boolean checked) {
        this.names = names.clone();
    }

    private static String[] check(String[] names) throws PathException {
        if (names == null) {
            throw new PathException(new com.elranex.common.i18n.IString(PathDescriptor.class, 0, "A path needs names."));
        }
        for (String n : names) {
            if (n == null || n.isEmpty()) {
                throw new PathException(new com.elranex.common.i18n.IString(PathDescriptor.class, 1,
                        "The path {0} has an empty name.", java.util.Arrays.toString(names)));
            }
        }
        return names;
    }

    public String[] getNameArray() {
        return names.clone();
    }

    /** The names joined with '.', as a model finds a component path by. */
    public String getNamePathString() {
        return String.join(".", names);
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
