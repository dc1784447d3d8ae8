// Stand-in for the host SDK's path to a model element (com.elranex.sdk.model); the SDK is not to be had.
package com.elranex.sdk.model;

import com.elranex.sdk.model.exceptions.DtModelException;

public class DtElementPath {
    private final DtComponentPath componentPath;
    private final DtModelElement element;

    public DtElementPath(DtComponentPath componentPath, DtModelElement element) {
        this.componentPath = componentPath;
        this.element = element;
    }

    /** The path to the element: the path of its component and the element. */
    public DtElementPath(DtModelElement element) throws DtModelException {
        this(new DtComponentPath(element instanceof DtComponent ? (DtComponent) element : element.getParentComponent()),
                element);
    }

    public DtComponentPath getComponentPath() {
        return componentPath;
    }

    public DtModelElement getLastPathElement() {
        return element;
    }

    /** The path of the last component on this path: the element itself if it is a component. */
    public DtComponentPath getLastComponentPath() {
        return componentPath;
    }

    @Override
    public String toString() {
        return componentPath + "/" + element;
    }
}
