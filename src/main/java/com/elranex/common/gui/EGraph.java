/*
 * Keeps the graph's data in plain arrays and builds a new JFreeChart from them on each paint and
 * image export, while axis titles, ranges and precision live on axis 0 of a JCChart. The data
 * setters copy incoming arrays and end with repaint. createChart picks a category bar chart, an XY
 * bar chart over the frequency bins, or an XY line chart with reference lines as extra series,
 * then copies the JCChart's axis settings across through applyAxis. A data model on the JCChart
 * serves the same arrays, chosen by graph type.
 */
package com.elranex.common.gui;

import com.elranex.common.gui.export.ExportDataDescriptor;
import com.elranex.common.gui.export.ExportGraph2DDescriptor;
import com.elranex.common.i18n.IString;
import com.elranex.sdk.exception.SDKException;
import com.elranex.sdk.log.SysLog;
import com.klg.jclass.chart.ChartDataModel;
import com.klg.jclass.chart.JCAxis;
import com.klg.jclass.chart.JCChart;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JComponent;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * A chart component for the graph types of GraphTypes: x/y line and scatter graphs (with extra
 * reference lines), bar graphs of named values and frequency graphs (histograms). The axes,
 * titles and data are kept in a JCChart (getGraph), whose axis ranges callers may set; the
 * drawing is done by JFreeChart.
 */
public class EGraph extends JComponent implements GraphTypes
{
    private static final transient Class<EGraph> CLASS = EGraph.class;

    /**
     * Compared with BAR_GRAPH, FREQUENCY_GRAPH and SCATTER_GRAPH_2D; any other value takes the x/y
     * line path in createChart and the x/y branch of the export.
     */
    private int graphType;
    private String title = "";
    private String zAxisLabel = "";
    private JCChart chart = new JCChart();
    /**
     * 0 hides the data line, but the stroke used is at least 1 pixel wide.
     */
    private int lineWidth = 1;
    private int symbolSize = 3;
    private boolean barChartLayoutOverride = false;
    private Color plotBackground = null;

    /** the x/y data series (series 0 is the graph's data) */
    private double[] xValues = new double[0];
    private double[] yValues = new double[0];
    /** bar graphs: category names and one value array per series */
    private String[] pointLabels = new String[0];
    /**
     * The index is the series number; setBarGraphData pads gaps with empty arrays.
     */
    private List<double[]> barSeries = new ArrayList<double[]>();
    /** frequency graphs: the raw values, the bin centres and the counts */
    private double[] frequencyData = null;
    /**
     * binCenters and binCounts always have the same length, the bin count; both are empty until
     * setFrequencyGraphData runs.
     */
    private double[] binCenters = new double[0];
    private double[] binCounts = new double[0];
    /** reference lines drawn over the data */
    private List<Line> lines = new ArrayList<Line>();

    /**
     * A reference line's points and look; addLine stores copies of the arrays and keeps no line
     * style.
     */
    private static class Line
    {
        double[] x;
        double[] y;
        Color color;
        int width;

        Line(double[] x, double[] y, Color color, int width)
        {
            this.x = x;
            this.y = y;
            this.color = color;
            this.width = width;
        }
    }

    public EGraph(int graphType)
    {
        this.graphType = graphType;
        setPreferredSize(new Dimension(300, 250));
        setOpaque(true);
        setBackground(Color.white);
        // The JCChart data view sees one series whose x comes from getXValues and whose y follows
        // the graph type: the first bar series (yValues if there is none), the bin counts, or the
        // points' y.
        chart.getDataView(0).setDataSource(new ChartDataModel() {
            public int getNumSeries()
            {
                return 1;
            }

            public double[] getXSeries(int index)
            {
                return getXValues();
            }

            public double[] getYSeries(int index)
            {
                return graphType == BAR_GRAPH && !barSeries.isEmpty() ? barSeries.get(0)
                        : graphType == FREQUENCY_GRAPH ? binCounts : yValues;
            }
        });
    }

