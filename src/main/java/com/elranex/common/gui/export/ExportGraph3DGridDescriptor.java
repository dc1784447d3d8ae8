package com.elranex.common.gui.export;

/**
 * A 3D grid graph export; it adds nothing to its base class beyond its own type.
 */
public class ExportGraph3DGridDescriptor extends ExportGraph3DDescriptor {
    /**
     * Default Constructor with basic arguments. Calls the constructor with four
     * arguments, leaving the rotation array as null.
     *
     * @param data3DIn
     *            Actual data
     * @param graphTypeIn
     *            Graph Type
     * @param axisLabelsIn
     *            Labels for each axis
     */
    public ExportGraph3DGridDescriptor(final double[][] data3DIn,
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
    public ExportGraph3DGridDescriptor(final double[][] data3DIn,
            final int graphTypeIn, final String[] axisLabelsIn,
            final int[] rotationIn) {

        super(data3DIn, graphTypeIn, axisLabelsIn, rotationIn);
    }

}
