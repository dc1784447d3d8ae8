/*
 * Converts JClass 2D and 3D chart objects into export descriptors that hold a table of doubles
 * plus column names, column colors, axis titles, axis ranges and, when the chart sits in an
 * EInternalPanel, that panel's title. The public entry point switches on a chart type code and
 * hands the chart to one builder. The combined builder puts shared x values in column 0 with one
 * column per series. The multi-block and multi-axis builders chain one two-column descriptor per
 * series through add, the color-point builder merges several data views into a NaN-padded table,
 * and the 3D builder emits x,y,z rows or a grid table. The class keeps no state between calls;
 * ColoredPoint and the shared map and set live only while one color-point export runs.
 */
package com.elranex.common.gui;

import com.elranex.common.gui.export.ExportDataDescriptor;
import com.elranex.common.gui.export.ExportException;
import com.elranex.common.gui.export.ExportGraph2DDescriptor;
import com.elranex.common.gui.export.ExportGraph3DDescriptor;
import com.elranex.common.gui.export.ExportGraph3DGridDescriptor;
import com.elranex.common.gui.export.ExportGraph3DPointSetDescriptor;
import com.elranex.common.i18n.IString;
import com.elranex.sdk.log.SysLog;
import com.klg.jclass.chart.ChartDataModel;
import com.klg.jclass.chart.ChartDataView;
import com.klg.jclass.chart.JCAxis;
import com.klg.jclass.chart.JCChart;
import com.klg.jclass.chart3d.Chart3dDataModel;
import com.klg.jclass.chart3d.Chart3dGridDataModel;
import com.klg.jclass.chart3d.Chart3dPointDataModel;
import com.klg.jclass.chart3d.JCChart3d;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import javax.vecmath.Point3d;

/**
 * This utility provides methods to populate the export descriptors based
 * on each supported graph type.
 */
public class SitrakaExportUtil implements GraphTypes
{
    /**
     * Passed to IString as the owning class of the warning logged when series lengths differ.
     */
    private static final transient Class CLASS = SitrakaExportUtil.class;

    /**
     * Private constructor prevents instantiation
     */
    private SitrakaExportUtil()
    {
    }

    /**
     * Returns the <code>ExportDataDescriptor</code> class populated
     * with the chart data, based on the chart type.
     *
     * @param chartObject Must be an extension of <code>JCChart</code> or <code>JCChart3D</code>
     * @param chartType
     * @return <code>ExportDataDescriptor</code> if data is plottable
     * @throws ExportException
     */
    public static ExportDataDescriptor getExportDataDescriptor(Object chartObject, int chartType) throws ExportException
    {
        // An empty map means the 3D builder finds no title overrides and keeps the chart's own
        // axis titles.
        return getExportDataDescriptor(chartObject, chartType, new HashMap());
    }

    /**
     * Returns the <code>ExportDataDescriptor</code> class populated
     * with the chart data, based on the chart type.  This method supports passing in addition
     * information used to populate the export descriptor.  Supported <code>HashMap</code> elements
     * are
     *
     * X_AXIS_TITLE, Y_AXIS_TITLE, Z_AXIS_TITLE
     *
     * @param chartObject Must be an extension of <code>JCChart</code> or <code>JCChart3D</code>
     * @param chartType
     * @param hashMap
     * @return <code>ExportDataDescriptor</code> if data is plottable
     * @throws ExportException
     */
    public static ExportDataDescriptor getExportDataDescriptor(Object chartObject, int chartType, HashMap<?, ?> hashMap) throws ExportException
    {
        ExportDataDescriptor exportDataDescriptor = null;
        // Codes -2 and -1 return null at once, and any code not listed reaches default and also
        // yields null. The cast chosen by each case means a 3D code needs a JCChart3d and every
        // other listed code a JCChart; otherwise a ClassCastException is thrown.
        switch(chartType)
        {
            case -2:
            case -1:
            {
                return null;
            }

            case 0:
            {
                // Only type 0 checks the Y axis count: two or more Y axes route to the multi-axis
                // export and break out here.
                if(((JCChart)chartObject).getChartArea().getYAxes().size() > 1)
                {
                    exportDataDescriptor = getMultiAxisDataDescriptor((JCChart)chartObject);
                    break;
                }
            }
            // With a single Y axis this falls through to the combined export
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 9:
            case 10:
            case 11:
            case 12:
            case 14:
            case 16:
            case 17:
            {
                exportDataDescriptor = get2DCombinedDataDescriptor((JCChart)chartObject, chartType);
                break;
            }

            case 1:
            {
                exportDataDescriptor = get2DColorPointDataDescriptor((JCChart)chartObject, chartType);
                break;
            }

            case 8:
            case 13:
            case 15:
            {
                exportDataDescriptor = get2DMultiBlockDataDescriptor((JCChart)chartObject, chartType);
                break;
            }

            case 20:
            case 21:
            case 22:
            {
                // The map may be null here; the 3D builder checks for null before reading
                // overrides.
                exportDataDescriptor = get3DExportDataDescriptor((JCChart3d)chartObject, chartType, hashMap);
                break;
            }

            default:
                break;
        }
        return exportDataDescriptor;
    }