    /** The chart that holds the axes (x axis 0, y axis 0) and data of this graph. */
    public Object getGraph()
    {
        // Returned as Object; it is the JCChart whose x and y axis 0 settings applyAxis copies
        // into each chart drawn.
        return chart;
    }

    public int getGraphType()
    {
        return graphType;
    }

    /** Frequency graphs show one variable; the others two. */
    public int getDimensions()
    {
        return graphType == FREQUENCY_GRAPH ? 1 : 2;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title == null ? "" : title;
        repaint();
    }

    /** axis 0 is x, 1 is y, 2 is z. */
    public void setAxisLabel(int axis, String label)
    {
        if (axis == 0) {
            chart.getChartArea().getXAxis(0).getTitle().setText(label);
        } else if (axis == 1) {
            chart.getChartArea().getYAxis(0).getTitle().setText(label);
        } else {
            // Any other axis number sets the z label, which is only kept for getZAxisLabel;
            // createChart never draws it.
            zAxisLabel = label == null ? "" : label;
        }
        repaint();
    }

    public String getXAxisLabel()
    {
        return chart.getChartArea().getXAxis(0).getTitle().getText();
    }

    public String getYAxisLabel()
    {
        return chart.getChartArea().getYAxis(0).getTitle().getText();
    }

    public String getZAxisLabel()
    {
        return zAxisLabel;
    }

    private JCAxis axis(int axis)
    {
        // Every number but 0 selects the y axis, so axis 2 changes the y axis too.
        return axis == 0 ? chart.getChartArea().getXAxis(0) : chart.getChartArea().getYAxis(0);
    }

    public void setAxisMin(int axis, double min)
    {
        // The bound is only recorded on the JCChart axis; applyAxis decides at the next drawing
        // whether it is used.
        axis(axis).setMin(min);
        repaint();
    }

    public void setAxisMax(int axis, double max)
    {
        axis(axis).setMax(max);
        repaint();
    }

    /** The number of decimals shown on the axis labels. */
    public void setAxesPrecision(int axis, int precision)
    {
        axis(axis).setPrecision(precision);
        repaint();
    }

    /** 0 draws no line between the points. */
    public void setLineWidth(int width)
    {
        lineWidth = width;
        repaint();
    }

    /** 0 draws no symbol at the points. */
    public void setSymbolSize(int size)
    {
        symbolSize = size;
        repaint();
    }

    /** Bars side by side (on) rather than the library's default layout. */
    public void setBarChartLayoutOverride(boolean override)
    {
        barChartLayoutOverride = override;
        repaint();
    }

    /** The graph's points; x and y must be of the same length. */
    public void set2dGraphData(double[] x, double[] y) throws SDKException
    {
        // Null or unequal arrays are rejected before anything is changed, so the old data stays.
        if (x == null || y == null || x.length != y.length) {
            throw new SDKException(new IString(CLASS, 40501, "The x and y data of a graph must be of the same length"));
        }
        // Copies, so the caller's later changes to its arrays do not reach the graph.
        xValues = x.clone();
        yValues = y.clone();
        repaint();
    }

    /**
     * The values whose frequency is shown: they are counted in equal bins between their minimum
     * and maximum, ceil(log2 n) + 1 bins for n values (Sturges).
     */
    public void setFrequencyGraphData(double[] values) throws SDKException
    {
        if (values == null || values.length == 0) {
            throw new SDKException(new IString(CLASS, 40502, "A frequency graph needs at least one value"));
        }
        frequencyData = values.clone();
        double min = Double.POSITIVE_INFINITY;
        double max = Double.NEGATIVE_INFINITY;
        for (double v : values) {
            min = Math.min(min, v);
            max = Math.max(max, v);
        }
        // 10 values give ceil(3.32) + 1 = 5 bins; a single value gives log 0, so 1 bin.
        int bins = (int) Math.ceil(Math.log(values.length) / Math.log(2)) + 1;
        // When all values are equal, width 1 avoids a zero width: three 2s give 3 bins centred at
        // 2.5, 3.5 and 4.5, all counted in bin 0.
        double width = max > min ? (max - min) / bins : 1.0;
        binCenters = new double[bins];
        binCounts = new double[bins];
        for (int i = 0; i < bins; i++) {
            binCenters[i] = min + (i + 0.5) * width;
        }
        for (double v : values) {
            // For values from 0 to 10 in 5 bins of width 2, value 3 goes to bin 1, and the maximum
            // 10 gives index 5, which the clamp below puts in the last bin.
            int bin = max > min ? (int) ((v - min) / width) : 0;
            binCounts[Math.min(bins - 1, bin)]++;
        }
        repaint();
    }

