package com.elranex.common.gui.export;

/**
 * A 2D graph export; the multi-axis settings default to false and 0 unless the five-argument
 * constructor is used.
 */
public class ExportGraph2DDescriptor extends ExportGraphDescriptor {
    private boolean multiaxis;

    /**
     * Only meaningful when multiaxis is true; the remaining series are then assumed to belong to
     * the other Y axis.
     */
    private int numSeriesY1;

    /**
     * Constructor with two arguments for two-dimensional graphs. Calls the
     * constructor with three parameters, specifying a default null axis labels
     * array.
     *
     * @param dataIn
     *            Actual data
     * @param graphTypeIn
     *            Type of graph
     */
    public ExportGraph2DDescriptor(final double[][] dataIn,
            final int graphTypeIn) {
        this(dataIn, graphTypeIn, null);
    }

    /**
     * Default constructor with three arguments for two-dimensional graphs only.
     *
     * @param dataIn
     *            Data for the graph
     * @param graphTypeIn
     *            Type of graph
     * @param axisLabelsIn
     *            Labels for each of the axes
     */
    public ExportGraph2DDescriptor(final double[][] dataIn,
            final int graphTypeIn, final String[] axisLabelsIn) {
        super(dataIn, graphTypeIn, axisLabelsIn);
    }

    /**
     * Constructor for Two-dimensional graphs.
     *
     * @param dataIn
     *            Data for the graph
     * @param graphTypeIn
     *            Type of graph
     * @param axisLabelsIn
     *            Labels for each of the axes
     * @param multiaxisIn
     *            Whether graph is multi-axis
     * @param seriesIn
     *            The number of series for Y1
     */
    public ExportGraph2DDescriptor(final double[][] dataIn,
            final int graphTypeIn, final String[] axisLabelsIn,
            final boolean multiaxisIn, final int seriesIn) {
        super(dataIn, graphTypeIn, axisLabelsIn);
        multiaxis = multiaxisIn;
        numSeriesY1 = seriesIn;
    }

    @Override
    public int getNumDim() {
        return 2;
    }

    /**
     * Inquire about whether the graph supports multiple Y-axes (like Y1 and
     * Y2).
     *
     * @return true if graph supports multiple Y axes
     */
    public boolean isMultiAxis() {
        return multiaxis;
    }

    /**
     * Inquire about the number of series on the left Y-axis (this is only
     * useful when the graph supports more than one Y axis).
     *
     * @return the number of series on the left Y-axis
     */
    public int getNumSeriesY1() {
        return numSeriesY1;
    }
}