    /**
     * For the case where a single graph tab is generating multiple 2D graphs, build an export
     * descriptor cooresponding to each 2D graph
     *
     * @param chart
     * @param chartType
     * @return <code>ExportGraph2DDescriptor</code>
     */
    private static ExportDataDescriptor get2DMultiBlockDataDescriptor(JCChart chart, int chartType)
    {
        // Builds one two-column descriptor per series of data view 0. The first becomes the
        // returned head, carrying axis names and the panel title, and each later one is attached
        // to it with add. A null data source or zero series returns null.
        ExportGraph2DDescriptor exportGraph2DDescriptor = null;
        String[] columnNames = null;
        ChartDataView chartDataView = chart.getDataView(0);
        ChartDataModel model = chartDataView.getDataSource();
        if (model != null)
        {
            int numSeries = model.getNumSeries();

            for (int k = 0; k < numSeries; k++)
            {
                double[] xVals = model.getXSeries(k);
                double[] yVals = model.getYSeries(k);

                // The row count comes from this series' own x array, so series here may differ in
                // length, unlike in the combined export.
                int numRows = xVals.length;
                int numColumns = 2;
                double[][] doubleArray = new double[numRows][numColumns];

                columnNames = new String[numColumns];
                // Axes are read from data view 0, so every series is exported against the same x
                // and y axis.
                JCAxis xAxis = chartDataView.getXAxis();
                JCAxis yAxis = chartDataView.getYAxis();
                String xAxisLabel = xAxis.getTitle().getText();

                if (xAxisLabel != null && xAxisLabel.length() != 0)
                {
                    columnNames[0] = xAxisLabel;
                }
                else
                {
                    columnNames[0] = "X";
                }
                // The series name is preferred; the label is used only when the name is null.
                columnNames[1] = chartDataView.getSeries(k).getName();
                if (columnNames[1] == null)
                {
                    columnNames[1] = chartDataView.getSeries(k).getLabel();
                }

                for (int nRow = 0; nRow < numRows; nRow++)
                {
                    doubleArray[nRow][0] = xVals[nRow];
                    doubleArray[nRow][1] = yVals[nRow];
                }

                if( exportGraph2DDescriptor == null )
                {
                    String[] axesNames = new String[2];
                    axesNames[0] = xAxis.getTitle().getText();
                    axesNames[1] = yAxis.getTitle().getText();

                    exportGraph2DDescriptor =
                        new ExportGraph2DDescriptor(doubleArray, chartType, axesNames);
                    if (chart.getParent() instanceof EInternalPanel)
                    {
                        exportGraph2DDescriptor.setTitle(((EInternalPanel)chart.getParent()).getTitle());
                    }

                    exportGraph2DDescriptor.setColumnNames(columnNames);
                }
                else
                {
                    // Follower descriptors get no axis names or title; those are set on the head
                    // only.
                    ExportGraph2DDescriptor tmpDesc = new ExportGraph2DDescriptor(doubleArray, chartType);
                    tmpDesc.setColumnNames(columnNames);
                    exportGraph2DDescriptor.add(tmpDesc);
                }
                // Runs against the head on every pass, but the axes are the same each time, so the
                // range does not change.
                exportGraph2DDescriptor.setXMinMax(xAxis.getMin(), xAxis.getMax());
                exportGraph2DDescriptor.setYMinMax(yAxis.getMin(), yAxis.getMax());
            }
        }

        return exportGraph2DDescriptor;
    }