    /** One series of bar values, one value for each name; series are numbered from 0. */
    public void setBarGraphData(String[] names, double[] values, int barWidthPercent, int series)
    {
        // The names are shared by all series, so each call replaces the names of the earlier ones.
        pointLabels = names == null ? new String[0] : names.clone();
        // Grows the list so the series index exists: series 2 on an empty list adds three empty
        // arrays, and the next line fills index 2.
        while (barSeries.size() <= series) {
            barSeries.add(new double[0]);
        }
        barSeries.set(series, values == null ? new double[0] : values.clone());
        repaint();
    }

    /** The same with the names in a list. */
    public void setBarGraphData(List<?> names, double[] values, int barWidthPercent, int series) throws SDKException
    {
        String[] n = new String[names == null ? 0 : names.size()];
        for (int i = 0; i < n.length; i++) {
            n[i] = String.valueOf(names.get(i));
        }
        setBarGraphData(n, values, barWidthPercent, series);
    }

    /** The colour behind the plotted data. */
    public void setPlotBackground(Color color)
    {
        plotBackground = color;
        repaint();
    }

    /** A reference line through the given points. */
    public void addLine(double[] x, double[] y, Color color, int width, int style)
    {
        // Null arrays throw a NullPointerException here. The line becomes an extra series on x/y
        // and frequency graphs; bar graphs leave it out.
        lines.add(new Line(x.clone(), y.clone(), color, width));
        repaint();
    }

    public void addHorizontalLine(double xMin, double xMax, double y, Color color, int width)
    {
        addLine(new double[] { xMin, xMax }, new double[] { y, y }, color, width, 1);
    }

    /** The x values: the points' x, the bin centres, or the bar positions 0, 1, ... */
    public double[] getXValues()
    {
        if (graphType == FREQUENCY_GRAPH) {
            return binCenters;
        }
        if (graphType == BAR_GRAPH) {
            double[] x = new double[pointLabels.length];
            for (int i = 0; i < x.length; i++) {
                x[i] = i;
            }
            return x;
        }
        return xValues;
    }

    public String[] getPointLabels()
    {
        return pointLabels;
    }

    /**
     * The data for export. Bar graphs: per bar its position and one column per series.
     * Frequency graphs: per bin its centre and count. Others: per point y then x.
     */
    public ExportDataDescriptor getExportDataDescriptor()
    {
        double[][] data;
        String[] names;
        String[] axisLabels = new String[] { getXAxisLabel(), getYAxisLabel() };
        if (graphType == BAR_GRAPH) {
            // One row per bar name, then columns for position and each series: 3 names and 2
            // series give a 3 by 3 table whose y columns are suffixed 1 and 2; a short series is
            // filled with NaN.
            data = new double[pointLabels.length][barSeries.size() + 1];
            names = new String[barSeries.size() + 1];
            names[0] = getXAxisLabel();
            for (int s = 0; s < barSeries.size(); s++) {
                names[s + 1] = getYAxisLabel() + (barSeries.size() > 1 ? " " + (s + 1) : "");
            }
            for (int i = 0; i < pointLabels.length; i++) {
                data[i][0] = i;
                for (int s = 0; s < barSeries.size(); s++) {
                    double[] v = barSeries.get(s);
                    data[i][s + 1] = i < v.length ? v[i] : Double.NaN;
                }
            }
        } else if (graphType == FREQUENCY_GRAPH) {
            data = new double[binCenters.length][2];
            names = new String[] { getXAxisLabel(), getYAxisLabel() };
            for (int i = 0; i < binCenters.length; i++) {
                data[i][0] = binCenters[i];
                data[i][1] = binCounts[i];
            }
        } else {
            data = new double[xValues.length][2];
            // Here the y column comes first, unlike the other two layouts, while axisLabels stays
            // x then y.
            names = new String[] { getYAxisLabel(), getXAxisLabel() };
            for (int i = 0; i < xValues.length; i++) {
                data[i][0] = yValues[i];
                data[i][1] = xValues[i];
            }
        }
        ExportGraph2DDescriptor descriptor = new ExportGraph2DDescriptor(data, graphType, axisLabels);
        descriptor.setColumnNames(names);
        descriptor.setTitle(title);
        return descriptor;
    }

