package com.elranex.common.gui.export;

/**
 * Base class for 3D graph exports, adding a Z-axis label, a rotation and a Z range.
 */
public abstract class ExportGraph3DDescriptor extends ExportGraphDescriptor {
    /**
     * Index 0 is the X rotation and index 1 the Z rotation; null means no rotation. An array
     * shorter than 2 makes the getters throw.
     */
    private int[] rotation;
    /**
     * Defaults to {0, 0} until setZMinMax is called.
     */
    private final double[] zMinMax = new double[2];

    /**
     * Default constructor for three-dimensional graphs.
     *
     * @param dataIn
     *            Data for the graph
     * @param graphTypeIn
     *            Graph type
     * @param axisLabelsIn
     *            Labels for each of the axes
     */
    public ExportGraph3DDescriptor(final double[][] dataIn,
            final int graphTypeIn, final String[] axisLabelsIn) {
        this(dataIn, graphTypeIn, axisLabelsIn, null);
    }

    /**
     * Constructor for Three-dimensional graphs.
     *
     * @param dataIn
     *            Data for the graph
     * @param graphTypeIn
     *            Graph type
     * @param axisLabelsIn
     *            labels for each of the axes
     * @param rotationIn
     *            how much the axes are rotated.
     */
    public ExportGraph3DDescriptor(final double[][] dataIn,
            final int graphTypeIn, final String[] axisLabelsIn,
            final int[] rotationIn) {
        super(dataIn, graphTypeIn, axisLabelsIn);
        rotation = rotationIn;
    }

    @Override
    public int getNumDim() {
        return 3;
    }

    /**
     * Obtain the label of the Z-axis for the graph.
     *
     * @return the label of the Z-axis
     */
    public String getZAxisLabel() {
        if (axisLabels == null) {
            return "";
        }
        // The Z label is the third entry, so fewer than 3 labels gives an empty string rather than
        // an exception.
        if (axisLabels.length < 3) {
            return "";
        }
        return axisLabels[2];
    }

    /**
     * Obtain the amount of rotation about the X Axis.
     *
     * @return the amount of rotation about the X Axis.
     */
    public int getXRotation() {
        return (rotation == null) ? 0 : rotation[0];
    }

    /**
     * Obtain the amount of rotation about the Z Axis.
     *
     * @return the amount of rotation about the Z Axis.
     */
    public int getZRotation() {
        return (rotation == null) ? 0 : rotation[1];
    }

    /**
     * Set the min/max values along the Z-axis.
     *
     * @param minIn
     *            minimum value along the Z-axis
     * @param maxIn
     *            maximum value along the Z-axis
     */
    public void setZMinMax(final double minIn, final double maxIn) {
        zMinMax[0] = minIn;
        zMinMax[1] = maxIn;
    }

    /**
     * Get the min/max values along the Z-axis.
     *
     * @return the minimum (index 0) & maximum (index 1) values along the Z-axis
     */
    public double[] getZMinMax() {
        // The live internal array is returned, so writes to it change the stored range.
        return zMinMax;
    }
}