    /**
     * For the cases where multiple series of data all share the SAME x-values, build the
     * export descriptor in the format:
     * X-Values,Series1,Series2...
     *
     * @param chart
     * @param chartType
     * @return <code>ExportGraph2DDescriptor</code>
     */
    private static ExportDataDescriptor get2DCombinedDataDescriptor(JCChart chart, int chartType)
    {
        // All series must share the x values of series 0, and the table gets numSeries + 1
        // columns; for example, three series give X, S1, S2, S3.
        ExportGraph2DDescriptor exportGraph2DDescriptor = null;
        String[] columnNames = null;
        Color[] columnColors = null;
        ChartDataView chartDataView = chart.getDataView(0);
        ChartDataModel model = chartDataView.getDataSource();
        // The title stays empty when the parent is not an EInternalPanel; it is also used in the
        // warning text.
        String chartName = "";
        if (chart.getParent() instanceof EInternalPanel)
        {
            chartName = ((EInternalPanel)chart.getParent()).getTitle();
        }

        if (model != null)
        {
            int numSeries = model.getNumSeries();
            // Only the x values of series 0 are read; every other series is placed at those same x
            // positions.
            double[] xVals = model.getXSeries(0);

            int numRows = xVals.length;
            int numColumns = numSeries + 1;
            double[][] doubleArray = new double[numRows][numColumns];

            columnNames = new String[numColumns];
            columnColors = new Color[columnNames.length];
            // Black is the default, so the X column and the series of types without fill colors
            // stay black.
            Arrays.fill(columnColors, Color.BLACK);
            JCAxis xAxis = chartDataView.getXAxis();
            JCAxis yAxis = chartDataView.getYAxis();
            String xAxisLabel = xAxis.getTitle().getText();
            if (xAxisLabel != null && xAxisLabel.length() != 0)
            {
                columnNames[0] = xAxisLabel;
            }
            else
            {
                columnNames[0] = "X";
            }

            for (int nRow = 0; nRow < numRows; nRow++)
            {
                doubleArray[nRow][0] = xVals[nRow];
            }

            for (int k = 0; k < numSeries; k++)
            {
                columnNames[k + 1] = chartDataView.getSeries(k).getName();
                if (columnNames[k + 1] == null)
                {
                    columnNames[k + 1] = chartDataView.getSeries(k).getLabel();
                }
                // Types 4, 7, 9, 14, 16 and 17 carry each series' fill color into its column; all
                // other types keep black.
                switch (chartType)
                {
                    case 4:
                    case 7:
                    case 9:
                    case 14:
                    case 16:
                    case 17:
                    {
                        columnColors[k + 1] = chartDataView.getSeries(k).getStyle().getFillColor();

                        break;
                    }
                    default:
                    {
                        columnColors[k + 1] = Color.BLACK;
                    }
                    break;
                }

                double[] yVals = model.getYSeries(k);
                // Any series whose length differs from series 0 disables the whole export. For
                // example, an x series of 10 points and a y series of 8 log a warning and return
                // null, discarding the columns already filled.
                if (yVals.length != numRows)
                {
                    SysLog.getLog().logWarn( new IString(CLASS, 69621,
                            "Export disabled for graph {0} because it has series of different lengths",
                            chartName ) );
                    return null;
                }
                for (int nRow = 0; nRow < numRows; nRow++)
                {
                    doubleArray[nRow][k + 1] = yVals[nRow];
                }
            }

            String[] axesNames = new String[2];
            axesNames[0] = xAxis.getTitle().getText();
            axesNames[1] = yAxis.getTitle().getText();

            exportGraph2DDescriptor = new ExportGraph2DDescriptor(doubleArray, chartType, axesNames);
            exportGraph2DDescriptor.setTitle(chartName);
            exportGraph2DDescriptor.setColumnNames(columnNames);
            exportGraph2DDescriptor.setColumnColors(columnColors);
            exportGraph2DDescriptor.setXMinMax(xAxis.getMin(), xAxis.getMax());
            exportGraph2DDescriptor.setYMinMax(yAxis.getMin(), yAxis.getMax());
        }

        return exportGraph2DDescriptor;
    }

