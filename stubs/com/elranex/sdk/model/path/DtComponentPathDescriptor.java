// Stand-in for the host SDK's descriptor of a component path (com.elranex.sdk.model.path); the SDK is not to be had.
package com.elranex.sdk.model.path;

import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.model.DtComponentPath;

public class DtComponentPathDescriptor extends PathDescriptor {
    private final DtComponent[] components;

    public DtComponentPathDescriptor(DtComponent[] path) {
        super(new DtComponentPath(path).getPathAsStringArray(), true);
        this.components = path.clone();
    }

    public DtComponentPathDescriptor(DtComponentPath path) {
        this(path.getPath());
    }

    /** The path from the model's root to the component. */
    public DtComponentPathDescriptor(DtComponent component) {
        this(new DtComponentPath(component));
    }

    public DtComponent[] getComponentArray() throws PathException {
        return components.clone();
    }

    public DtComponent getLastPathComponent() throws PathException {
        return components[components.length - 1];
    }
}
