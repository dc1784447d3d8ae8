package com.elranex.common.gui.export;

/**
 * A 3D point-set graph export; it adds nothing to its base class beyond its own type.
 */
public class ExportGraph3DPointSetDescriptor extends ExportGraph3DDescriptor {
    /**
     *
     * Default Constructor with basic arguments. Calls the constructor with four
     * arguments, leaving the rotation array null.
     *
     * @param data3DIn
     *            Actual data
     * @param graphTypeIn
     *            Graph Type
     * @param axisLabelsIn
     *            Labels for each axis
     */
    public ExportGraph3DPointSetDescriptor(final double[][] data3DIn,
            final int graphTypeIn, final String[] axisLabelsIn) {
        super(data3DIn, graphTypeIn, axisLabelsIn);
    }

    /**
     * Constructor with four arguments for three-dimensional graphs.
     *
     * @param data3DIn
     *            Data
     * @param graphTypeIn
     *            Graph Type
     * @param axisLabelsIn
     *            Labels for each of the axes
     * @param rotationIn
     *            how much the axes are rotated.
     */
    public ExportGraph3DPointSetDescriptor(final double[][] data3DIn,
            final int graphTypeIn, final String[] axisLabelsIn,
            final int[] rotationIn) {
        super(data3DIn, graphTypeIn, axisLabelsIn, rotationIn);
    }

}