    /**
     * Handles the cases with a single X-series and N Y Series, but where points on each series are plotted at
     * INDEPENDENT X values, i.e. there is NOT a common X series.
     *
     * Export format:
     *
     * X,Series1,Series2,Series3...
     *
     * where each row holds a value only in the column of the series the point belongs to.
     */
    private static ExportDataDescriptor get2DColorPointDataDescriptor(JCChart chart, int chartType)
    {
        // Collects series from data views 1, 3 and 0, in that order, with one shared map and set,
        // so a point already taken from an earlier view is dropped from later ones. The table gets
        // one row per kept point and one column per distinct series name after the X column.
        ExportGraph2DDescriptor exportGraph2DDescriptor = null;
        String[] columnNames = null;
        Color[] columnColors = null;
        double doubleArray[][] = null;
        int numRows = 0;
        ChartDataView chartDataView = chart.getDataView(0);
        ChartDataView chartDataView1 = chart.getDataView(1);
        // Data view 3 is the second source; data view 2 is not read.
        ChartDataView chartDataView2 = chart.getDataView(3);

        HashMap dataHashMap = new HashMap();
        HashSet dataHashSet = new HashSet();

        // The first column is reserved for the X-values of all points.  The seriesCount variable
        // is used to help keep track of the index in the columnNames, columnColors, and doubleArray
        // where the data for each new series will go.
        int seriesCount = 1;

        int[] seriesInfo;

        if(chartDataView1 != null)
        {
            // Each call returns the count of new series names and the count of points kept; both
            // are summed to size the table.
            seriesInfo = extractSeries(chartDataView1, dataHashMap, dataHashSet);
            seriesCount += seriesInfo[0];
            numRows += seriesInfo[1];
        }

        if(chartDataView2 != null)
        {
            seriesInfo = extractSeries(chartDataView2, dataHashMap, dataHashSet);
            seriesCount += seriesInfo[0];
            numRows += seriesInfo[1];
        }

        if(chartDataView != null)
        {
            seriesInfo = extractSeries(chartDataView, dataHashMap, dataHashSet);
            seriesCount += seriesInfo[0];
            numRows += seriesInfo[1];
        }

        // For example, series A with (1,2) and (3,4) and series B with (1,5) give 3 rows and 3
        // columns; if A is iterated first, the rows are [1,2,NaN], [3,4,NaN], [1,NaN,5].
        doubleArray = new double[numRows][seriesCount];
        columnNames = new String[seriesCount];
        columnColors = new Color[seriesCount];

        for(int i=0; i<numRows; i++)
        {
            // NaN fills the cells of the series a row does not belong to, since each row holds a
            // value only in column 0 and in its own series column.
            Arrays.fill(doubleArray[i], Double.NaN);
            Arrays.fill(columnColors, Color.BLACK);
        }

        int columnCounter = 0;
        int rowCounter = 0;

        JCAxis xAxis = chartDataView.getXAxis();
        JCAxis yAxis = chartDataView.getYAxis();
        String xAxisLabel = xAxis.getTitle().getText();
        if (xAxisLabel != null && xAxisLabel.length() != 0)
        {
            columnNames[columnCounter] = xAxisLabel;
        }
        else
        {
            columnNames[columnCounter] = "X";
        }
        // The X column is always exported in plain black
        columnColors[columnCounter] = Color.BLACK;

        String [] axesNames = new String[2];
        axesNames[0] = xAxis.getTitle().getText();
        axesNames[1] = yAxis.getTitle().getText();

        // Columns follow the HashMap key order, which is unspecified, so the column order can
        // differ from the chart's series order; rows are written in that same order.
        Set key = dataHashMap.keySet();
        Iterator it = key.iterator();
        while(it.hasNext())
        {
            String seriesKey = (String)it.next();
            List dataPoints = (List)dataHashMap.get(seriesKey);

            // Each series gets its own column, named after the Y axis
            columnCounter++;
            if(columnCounter > 0)
                columnNames[columnCounter] = axesNames[1];
            else
                columnNames[columnCounter] = seriesKey;

            Iterator iti = dataPoints.iterator();
            while(iti.hasNext())
            {
                ColoredPoint coloredPoint = (ColoredPoint)iti.next();
                doubleArray[rowCounter][0] = coloredPoint.x;
                doubleArray[rowCounter][columnCounter] = coloredPoint.y;
                // The column color ends up as the color of the last point written, so a name
                // merged from views with different symbol colors takes the color of the view read
                // last.
                columnColors[columnCounter] = coloredPoint.color;

                rowCounter++;
            }
        }

        exportGraph2DDescriptor = new ExportGraph2DDescriptor(doubleArray, chartType, axesNames);
        if (chart.getParent() instanceof EInternalPanel)
        {
            exportGraph2DDescriptor.setTitle(((EInternalPanel)chart.getParent()).getTitle());
        }

        exportGraph2DDescriptor.setColumnNames(columnNames);
        exportGraph2DDescriptor.setColumnColors(columnColors);
        exportGraph2DDescriptor.setXMinMax(xAxis.getMin(), xAxis.getMax());
        exportGraph2DDescriptor.setYMinMax(yAxis.getMin(), yAxis.getMax());

        return exportGraph2DDescriptor;
    }

