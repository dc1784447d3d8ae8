// Stand-in for the host SDK's path to a model element (com.elranex.sdk.model); the SDK is not to be had.
// The path of the component the element is in, and the element (a component's own path ends in it).
package com.elranex.sdk.model;

import com.elranex.sdk.model.exceptions.DtModelException;

public class DtElementPath {
    private final DtModelElement element;
    private DtComponentPath componentPath;

    /** The path to the last component of the component path. */
    public DtElementPath(DtComponentPath componentPath) {
        this.componentPath = componentPath;
        this.element = componentPath.getLastPathComponent();
    }

    /** The path to the element, in the model it is in. */
    public DtElementPath(DtModelElement element) {
        this.element = element;
    }

    /** The path of the component the element is, or is in. */
    public DtComponentPath getComponentPath() {
        if (componentPath == null) {
            DtComponent c = null;
            try {
                c = element instanceof DtComponent ? (DtComponent) element : element.getParentComponent();
            } catch (DtModelException e) {
                // an element outside any component has an empty path
            }
            componentPath = c == null ? new DtComponentPath(new DtComponent[0]) : new DtComponentPath(c);
        }
        return componentPath;
    }

    public DtModelElement getLastPathElement() {
        return element;
    }

    /** The path that ends in the component the element is, or is in. */
    public DtElementPath getLastComponentPath() {
        return element instanceof DtComponent ? this : new DtElementPath(getComponentPath());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DtElementPath && ((DtElementPath) o).element == element
                && ((DtElementPath) o).getComponentPath().equals(getComponentPath());
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(element);
    }

    @Override
    public String toString() {
        return getComponentPath() + (element instanceof DtComponent ? "" : "/" + element);
    }
}
