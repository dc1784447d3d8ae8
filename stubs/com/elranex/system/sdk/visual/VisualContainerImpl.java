// Stand-in for the host's visual renderers (com.elranex.system.sdk.visual); the host is not to be had.
package com.elranex.system.sdk.visual;

import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.model.DtComponentPath;
import com.elranex.sdk.visual.AbstractVisualContainer;

import java.awt.Color;

/** The container a visual sits in until its host puts it in another: the component's own, unrotated, painting in blue. */
public class VisualContainerImpl extends AbstractVisualContainer {
    private final DtComponentPath path;

    public VisualContainerImpl(DtComponent component) {
        path = component == null ? null : new DtComponentPath(component);
    }

    protected Color getColor() {
        return Color.BLUE;
    }

    public DtComponentPath getComponentPath() {
        return path;
    }

    public double getXRotation() {
        return 0;
    }

    public double getYRotation() {
        return 0;
    }

    public double getZRotation() {
        return 0;
    }
}