    /**
     * Helper function which extracts all of the individual series from a chart data view and places
     * their points into a hashmap keyed by series name.  Series whose names match the pattern
     * "Line.*B" are skipped, and points already collected are not added again.
     *
     * @param dataView
     * @param dataHashMap
     * @param dataHashSet
     * @return Array with first element being number of series and second element being total rows
     */
    private static int[] extractSeries(ChartDataView dataView, HashMap dataHashMap, HashSet dataHashSet)
    {
        int numSeries = 0;
        int numRows = 0;
        ChartDataModel model = dataView.getDataSource();

        if(model != null)
        {
            int num = model.getNumSeries();
            // An enclosing instance is needed because ColoredPoint is a non-static inner class; it
            // is used only to construct points.
            SitrakaExportUtil exportUtil = new SitrakaExportUtil();
            // Series whose names match this pattern are not exported
            Pattern pattern = Pattern.compile("Line.*B");
            for(int k=0; k<num; k++)
            {
                String seriesName = (String)dataView.getSeries(k).getName();
                if(seriesName == null)
                {
                    seriesName = (String)dataView.getSeries(k).getLabel();
                }

                // The symbol color of the series
                Color seriesColor = dataView.getSeries(k).getStyle().getSymbolColor();
                if(seriesColor == null)
                {
                    seriesColor = Color.BLACK;
                }

                if(!pattern.matcher(seriesName).matches())
                {
                    // Series with equal names, within one view or across views, share one list;
                    // numSeries counts only names first seen in this call.
                    List seriesData = (List)dataHashMap.get(seriesName);
                    if(seriesData == null)
                    {
                        seriesData = new ArrayList();
                        dataHashMap.put(seriesName, seriesData);
                        numSeries++;
                    }

                    double[] xvals = model.getXSeries(k);
                    double[] yvals = model.getYSeries(k);

                    // Skip points that were already collected so no duplicates are output.
                    int numPoints = xvals.length;
                    for(int m=0; m<numPoints; m++)
                    {
                        ColoredPoint coloredPoint = exportUtil.new ColoredPoint(xvals[m], yvals[m], seriesColor);
                        String coloredPointStr = coloredPoint.toString();
                        // The set is shared across calls and keys only on "x,y", so a point equal
                        // to one already taken from any series or view is dropped, whatever its
                        // color.
                        if(!dataHashSet.contains(coloredPointStr))
                        {
                            seriesData.add(coloredPoint);
                            dataHashSet.add(coloredPointStr);
                            numRows++;
                        }
                    }
                }
            }
        }

        int[] returnArray = new int[2];
        returnArray[0] = numSeries;
        returnArray[1] = numRows;
        return returnArray;
    }