    /** Writes the graph as shown (600 by 400 when it has no size yet) in an ImageIO format. */
    public boolean exportImageToFile(File file, String imageFormat)
    {
        int w = getWidth() > 0 ? getWidth() : 600;
        int h = getHeight() > 0 ? getHeight() : 400;
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        try {
            // A new TYPE_INT_RGB image starts black, so it is painted white before the chart draws
            // over it.
            g.setColor(Color.white);
            g.fillRect(0, 0, w, h);
            createChart().draw(g, new Rectangle(0, 0, w, h));
        } finally {
            g.dispose();
        }
        try {
            // ImageIO.write returns false when no writer exists for the format; an exception is
            // logged at level 3 and also gives false.
            return ImageIO.write(image, imageFormat, file);
        } catch (Exception e) {
            SysLog.log(3, e, new IString(CLASS, 40503, "The graph could not be written to {0}", file));
            return false;
        }
    }

    protected void paintComponent(Graphics g)
    {
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        createChart().draw((Graphics2D) g, new Rectangle(0, 0, getWidth(), getHeight()));
    }

    private void applyAxis(ValueAxis target, JCAxis source)
    {
        // Both bounds set and ordered give the range, e.g. 0 and 10. Otherwise one bound is used
        // only if it fits the auto range: min 5 over auto 0 to 8 gives 5 to 8, over 0 to 4 it is
        // ignored.
        if (source.isMinSet() && source.isMaxSet() && source.getMax() > source.getMin()) {
            target.setRange(source.getMin(), source.getMax());
        } else if (source.isMinSet() && target.getUpperBound() > source.getMin()) {
            target.setLowerBound(source.getMin());
        } else if (source.isMaxSet() && target.getLowerBound() < source.getMax()) {
            target.setUpperBound(source.getMax());
        }
        // A negative precision keeps the axis's own format; precision 2 shows 3 as 3.00, with the
        // locale's decimal separator.
        if (source.getPrecision() >= 0 && target instanceof NumberAxis) {
            NumberFormat nf = NumberFormat.getNumberInstance();
            nf.setMinimumFractionDigits(source.getPrecision());
            nf.setMaximumFractionDigits(source.getPrecision());
            ((NumberAxis) target).setNumberFormatOverride(nf);
        }
    }

