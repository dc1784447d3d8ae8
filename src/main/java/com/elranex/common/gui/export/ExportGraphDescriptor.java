package com.elranex.common.gui.export;

import com.elranex.common.gui.Utility;

/**
 * Base class for graph exports. isGraph returns true, and it holds the graph type, the titles and
 * the axis ranges.
 */
public abstract class ExportGraphDescriptor extends ExportDataDescriptor {
    private static final String DEFAULT_CHART_TABNAME = "Chart";
    private static final String DEFAULT_TITLE = "";

    private int graphType;
    private String chartTabName = DEFAULT_CHART_TABNAME;
    private String title = DEFAULT_TITLE;
    private boolean showLegend = false;
    protected String[] axisLabels;
    /**
     * Row 0 holds the X min/max and row 1 the Y min/max; both default to zero.
     */
    private final double[][] minMax = new double[2][2];

    /**
     * Constructor for graphs. Calls the constructor with three
     * arguments, specifying a null axis label array by default.
     *
     * @param dataIn
     *            Actual data
     * @param graphTypeIn
     *            Graph Type
     */
    public ExportGraphDescriptor(final double[][] dataIn, final int graphTypeIn) {
        this(dataIn, graphTypeIn, null);
    }

    /**
     * Constructor with three arguments for graphs.
     *
     * @param dataIn
     *            Actual data
     * @param graphTypeIn
     *            Graph Type
     * @param axisLabelsIn
     *            Labels for each axis
     */
    public ExportGraphDescriptor(final double[][] dataIn,
            final int graphTypeIn, final String[] axisLabelsIn) {
        super(dataIn);
        graphType = graphTypeIn;
        if (axisLabelsIn != null) {
            // The labels are cloned before HTML is stripped, which keeps the caller's array
            // unchanged.
            axisLabels = axisLabelsIn.clone();
            for (int i = 0; i < axisLabelsIn.length; i++) {
                axisLabels[i] = Utility.removeHtml(axisLabelsIn[i]);
            }
        } else {
            axisLabels = axisLabelsIn;
        }
    }

    /**
     * String-aware constructor with 2 arguments for graphs. Calls the
     * constructor with three arguments, specifying a default null label array.
     *
     * @param dataIn
     *            Actual data
     * @param graphTypeIn
     *            Graph Type
     */
    public ExportGraphDescriptor(final String[][] dataIn, final int graphTypeIn) {
        this(dataIn, graphTypeIn, null);
    }

    /**
     * String-aware constructor with three arguments for graphs.
     *
     * @param dataIn
     *            Actual data
     * @param graphTypeIn
     *            Graph Type
     * @param axisLabelsIn
     *            Labels for each axis
     */
    public ExportGraphDescriptor(final String[][] dataIn,
            final int graphTypeIn, final String[] axisLabelsIn) {
        super(dataIn);
        graphType = graphTypeIn;
        // Unlike the numeric constructor, these labels are neither cloned nor stripped of HTML.
        axisLabels = axisLabelsIn;
    }

    /**
     * Obtain the number of dimensions of the graph.
     *
     * @return the number of dimensions of the graph
     */
    public abstract int getNumDim();

    /**
     * Obtain the type of this graph.
     *
     * @return the type of this graph
     */
    public int getGraphType() {
        return graphType;
    }

    /**
     * Obtain the name used to identify the tab in the SpreadSheet when this
     * data is exported.
     *
     * @return tab name for this data in the SpreadSheet
     */
    public String getChartTabName() {
        return chartTabName;
    }

    /**
     * Set the name used to identify the tab in the SpreadSheet when this data
     * is exported. The default is DEFAULT_CHART_TABNAME.
     *
     * @param nameIn
     *            tabname for this graph in the SpreadSheet
     */
    public void setChartTabName(final String nameIn) {
        chartTabName = nameIn;
        if (chartTabName == null) {
            chartTabName = DEFAULT_CHART_TABNAME;
        }
    }

    /**
     * Obtain the title of the graph.
     *
     * @return the title of the graph.
     */
    public String getTitle() {
        return title;
    }

    /**
     * Set the title of the graph. The default is DEFAULT_TITLE.
     *
     * @param titleIn
     *            title of the graph.
     */
    public void setTitle(final String titleIn) {
        // Null is stored as given; unlike the tab names, the title has no fallback to its default.
        title = titleIn;
    }

    /**
     * Inquire about whether we should show a legend when this graph is
     * exported. This is only significant when exporting to the GraphViewer.
     *
     * @return true if the legend should be shown when exporting
     */
    public boolean isShowLegend() {
        return showLegend;
    }

    /**
     * Set whether we should show a legend when this graph is exported.
     *
     * @param showLegendIn
     *            whether the legend should be shown
     */
    public void setShowLegend(final boolean showLegendIn) {
        showLegend = showLegendIn;
    }

    /**
     * Obtain the label of the X-axis for the graph.
     *
     * @return the label of the X-axis
     */
    public String getXAxisLabel() {
        if (axisLabels == null) {
            return "";
        }
        if (axisLabels.length < 1) {
            return "";
        }
        return axisLabels[0];
    }

    /**
     * Obtain the label of the Y-axis for the graph.
     *
     * @return the label of the Y-axis
     */
    public String getYAxisLabel() {
        if (axisLabels == null) {
            return "";
        }
        if (axisLabels.length < 2) {
            return "";
        }
        return axisLabels[1];
    }

    /**
     * Obtain one of the columns from the actual data double array.
     *
     * @param column
     *            The column desired
     * @return The one array (of the column specified) from the actual dataIn
     *         array
     */
    protected double[] getActualColumn(final int column) {
        // Indexes tmp[column][i] for i up to the row count, so column is used as the first index
        // and each row is assumed to hold at least getNumRows() values.
        int size = super.getNumRows();
        double[][] tmp = super.getData();
        double[] col = new double[size];
        for (int i = 0; i < col.length; i++) {
            col[i] = tmp[column][i];
        }
        return col;
    }

    @Override
    public boolean isGraph() {
        return true;
    }

    /**
     * Set the min/max values along the X-axis.
     *
     * @param minIn
     *            minimum value along the X-axis
     * @param maxIn
     *            maximum value along the X-axis
     */
    public void setXMinMax(final double minIn, final double maxIn) {
        minMax[0][0] = minIn;
        minMax[0][1] = maxIn;
    }

    /**
     * Set the min/max values along the Y-axis.
     *
     * @param minIn
     *            minimum value along the Y-axis
     * @param maxIn
     *            maximum value along the Y-axis
     */
    public void setYMinMax(final double minIn, final double maxIn) {
        minMax[1][0] = minIn;
        minMax[1][1] = maxIn;
    }

    /**
     * Get the min/max values along the X-axis.
     *
     * @return the minimum (index 0) & maximum (index 1) values along the X-axis
     */
    public double[] getXMinMax() {
        // The live row of minMax is returned, so modifying it changes the stored range.
        return minMax[0];
    }

    /**
     * Get the min/max values along the Y-axis.
     *
     * @return the minimum (index 0) & maximum (index 1) values along the Y-axis
     */
    public double[] getYMinMax() {
        return minMax[1];
    }
}