    /**
     * Builds the 3D descriptor. Axis labels come from the chart unless the map supplies
     * X_AXIS_TITLE, Y_AXIS_TITLE or Z_AXIS_TITLE, and the rotations come from the 3D view,
     * truncated to int (for example, 30.7 becomes 30). The elevation data source of data view 0
     * decides between a point-set export and a grid export, and the ranges of all three axes are
     * then set on the result.
     */
    private static ExportDataDescriptor get3DExportDataDescriptor(JCChart3d chart3D, int chartType, HashMap hashMap)
    {
        // String array for axes labels.
        String[] axesLabels = {getXAxisLabel(chart3D), getYAxisLabel(chart3D), getZAxisLabel(chart3D)};

        // x and z rotations
        int[] rotations = {(int)getXRotation(chart3D), (int)getZRotation(chart3D)};

        // Double array for data
        double[][] data = null;
        ExportGraph3DDescriptor exportDataDescriptor = null;
        // A null map keeps all chart titles, and a null entry keeps that axis' title.
        if( hashMap != null)
        {
            String xAxisTitle = (String)hashMap.get("X_AXIS_TITLE");
            String yAxisTitle = (String)hashMap.get("Y_AXIS_TITLE");
            String zAxisTitle = (String)hashMap.get("Z_AXIS_TITLE");
            if( xAxisTitle != null)
                axesLabels[0] = xAxisTitle;
            if( yAxisTitle != null)
                axesLabels[1] = yAxisTitle;
            if( zAxisTitle != null)
                axesLabels[2] = zAxisTitle;
        }

        Chart3dDataModel bdm = chart3D.getDataView(0).getElevationDataSource();
        if (bdm instanceof Chart3dPointDataModel)
        {
            // Only points[0], the first row of the point array, is exported, as one x,y,z row per
            // point.
            Point3d[][] points = ((Chart3dPointDataModel)bdm).getPoints();

            int numCols = 3;
            int numRows = 0;

            // An empty point array leaves data null, and the point-set descriptor is built with
            // it.
            if(points.length > 0)
            {
                numRows = points[0].length;
                data = new double[numRows][numCols];

                for(int i = 0; i < numRows; i++)
                {
                    data[i][0] = points[0][i].x;
                    data[i][1] = points[0][i].y;
                    data[i][2] = points[0][i].z;
                }
            }

            exportDataDescriptor = new ExportGraph3DPointSetDescriptor(data, chartType, axesLabels, rotations);
            exportDataDescriptor.setColumnNames(axesLabels);
        }
        else if (bdm instanceof Chart3dGridDataModel)
        {
            Chart3dGridDataModel gdm = (Chart3dGridDataModel)bdm;

            double[] x = gdm.getXGrid();
            double[] y = gdm.getYGrid();
            double[][] z = gdm.getZValues();

            // For example, x = {1, 2} and y = {10, 20, 30} give a 3 by 4 table: row 0 is [0, 10,
            // 20, 30], row 1 is [1, z00, z01, z02] and row 2 is [2, z10, z11, z12]. z is indexed
            // [x][y], and the corner cell stays 0.
            int totX = x.length;
            int totY = y.length;

            // The grid is exported as a table whose first row holds the y values,
            // whose first column holds the x values, and whose remaining cells
            // hold the z values.
            data = new double[totX + 1][totY + 1];

            for(int j = 0; j < totX; ++j)
            {
                for(int k = 0; k < totY; ++k)
                {
                    data[j + 1][k + 1] = z[j][k];
                }
            }

            for(int k = 0; k < totY; ++k)
            {
                data[0][k + 1] = y[k];
            }

            for(int j = 0; j < totX; ++j)
            {
                data[j + 1][0] = x[j];
            }

            exportDataDescriptor = new ExportGraph3DGridDescriptor(data, chartType, axesLabels, rotations);
            if (chart3D.getParent() instanceof EInternalPanel)
            {
                exportDataDescriptor.setTitle(((EInternalPanel)chart3D.getParent()).getTitle());
            }
            exportDataDescriptor.setColumnNames(axesLabels);
        }

        // The ranges come from the 3D chart area's axes, not from the data, and are applied to
        // whichever descriptor was built.
        com.klg.jclass.chart3d.JCAxis xaxis = chart3D.getChart3dArea().getXAxis();
        com.klg.jclass.chart3d.JCAxis yaxis = chart3D.getChart3dArea().getYAxis();
        com.klg.jclass.chart3d.JCAxis zaxis = chart3D.getChart3dArea().getZAxis();

        exportDataDescriptor.setXMinMax(xaxis.getMin(), xaxis.getMax());
        exportDataDescriptor.setYMinMax(yaxis.getMin(), yaxis.getMax());
        exportDataDescriptor.setZMinMax(zaxis.getMin(), zaxis.getMax());

        return (exportDataDescriptor);
    }