    /** Builds the JFreeChart for the current data, labels and axis settings. */
    JFreeChart createChart()
    {
        JFreeChart jfc;
        if (graphType == BAR_GRAPH) {
            DefaultCategoryDataset ds = new DefaultCategoryDataset();
            for (int s = 0; s < barSeries.size(); s++) {
                double[] v = barSeries.get(s);
                // Series keys are S0, S1 and so on; each series is cut to the shorter of its
                // values and the names.
                for (int i = 0; i < pointLabels.length && i < v.length; i++) {
                    ds.addValue(v[i], "S" + s, pointLabels[i]);
                }
            }
            jfc = ChartFactory.createBarChart(title, getXAxisLabel(), getYAxisLabel(), ds, PlotOrientation.VERTICAL, false, false, false);
            CategoryPlot plot = jfc.getCategoryPlot();
            // An item margin of 0 removes the gaps between bars of one category, so they touch.
            if (barChartLayoutOverride) {
                ((BarRenderer) plot.getRenderer()).setItemMargin(0.0);
            }
            // Only the y settings apply; the category axis has no numeric range, so x axis
            // settings are not used for bar graphs.
            applyAxis(plot.getRangeAxis(), chart.getChartArea().getYAxis(0));
        } else {
            XYSeriesCollection ds = new XYSeriesCollection();
            // No auto-sorting and duplicate x allowed: points keep their given order, so the line
            // joins them as supplied.
            XYSeries data = new XYSeries("data", false, true);
            double[] x = graphType == FREQUENCY_GRAPH ? binCenters : xValues;
            double[] y = graphType == FREQUENCY_GRAPH ? binCounts : yValues;
            for (int i = 0; i < x.length; i++) {
                data.add(x[i], y[i]);
            }
            ds.addSeries(data);
            for (int l = 0; l < lines.size(); l++) {
                XYSeries s = new XYSeries("line" + l, false, true);
                Line line = lines.get(l);
                for (int i = 0; i < line.x.length; i++) {
                    s.add(line.x[i], line.y[i]);
                }
                ds.addSeries(s);
            }
            if (graphType == FREQUENCY_GRAPH) {
                // The bar width is the distance between adjacent centres, the bin width; with one
                // bin the dataset keeps its default width.
                if (binCenters.length > 1) {
                    ds.setIntervalWidth(binCenters[1] - binCenters[0]);
                }
                jfc = ChartFactory.createXYBarChart(title, getXAxisLabel(), false, getYAxisLabel(), ds, PlotOrientation.VERTICAL, false, false, false);
            } else {
                jfc = ChartFactory.createXYLineChart(title, getXAxisLabel(), getYAxisLabel(), ds, PlotOrientation.VERTICAL, false, false, false);
                XYLineAndShapeRenderer r = new XYLineAndShapeRenderer();
                // Scatter graphs never join their points; other x/y graphs do when the line width
                // is above 0.
                boolean lineGraph = graphType != SCATTER_GRAPH_2D && lineWidth > 0;
                r.setSeriesLinesVisible(0, lineGraph);
                r.setSeriesShapesVisible(0, symbolSize > 0);
                // A circle centred on the point: size 3 spans -1.5 to 1.5; the size is kept at
                // least 1 even when shapes are hidden.
                r.setSeriesShape(0, new java.awt.geom.Ellipse2D.Double(-symbolSize / 2.0, -symbolSize / 2.0, Math.max(1, symbolSize), Math.max(1, symbolSize)));
                r.setSeriesStroke(0, new BasicStroke(Math.max(1, lineWidth)));
                // The data colour is read from the symbol style of series 0 on the JCChart that
                // getGraph returns.
                r.setSeriesPaint(0, chart.getDataView(0).getSeries(0).getStyle().getSymbolColor());
                for (int l = 0; l < lines.size(); l++) {
                    Line line = lines.get(l);
                    r.setSeriesLinesVisible(l + 1, true);
                    r.setSeriesShapesVisible(l + 1, false);
                    // Reference lines show no symbols and fall back to black when no colour was
                    // given.
                    r.setSeriesPaint(l + 1, line.color == null ? Color.black : line.color);
                    r.setSeriesStroke(l + 1, new BasicStroke(Math.max(1, line.width)));
                }
                jfc.getXYPlot().setRenderer(r);
            }
            XYPlot plot = jfc.getXYPlot();
            // The x auto range fits the data without reaching to zero; the y range includes zero
            // only for frequency graphs, so bars start at the axis.
            if (plot.getDomainAxis() instanceof NumberAxis) {
                ((NumberAxis) plot.getDomainAxis()).setAutoRangeIncludesZero(false);
            }
            if (plot.getRangeAxis() instanceof NumberAxis) {
                ((NumberAxis) plot.getRangeAxis()).setAutoRangeIncludesZero(graphType == FREQUENCY_GRAPH);
            }
            applyAxis(plot.getDomainAxis(), chart.getChartArea().getXAxis(0));
            applyAxis(plot.getRangeAxis(), chart.getChartArea().getYAxis(0));
        }
        jfc.setBackgroundPaint(getBackground());
        if (plotBackground != null) {
            jfc.getPlot().setBackgroundPaint(plotBackground);
        }
        return jfc;
    }
}
