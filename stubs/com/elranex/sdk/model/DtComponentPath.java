// Stand-in for the host SDK's path of components from a model root (com.elranex.sdk.model); the SDK is not to be had.
package com.elranex.sdk.model;

import com.elranex.sdk.model.exceptions.DtModelException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DtComponentPath {
    private final DtComponent[] path;

    /** The path from the root of the component's model down to it. */
    public DtComponentPath(DtComponent component) {
        this(pathTo(component));
    }

    public DtComponentPath(DtComponent[] path) {
        this.path = path.clone();
    }

    private static DtComponent[] pathTo(DtComponent c) {
        List<DtComponent> l = new ArrayList<DtComponent>();
        try {
            for (DtComponent p = c; p != null; p = p.getParentComponent()) {
                l.add(0, p);
            }
        } catch (DtModelException e) {
            // the path stops where the parent cannot be had
        }
        return l.toArray(new DtComponent[0]);
    }

    public DtComponent[] getPath() {
        return path.clone();
    }

    public int getPathCount() {
        return path.length;
    }

    public DtComponent getPathComponent(int index) {
        return path[index];
    }

    public DtComponent getLastPathComponent() {
        return path[path.length - 1];
    }

    public DtComponentPath getParentPath() {
        return path.length <= 1 ? null : new DtComponentPath(Arrays.copyOf(path, path.length - 1));
    }

    public String[] getPathAsStringArray() {
        String[] s = new String[path.length];
        for (int i = 0; i < path.length; i++) {
            try {
                s[i] = path[i].getName();
            } catch (DtModelException e) {
                s[i] = "?";
            }
        }
        return s;
    }

    /** The names joined with '.'. */
    public String getPathAsString() {
        return String.join(".", getPathAsStringArray());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DtComponentPath && Arrays.equals(((DtComponentPath) o).path, path);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(path);
    }

    @Override
    public String toString() {
        return getPathAsString();
    }
}
