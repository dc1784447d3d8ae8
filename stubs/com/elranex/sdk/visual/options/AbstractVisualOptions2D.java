// Stand-in for the host SDK's visual, a plot or table of results (com.elranex.sdk.visual); the SDK is not to be had.
package com.elranex.sdk.visual.options;

import com.elranex.common.i18n.IString;
import com.elranex.sdk.visual.VisualOptions;

/** The options of a two-axis plot: automatic scaling, or fixed bounds of each axis. */
public abstract class AbstractVisualOptions2D implements VisualOptions {
    private boolean autoScaleAxis = true;
    private double[] boundsX;
    private double[] boundsY;

    public boolean isAutoScaleAxis() {
        return autoScaleAxis;
    }

    public void setAutoScaleAxis(boolean autoScaleAxis) {
        this.autoScaleAxis = autoScaleAxis;
    }

    public double[] getBoundsXAxis() throws OptionNotSetException {
        return bounds(boundsX, "x");
    }

    public double[] getBoundsYAxis() throws OptionNotSetException {
        return bounds(boundsY, "y");
    }

    public void setBoundsXAxis(double min, double max) {
        boundsX = new double[] { min, max };
    }

    public void setBoundsYAxis(double min, double max) {
        boundsY = new double[] { min, max };
    }

    private static double[] bounds(double[] b, String axis) throws OptionNotSetException {
        if (b == null) {
            throw new OptionNotSetException(new IString(AbstractVisualOptions2D.class, -1, "The " + axis + " axis bounds are not set"));
        }
        return b.clone();
    }
}