    /**
     * Returns the first X axis title of a 2D chart or the X axis title of a 3D chart, and an empty
     * string for null or any other object. 2D titles are read through getTitle().getText(), while
     * 3D titles come straight from getTitle().
     */
    private static String getXAxisLabel(Object chartObject)
    {
        if(chartObject == null)
            return "";

        String xLabel = "";

        if(chartObject instanceof JCChart)
        {
            xLabel = ((JCChart)chartObject).getChartArea().getXAxis(0).getTitle().getText();
        }
        else if(chartObject instanceof JCChart3d)
        {
            xLabel = ((JCChart3d)chartObject).getChart3dArea().getXAxis().getTitle();
        }

        return xLabel;
    }

    /**
     * Follows the same rules as the X label, using the first Y axis for a 2D chart.
     */
    private static String getYAxisLabel(Object chartObject)
    {
        if(chartObject == null)
            return "";
        String yLabel = "";
        if(chartObject instanceof JCChart)
        {
            yLabel = ((JCChart)chartObject).getChartArea().getYAxis(0).getTitle().getText();
        }
        else if(chartObject instanceof JCChart3d)
        {
            yLabel = ((JCChart3d)chartObject).getChart3dArea().getYAxis().getTitle();
        }

        return yLabel;
    }

    /**
     * Only a 3D chart gives a title; a 2D chart, null or any other object gives an empty string.
     */
    private static String getZAxisLabel(Object chartObject)
    {
        if(chartObject == null)
            return "";
        String zLabel = "";
        if(chartObject instanceof JCChart)
        {
            // A 2D chart has no Z axis.
            return "";
        }
        else if(chartObject instanceof JCChart3d)
        {
            zLabel = ((JCChart3d)chartObject).getChart3dArea().getZAxis().getTitle();
        }

        return zLabel;
    }

    /**
     * The caller casts this rotation to int, dropping any fraction.
     */
    private static double getXRotation(JCChart3d chart3d)
    {
        return chart3d.getChart3dArea().getView3d().getXRotation();
    }

    private static double getZRotation(JCChart3d chart3d)
    {
        return chart3d.getChart3dArea().getView3d().getZRotation();
    }

    /**
     * A data point with the color of its series.  Its string form is used
     * to detect duplicate points.
     */
    private class ColoredPoint
    {
        public double x, y;
        public Color color;
        /**
         * Built once in the constructor from x and y only, so color plays no part in duplicate
         * detection; for example, (1.0, 2.5) gives "1.0,2.5".
         */
        private String pntAsString = null;
        public ColoredPoint(double d, double d1, Color c)
        {
            x=d;
            y=d1;
            this.color=c;
            pntAsString = new String(x+","+y);
        }

        public String toString()
        {
            return pntAsString;
        }
    }

    /**
     * Builds one descriptor per series from data view 0 and then from data view 4, chaining all of
     * them onto the descriptor for series 0 of view 0. Series from view 4 are flagged true for
     * withSingleLines.
     */
    private static ExportDataDescriptor getMultiAxisDataDescriptor(JCChart chart)
    {
        ExportGraph2DDescriptor exportGraph2DDescriptor = null;
        ChartDataView dataView0 = chart.getDataView(0);
        ChartDataView dataView1 = chart.getDataView(4);
        ChartDataModel model0 = dataView0.getDataSource();
        ChartDataModel model1 = dataView1.getDataSource();

        // The series count of view 0 is passed as totalSeries to every descriptor, including those
        // built from view 4.
        int numSeries = model0.getNumSeries();

        exportGraph2DDescriptor = buildDescriptor2D(chart, dataView0, model0, 0, false,  numSeries);

        for(int i=1; i<numSeries; i++)
        {
            exportGraph2DDescriptor.add(buildDescriptor2D(chart, dataView0, model0, i, false, numSeries));
        }

        for(int i=0; i<model1.getNumSeries(); i++)
        {
            exportGraph2DDescriptor.add(buildDescriptor2D(chart, dataView1, model1, i, true, numSeries));
        }

        return exportGraph2DDescriptor;
    }

    /**
     * Packs one series into a two-column x,y table with black columns, the series name or label,
     * and the axis titles and ranges of the given view, plus the panel title. The descriptor's
     * chart type is fixed at 0.
     */
    private static ExportGraph2DDescriptor buildDescriptor2D(JCChart chart, ChartDataView dataView, ChartDataModel model,
      int index, boolean withSingleLines, int totalSeries)
    {

        ExportGraph2DDescriptor exportGraph2DDescriptor = null;

        // The x values always come from series 0 of the model, so every series is paired with
        // those x positions, and the row count follows them.
        double[] xVals = model.getXSeries(0);
        double [] yVals = model.getYSeries(index);

        int numRows = xVals.length;
        int numColumns = 2;
        double[][] doubleArray = new double[numRows][numColumns];

        String [] columnNames = new String [numColumns];
        JCAxis xAxis = dataView.getXAxis();
        JCAxis yAxis = dataView.getYAxis();

        Color[] columnColors = new Color[numColumns];
        Arrays.fill(columnColors, Color.BLACK);

        String xAxisLabel = xAxis.getTitle().getText();
        if (xAxisLabel != null && xAxisLabel.length() != 0)
        {
            columnNames[0] = xAxisLabel;
        }
        else
        {
            columnNames[0] = "X";
        }

        for (int nRow = 0; nRow < numRows; nRow++)
        {
            doubleArray[nRow][0] = xVals[nRow];
        }

        for (int nRow = 0; nRow < numRows; nRow++)
        {
            doubleArray[nRow][1] = yVals[nRow];
        }

        columnNames[1] = dataView.getSeries(index).getName();

        if (columnNames[1] == null)
        {
            columnNames[1] = dataView.getSeries(index).getLabel();
        }

        String [] axesNames = new String[2];
        axesNames[0] = xAxis.getTitle().getText();
        axesNames[1] = yAxis.getTitle().getText();

        exportGraph2DDescriptor = new ExportGraph2DDescriptor(doubleArray, 0, axesNames, withSingleLines, totalSeries);
        if (chart.getParent() instanceof EInternalPanel)
        {
            exportGraph2DDescriptor.setTitle(((EInternalPanel)chart.getParent()).getTitle());
        }
        exportGraph2DDescriptor.setColumnNames(columnNames);
        exportGraph2DDescriptor.setColumnColors(columnColors);
        exportGraph2DDescriptor.setXMinMax(xAxis.getMin(), xAxis.getMax());
        exportGraph2DDescriptor.setYMinMax(yAxis.getMin(), yAxis.getMax());

        return exportGraph2DDescriptor;
    }
}
