/*
 * Builds and configures one chart in an Excel workbook through COM automation, and writes the cell
 * data and legend that the chart and its export draw from. Most public operations wrap their COM
 * calls in a Runnable that is handed to ExcelApplication.runExcelAction. Most chart methods first
 * call getChartAuto, which adds the chart lazily and caches it in chartIDisp and chartAuto; every
 * later call then works on that shared chart. Data and legend sheet names must be set before any
 * method that resolves those sheets. The multi-axis flag and the series split count are stored
 * state that later series calls read. Depending on the method, a failure is either raised as
 * MSOfficeException or logged and swallowed.
 */
package com.elranex.common.mstools.excel;

import com.elranex.common.gui.DelayedStatus;
import com.elranex.common.gui.export.ExportDataDescriptor;
import com.elranex.common.gui.export.ExportGraph2DDescriptor;
import com.elranex.common.gui.export.ExportGraphDescriptor;
import com.elranex.common.i18n.IString;
import com.elranex.common.mstools.utils.ComponentUtils;
import com.elranex.common.mstools.utils.MSOfficeException;
import com.elranex.common.mstools.utils.MSOfficeUtil;
import com.elranex.common.utils.ArrayUtil;
import com.elranex.sdk.log.SysLog;
import com.elranex.sdk.resmgr.ResMgr;
import com.jniwrapper.win32.automation.Automation;
import com.jniwrapper.win32.automation.IDispatch;
import com.jniwrapper.win32.automation.types.BStr;
import com.jniwrapper.win32.automation.types.SafeArray;
import com.jniwrapper.win32.automation.types.Variant;

import java.awt.Color;

/**
 * Creates and configures Excel charts.
 */
public class ExcelChart
{

    /** Class for i18n. */
    private static final transient Class<ExcelChart> CLASS = ExcelChart.class;

    /**
     * Passed as the TickLabelPosition value by clearAxisLabels and setFrequencyData to remove an
     * axis's tick labels.
     */
    private static final int XL_NONE = -4142;
    /**
     * Property names shared by every range lookup and cell write in this class, so sheet access is
     * spelled one way throughout.
     */
    private static final String RANGE = "Range";
    private static final String VALUE = "Value";    

    /**
     * Supplies the Excel dispatch, sheets, running version and property helpers. Every COM
     * property read or write in this class goes through it or its static getProperty.
     */
    private ExcelWorkbook workbook;
    /** Charting dispatch object. */
    private Automation chartAuto;

    /**
     * Raw dispatch of the chart that getChartAuto added. It stays null until that first call.
     * Several actions wrap it in a fresh Automation or pass it straight to setProperty instead of
     * using chartAuto.
     */
    private IDispatch chartIDisp = null;
    
    /**
     * Stays null until setDataSheetName is called. getDataSheet passes it to workbook.getSheet, so
     * set2dData, set2dDataSeries, setAreaGraphData, setSurfaceData and removeColumn depend on it.
     */
    private String dataSheetName = null;
    /**
     * Stays null until setLegendSheetName is called. getLegendSheet resolves the sheet that
     * setLegendTabArray writes its values into.
     */
    private String legendSheetName = null;
    /**
     * When true, set2dData moves series 2 to axis group 2, and set2dDataSeries moves every series
     * whose index is at least numSeriesY1.
     */
    private boolean multiaxis;
    /**
     * Number of leading series that stay on the primary axis group when multiaxis is on. Only the
     * five-argument set2dDataSeries changes it, and the value persists for later calls. With the
     * default 0, every new series goes to group 2.
     */
    private int numSeriesY1 = 0;    

    /**
     * Constructs a new ExcelChart corresponding to the specified workbook.
     * @param workbook  the workbook in which the chart will be embedded
     * @throws MSOfficeException  if a charting object cannot be aquired
     */
    public ExcelChart(ExcelWorkbook workbook) throws MSOfficeException
    {
        // Makes no COM call, so no chart exists until a method reaches getChartAuto, despite the
        // declared exception.
        this.workbook = workbook;
        
    }

    /**
     * Returns a chart object if it is possible to create it.
     * @return the chart object
     * @throws MSOfficeException  if a charting object cannot be aquired
     */
    private Automation getChartAuto() throws MSOfficeException
    {
        // After the first successful call, the same cached wrapper is returned, so all methods act
        // on one chart.
        if (chartAuto != null)
        {
            return chartAuto;
        }
        // Adds a chart to the workbook's Charts collection, then takes item 1 of that collection
        // as this chart's dispatch and activates it. The fields are written inside the action
        // because runExcelAction executes it, not this thread directly.
        Runnable action = new Runnable()
        {
            public void run()
            {
                IDispatch charts = getProperty(workbook.getExcelDispatch(),
                                              "Charts");
                new Automation(charts).invoke("Add");
                chartIDisp = new Automation(charts).getProperty(
                                               "Item", new Variant(1)).getPdispVal();
                chartAuto = new Automation(chartIDisp);
                chartAuto.invoke("Activate");
            }
        };
        try
        {
            // Any exception from the action is replaced by an MSOfficeException with a localized
            // message, and the original exception is not passed into it.
            ExcelApplication.runExcelAction(action);
        }
        catch (Exception e)
        {
            throw new MSOfficeException(new IString(CLASS, 56019,
                                                    "Unable to add chart."));
        }
        finally
        {
            action = null;
        }
        // Returns the field the action wrote. setPerspective and the three setters after it pass
        // this result straight to setProperty.
        return chartAuto;
    }

    /**
     * Does not call getChartAuto, so it never creates a chart. When no chart has been added yet,
     * the action does nothing and no error is raised.
     */
    public void delete() throws MSOfficeException
    {
        Runnable action = new Runnable()
        {
            public void run()
            {
                if (chartAuto != null)
                {
                    chartAuto.invoke("Delete");
                }
            }
        };
        try
        {
            ExcelApplication.runExcelAction(action);
        }
        catch (Exception e)
        {
            throw new MSOfficeException(new IString(CLASS, 35589,
                                                    "Unable to delete chart."));
        }
        finally
        {
            action = null;
        }
    }    
    
    /**
     * Must be called before any method that reads the data sheet. Otherwise workbook.getSheet
     * receives null.
     */
    public void setDataSheetName(String dataSheetName)
    {
        this.dataSheetName = dataSheetName;
    }
    
    /**
     * Must be called before setLegendTabArray, whose values are written to the sheet resolved from
     * this name.
     */
    public void setLegendSheetName(String legendSheetName)
    {
        this.legendSheetName = legendSheetName;
    }    

    /**
     * Sets the title of the chart.
     * @param title  the title to be applied to the chart
     * @throws MSOfficeException Excel Exception
     */
    public void setChartTitle(final String title) throws MSOfficeException
    {
        // Ensures the chart exists. The action then re-wraps chartIDisp and activates it before
        // changing the title.
        getChartAuto();
        Runnable action = new Runnable()
        {
            public void run()
            {
                if (chartAuto != null)
                {
                    // Replaces the cached wrapper with a new one over the same chart dispatch, so
                    // later methods use this instance.
                    chartAuto = new Automation(chartIDisp);                    
                    chartAuto.invoke("Activate");
                    // HasTitle is switched on before ChartTitle is read, because the title object
                    // is read from the chart immediately afterwards.
                    setProperty(chartIDisp, "HasTitle",
                                new Variant(true));

                    IDispatch chartTitle = getProperty(chartIDisp,
                                                       "ChartTitle");
                    // The text is written through the title's Characters object rather than the
                    // title itself.
                    IDispatch chart_Char = getProperty(chartTitle,
                                                       "Characters");
                    setProperty(chart_Char, "Text", title);
                }
            }
        };
        try
        {
            ExcelApplication.runExcelAction(action);
        }
        catch (Exception e)
        {
            // Every failure inside the action surfaces to the caller as this single exception
            // type.
            throw new MSOfficeException(new IString(CLASS, 67901,
                                                    "Unable to set chart title."));
        }
        finally
        {
            action = null;
        }
    }

    /**
     * Sets the axis title.
     * @param axisType   an Excel constant representing the axis type to be modified.
     * @param axisCaption  the caption for the axis title
     * @throws MSOfficeException Excel Exception
     */
    public void setAxis(final int axisType, final String axisCaption) throws MSOfficeException
    {
        // Sets an axis caption. The Axes argument list depends on axisType, and the way the axis
        // is fetched depends on the running Excel version.
        getChartAuto();
        Runnable action = new Runnable()
        {
            public void run()
            {
                chartAuto.invoke("Activate");
                
                Variant[] paramW;
                
                // Type 4 is sent to Axes as the argument pair (2, 2) instead of its own value.
                // Every other type is passed as a single argument.
                if (axisType == 4)  //ZSERIES
                {
                    Variant axisSeries = new Variant(2);
                    Variant axisZAxis = new Variant(2);
                    paramW = new Variant[]{axisSeries, axisZAxis};                      
                } 
                else 
                {
                    Variant paramV = new Variant(axisType);
                    paramW = new Variant[]{paramV};
                }
                
                Variant axes_var = null;  // this is the variant to collect the axes object
                
                // For version strings "12.0" and "14.0", the axis element is first added with
                // SetElement and Axes is invoked as a method. For any other version, Axes is read
                // as a property. The version comes from the running application here, whereas
                // setDataArray reads it from the registry.
                String XLVersion = workbook.getExcelApplication().getVersion();
                if (XLVersion.equals("12.0") || XLVersion.equals("14.0")) 
                {
                    //determine which axis to be used
                    int axisCode = 999;
                    // Stays false for any axisType other than 1 to 4. That leaves axes_var null,
                    // so the caption is silently skipped on those versions.
                    boolean axisDetermined = false;
                    // Example: axisType 2 invokes SetElement with 306, then invokes Axes with the
                    // single argument 2. axisType 4 invokes SetElement with 319, then invokes Axes
                    // with (2, 2).
                    switch (axisType) 
                    {
                        case 1:
                            axisCode = 301;
                            axisDetermined = true;
                            break;
                        case 2:
                            axisCode = 306;
                            axisDetermined = true;
                            break;    
                        case 3:
                            axisCode = 313;
                            axisDetermined = true;
                            break;                    
                        case 4:
                            axisCode = 319;
                            axisDetermined = true;
                            break;    
                    }
                    //create the axis element and add it to the chart                    
                    if (axisDetermined) 
                    {
                        Variant intAxisID = new Variant(axisCode);
                        Variant[] prParamArray = new Variant[] { intAxisID };
                        // SetElement runs before Axes so that the requested axis element is placed
                        // on the chart before it is fetched.
                        chartAuto.invoke("SetElement", prParamArray);
                                            
                        axes_var = chartAuto.invoke("Axes", paramW);
                    }                                            
                }
                else
                {
                    // On other versions no SetElement call is made, so the axis must already be
                    // present on the chart.
                    axes_var = chartAuto.getProperty("Axes", paramW);
                }
                
                // Null only on the "12.0"/"14.0" path when axisType was not mapped. In every other
                // case an axis dispatch is expected.
                if (axes_var != null)
                {
                    IDispatch axes = axes_var.getPdispVal();
                    // HasTitle is enabled first so that the AxisTitle read on the next step
                    // returns a title whose caption can be set.
                    setProperty(axes, "HasTitle", new Variant(true));

                    IDispatch axistitle = getProperty(axes, "AxisTitle");

                    setProperty(axistitle, "Caption", axisCaption);
                }
            }
        };
        try
        {
            ExcelApplication.runExcelAction(action);
        }
        catch (Exception e)
        {
            throw new MSOfficeException(new IString(CLASS, 36215,
                                                    "Unable to set the axis."));
        }
        finally
        {
            action = null;
        }
    }

    /**
     * Sets the axis range.
     * @param axisType   an Excel constant representing the axis type to be modified.
     * @param minRange  the minimum value on the axis
     * @param maxRange   the maximum value on the axis
     * @throws MSOfficeException Excel Exception
     */
    public void setAxis(final int axisType, final double minRange,
                        final double maxRange) throws MSOfficeException
    {
        // Sets an axis range. Unlike the caption overload, it always passes axisType as a single
        // argument. On "12.0"/"14.0" only types 1 to 3 are mapped, so type 4 leaves the scale
        // unchanged there.
        getChartAuto();
        Runnable action = new Runnable()
        {
            public void run()
            {
                chartAuto.invoke("Activate");
                
                Variant paramW = new Variant(axisType);
                
                Variant axes_var = null;  // this is the variable to collect the axes object 
                
                String XLVersion = workbook.getExcelApplication().getVersion();
                if (XLVersion.equals("12.0") || XLVersion.equals("14.0")) 
                {
                    
                    //determine which axis to be used
                    int axisCode = 999;
                    boolean axisDetermined = false;
                    // Example: axisType 3 invokes SetElement with 313, then invokes Axes with the
                    // argument 3. Any other type leaves axisDetermined false.
                    switch (axisType) 
                    {
                        case 1:
                            axisCode = 301;
                            axisDetermined = true;
                            break;
                        case 2:
                            axisCode = 306;
                            axisDetermined = true;
                            break;    
                        case 3:
                            axisCode = 313;
                            axisDetermined = true;
                            break;                                        
                    }
                    //create the axis element and add it to the chart
                    
                    
                    if (axisDetermined) 
                    {
                        Variant intAxisID = new Variant(axisCode);
                        Variant[] prParamArray = new Variant[] { intAxisID };
                        chartAuto.invoke("SetElement", prParamArray);
                                            
                        // The single Variant is wrapped in an array because the invoke call takes
                        // an argument array, whereas the property read below accepts the Variant
                        // alone.
                        axes_var = chartAuto.invoke("Axes", new Variant[] {paramW});
                    }                    
                }
                else
                {
                    axes_var = chartAuto.getProperty("Axes", paramW);
                }

                if (axes_var != null)
                {
                    IDispatch axes = axes_var.getPdispVal();

                    // The minimum is written before the maximum. The doubles are passed as objects
                    // to the workbook's property helper.
                    setProperty(axes, "MinimumScale", minRange);
                    setProperty(axes, "MaximumScale", maxRange);
                }  
                
            }
            
        };
        try
        {
            ExcelApplication.runExcelAction(action);
        }
        catch (Exception e)
        {
            throw new MSOfficeException(new IString(CLASS, 36215,
                                                    "Unable to set the axis."));
        }
        finally
        {
            action = null;
        }
    }
    
    /**
     * Does not call getChartAuto. If no chart has been created yet, the action does nothing. Axes
     * is always read as a property, with no version branch.
     */
    public void setAxisMinMax(final int axisType, final double min, final double max) 
        throws MSOfficeException
    {        
        Runnable action = new Runnable()
        {
            public void run()
            {
                if (chartAuto != null)
                {   
                    Variant[] paramW;
                    // Same argument rule as the caption overload of setAxis: type 4 becomes the
                    // pair (2, 2), and any other type is passed alone.
                    if (axisType == 4)  //ZSERIES
                    {
                        Variant axisSeries = new Variant(2);
                        Variant axisZAxis = new Variant(2);
                        paramW = new Variant[]{axisSeries, axisZAxis};                      
                    } else {
                        Variant paramV = new Variant(axisType);
                        paramW = new Variant[] {paramV};
                    }
                    
                    Variant axes_var = chartAuto.getProperty("Axes", paramW);
                    IDispatch axes = axes_var.getPdispVal();
                    // Here the maximum is written before the minimum, the reverse of the order
                    // used in the range overload of setAxis.
                    setProperty(axes, "MaximumScale", new Variant(max));
                    setProperty(axes, "MinimumScale", new Variant(min));
                }
            }
        };
        try
        {
            ExcelApplication.runExcelAction(action);
        }
        catch (Exception e)
        {
            throw new MSOfficeException(new IString(CLASS, 63577,
                                                    "Unable to configure axis"));
        }
        finally
        {
            action = null;
        }
    }

    /**
     * Clears the labels on the axis
     * @param axisType   an Excel constant representing the axis type to be modified.
     * @throws MSOfficeException Excel Exception
     */
    public void clearAxisLabels(final int axisType) throws MSOfficeException
    {
        // Hides an axis's tick labels by setting TickLabelPosition to XL_NONE. The axis is read as
        // a property with axisType as its only argument.
        getChartAuto();
        Runnable action = new Runnable()
        {
            public void run()
            {
                if (chartAuto != null)
                {

                    Variant axes_var = chartAuto.getProperty("Axes",
                                                               new Variant(
                            axisType));
                    IDispatch axes = axes_var.getPdispVal();
                    setProperty(axes, "TickLabelPosition", new Variant(XL_NONE));
                }
            }
        };
        try
        {
            ExcelApplication.runExcelAction(action);
        }
        catch (Exception e)
        {
            throw new MSOfficeException(new IString(CLASS, 72967,
                                                    "Unable to clear axis labels."));
        }
        finally
        {
            action = null;
        }
    }

    /**
     * Sets the 2d graph data.
     * @param chartType an Excel constant reresenting the chart to be created.
     * @param cellType  an Excel constant representing the row or column type of the data
     * @param stringRange  a string illustrating where in the Excel spreadsheet the data is located
     * @throws MSOfficeException Excel Exception
     */
    public void set2dData(final int chartType, final int cellType,
                          final String stringRange) throws MSOfficeException
    {
        // Sets the chart type, binds the chart to a range of the data sheet, and optionally moves
        // the second series to the secondary axis group.
        getChartAuto();
        Runnable action = new Runnable()
        {
            public void run()
            {
                if (chartAuto != null)
                {
                    // The chart type is set before the source data is bound. If getDataSheet
                    // returns null, the range lookup throws inside the action, and that error is
                    // only logged.
                    chartAuto.setProperty("ChartType", new Variant(chartType));
                    Variant workSheet = getDataSheet().getProperty(RANGE,
                                                            new Variant(
                            stringRange));
                    // The range is resolved on the data sheet from stringRange. The call then
                    // passes cellType and that range to SetSourceData, in that order.
                    chartAuto.invoke("SetSourceData",
                                     new Variant[]
                                     {new Variant(cellType), workSheet});
                    
                    // Only series 2 is moved, to axis group 2. Series 1 and any later series keep
                    // their current group.
                    if (multiaxis)
                    {
                        Variant seriesItem = chartAuto.invoke("SeriesCollection",
                                          new Variant[] {new Variant(2)});

                        if (seriesItem != null)
                        {
                            IDispatch series = seriesItem.getPdispVal();
                            new Automation(series).setProperty("AxisGroup",2);
                        }

                    }

                }
            }
        };
        try
        {
            ExcelApplication.runExcelAction(action);
        }
        catch (Exception e)
        {
            // Unlike the title and axis methods, failures here are logged and not thrown, despite
            // the declared exception.
            SysLog.log(3, e, ResMgr.getMessage(CLASS, 68467,
                                                         "Unable to set 2d data."));
        }
        finally
        {
            action = null;
        }
    }

    /**
     * Sets the 2d graph data series.
     * @param chartType an Excel constant reresenting the chart to be created.
     * @param seriesName  the name of the data series
     * @param xRange the range in Excel where the X data is located
     * @param yRange the range in Excel where the Y data is located
     * @throws MSOfficeException Excel Exception
     */
    public void set2dDataSeries(final int chartType, final String[] seriesName, 
                          final String[] xRange, final String[] yRange )
                          throws MSOfficeException
    {
        // Rebuilds the chart's series from parallel arrays. It removes every existing series, then
        // adds one new series per entry with X values, Y values and a name taken from the data
        // sheet.
        getChartAuto();
        Runnable action = new Runnable()
        {
            public void run()
            {
                if (chartAuto == null)
                {
                    return;
                }

                // The chart type is set before the series are rebuilt.
                chartAuto.setProperty("ChartType", new Variant(chartType));

                //delete all series if exist.
                Variant coll = chartAuto.getProperty("SeriesCollection");
                // The collection wrapper is kept and reused for the deletion loop and for
                // NewSeries below.
                Automation seriesCol = new Automation(coll.getPdispVal());
                Variant series = seriesCol.invoke("Item",
                                                new Variant [] {new Variant(1)});
                // Repeatedly deletes item 1 until Item(1) yields null. Example: with 3 series,
                // three deletions run and the fourth lookup ends the loop.
                while (series != null)
                {
                    new Automation(series.getPdispVal()).invoke("Delete");
                    series = seriesCol.invoke("Item",
                                              new Variant [] {new Variant(1)});
                }

                Automation dataSheet = getDataSheet();
                Automation newseries;
                // The length of xRange drives the loop, so seriesName and yRange must be at least
                // as long. A shorter array throws inside the action, and the failure is only
                // logged.
                for (int i = 0; i < xRange.length; i++)
                {
                    newseries = new Automation(seriesCol.invoke("NewSeries").getPdispVal());
                    Variant xrangedata = dataSheet.getProperty(RANGE,
                            new Variant(xRange[i]));
                    newseries.setProperty("XValues",xrangedata);

                    Variant yrangedata = dataSheet.getProperty(RANGE,
                            new Variant(yRange[i]));
                    newseries.setProperty(VALUE, yrangedata);
                    newseries.setProperty("Name", new Variant(seriesName[i]));
                    
                    // Example: with multiaxis on, numSeriesY1 = 2 and four ranges, series 0 and 1
                    // stay on the primary group, and series 2 and 3 go to axis group 2.
                    if (multiaxis && i >= numSeriesY1)
                    {
                        newseries.setProperty("AxisGroup", new Variant(2));
                    }
                }
            }
        };
        try
        {
            ExcelApplication.runExcelAction(action);
        }
        catch (Exception e)
        {
            // Reuses the same message as set2dData. Failures are logged and not thrown.
            SysLog.log(3, e, ResMgr.getMessage(CLASS, 68467,
                                                         "Unable to set 2d data."));
        }
        finally
        {
            action = null;
        }
    }    
    
    /**
     * Stores the split count in the field before delegating, so the count also applies to later
     * calls of the four-argument overload.
     */
    public void set2dDataSeries(final int chartType, final String[] seriesName, 
                          final String[] xRange, final String[] yRange, int numSeriesY1)
                          throws MSOfficeException
    {
        this.numSeriesY1 = numSeriesY1;
        set2dDataSeries(chartType, seriesName, xRange, yRange);
    }

    /**
     * Writes custom label text onto chosen points of series 1. Both arrays must be non-null and of
     * equal length, otherwise nothing is labelled. Example: dataPoints {3} and labelText {"Peak"}
     * label point 3 of series 1 with "Peak".
     */
    public void setDataLabels(final int[] dataPoints, final String[] labelText) throws MSOfficeException
    {
        getChartAuto();
        Runnable action = new Runnable()
        {
            public void run()
            {
                if (chartAuto == null)
                {
                    return;
                }

                if ((dataPoints != null) && (labelText != null) &&
                        (dataPoints.length == labelText.length))
                {

                    for (int i = 0; i < dataPoints.length; i++)
                    {
                        //activate the chart to make sure SeriesCollection works
                        chartAuto.invoke("Activate");
                        // The series is fetched again on each iteration, after the chart is
                        // re-activated.
                        IDispatch series = chartAuto.invoke("SeriesCollection",
                                new Variant[] {new Variant(1)}).getPdispVal();
                        Automation seriesCollection = new Automation(series);

                        IDispatch point =
                            seriesCollection.invoke("Points",
                                                    new Variant[]
                                                    { new Variant(dataPoints[i]) })
                            .getPdispVal();

                        Automation pointAuto = new Automation(point);
                        // ApplyDataLabels runs before DataLabel is read, so the point has a label
                        // object whose Text can be set.
                        pointAuto.invoke("ApplyDataLabels");
                        IDispatch dataLabel = getProperty(point, "DataLabel");
                        setProperty(dataLabel, "Text", labelText[i]);
                    }
                }
            }
        };
        try
        {
            ExcelApplication.runExcelAction(action);
        }
        catch (Exception e)
        {
            // A failure on one point ends the loop, and labels already written stay in place.
            SysLog.log(3, e, ResMgr.getMessage(CLASS, 77349,
                                                         "Unable to set data labels."));
        }
        finally
        {
            action = null;
        }
    }

    /**
     * Sets only the chart's PlotBy property to 1. It changes nothing else on the chart.
     */
    public void setParallelCoordData() throws MSOfficeException
    {
        getChartAuto();
        Runnable action = new Runnable()
        {

            public void run()
            {
                if (chartAuto != null)
                {
                    chartAuto.setProperty("PlotBy", new Variant(1));

                }
            }
        };
        try
        {
            ExcelApplication.runExcelAction(action);
        }
        catch (Exception e)
        {
            SysLog.log(3, e, ResMgr.getMessage(CLASS, 68731,
                                                         "Unable to set parallel coordinate data."));
        }
        finally
        {
            action = null;
        }
    }

    /**
     * Here chartType is used as the Axes argument, not as a chart type. That axis's tick labels
     * are hidden and the legend is removed. For graph type 14 only, the fill of series 1 is also
     * set to scheme color 3.
     */
    public void setFrequencyData(final ExportGraph2DDescriptor g2Desc,
                                 final int chartType) throws MSOfficeException
    {
        getChartAuto();
        Runnable action = new Runnable()
        {

            public void run()
            {
                
                // Builds its own wrapper over chartIDisp instead of using the cached chartAuto.
                Automation chart = new Automation(chartIDisp);
                if (chart != null)
                {
                    Variant var = chart.getProperty("Axes",
                            new Variant(chartType));
                    if (var != null)
                    {
                        IDispatch pDisp =
                            var.getPdispVal();
                        if (pDisp != null)
                        {
                            //hides the axis labels
                            setProperty(pDisp, "TickLabelPosition",
                                    new Variant(XL_NONE));
                        }
                    }
                    // The legend is removed whether or not the axis lookup returned a dispatch.
                    setProperty(chartIDisp, "HasLegend",
                                    new Variant(false));
                    
                    //sets the fill color of the first series
                    if (g2Desc.getGraphType() == 14)
                    {
                        IDispatch series = chart.getProperty("SeriesCollection",
                                new Variant(1)).getPdispVal();
                        IDispatch fill = getProperty(series, "Fill");
                        IDispatch foreColor = getProperty(fill, "ForeColor");
                        setProperty(foreColor, "SchemeColor", new Variant(3));
                    }
                }
            }
        };
        try
        {
            ExcelApplication.runExcelAction(action);
        }
        catch (Exception e)
        {
            // Logs with the same message as the 2D data methods. Failures are not thrown.
            SysLog.log(3, e, ResMgr.getMessage(CLASS, 68467,
                                                         "Unable to set 2d data."));
        }
        finally
        {
            action = null;
        }
    }

    /**
     * Sets the area graph data.
     * @param chartType an Excel constant reresenting the chart to be created.
     * @param stringRange  a string illustrating where in the Excel spreadsheet the data is located
     * @throws MSOfficeException Excel Exception
     */
    public void setAreaGraphData(final int chartType, final String stringRange)
            throws MSOfficeException
    {
        // Uses chartType as the Axes argument, and assigns the cells at stringRange on the data
        // sheet as that axis's CategoryNames. Example: "A2:A10" makes those nine cells the
        // category labels.
        getChartAuto();
        Runnable action = new Runnable()
        {
            public void run()
            {
                if (chartAuto != null)
                {
                    IDispatch yRange = chartAuto.getProperty("Axes",
                            new Variant(chartType)).getPdispVal();

                    Variant sheetRange =
                        getDataSheet().getProperty(RANGE,
                                                   new Variant(stringRange));

                    IDispatch xRangeData =
                            sheetRange.getPdispVal();

                    setProperty(yRange, "CategoryNames", xRangeData);
                }
            }
        };
        try
        {
            ExcelApplication.runExcelAction(action);
        }
        catch (Exception e)
        {
            SysLog.log(3, e, ResMgr.getMessage(CLASS, 31872,
                                                         "Unable to set surface data."));
        }
        finally
        {
            action = null;
        }
    }

    /**
     * Sets the surface graph data.
     * @param chartType an Excel constant reresenting the chart to be created.
     * @param xlcolumns an Excel constant (xlColumns) indicating that columns in the dataset specify series
     * @param bandSize the scaling value for the scale axis
     * @throws MSOfficeException Excel Exception
     */
    public void setSurfaceData(final int chartType, final int xlcolumns,
                               final double bandSize) throws MSOfficeException
    {
        // Binds the chart to every cell of the data sheet, then sets the chart type, PlotBy,
        // ChartStyle 7, and the MajorUnit of axis 2 from bandSize, in that order.
        getChartAuto();
        Runnable action = new Runnable()
        {
            public void run()
            {
                if (chartAuto != null)
                {
                    IDispatch cells = getDataSheet().getProperty("Cells").getPdispVal();

                    // The whole Cells collection is passed as the source, so the chart covers the
                    // entire data sheet.
                    chartAuto.invoke("SetSourceData", new Variant[]{new Variant(cells)});

                    setProperty(chartIDisp, "ChartType", new Variant(chartType));

                    setProperty(chartIDisp, "PlotBy",
                                new Variant(xlcolumns));

                    setProperty(chartIDisp, "ChartStyle", new Variant(7));

                    Variant yAxisScale_var = null;
                    
                    String XLVersion = workbook.getExcelApplication().getVersion();
                    // Axes is invoked as a method for version strings "12.0" and "14.0" and read
                    // as a property otherwise, matching the version split in setAxis.
                    if (XLVersion.equals("12.0") || XLVersion.equals("14.0")) 
                    {
                        yAxisScale_var = chartAuto.invoke("Axes", new Variant[] {new Variant(2)});
                    } else {
                        yAxisScale_var = chartAuto.getProperty("Axes", new Variant [] {new Variant(2)});    
                    }
                    // If the axis lookup returns null, this line throws inside the action, and the
                    // error is logged with the surface message.
                    setProperty(
                        yAxisScale_var.getPdispVal(),
                        "MajorUnit",
                        new Variant(bandSize));
                }
            }
        };
        try
        {
            ExcelApplication.runExcelAction(action);
        }
        catch (Exception e)
        {
            SysLog.log(3, e, ResMgr.getMessage(CLASS, 31872,
                                                         "Unable to set surface data."));
        }
        finally
        {
            action = null;
        }
    }

    /**
     * This setter and the three that follow create the chart if needed, then set the property
     * directly through the Automation overload, without going through runExcelAction.
     */
    public void setPerspective(int value) throws MSOfficeException
    {
        setProperty(getChartAuto(), "Perspective", new Variant(value));
    }

    public void setElevation(int value) throws MSOfficeException
    {
        setProperty(getChartAuto(), "Elevation", new Variant(value));
    }

    public void setRotation(int value) throws MSOfficeException
    {
        setProperty(getChartAuto(), "Rotation", new Variant(value));
    }

    /**
     * Uses the same direct path as setPerspective. Passing false hides the chart's legend.
     */
    public void setChartLegendEnabled(boolean enabled)
            throws MSOfficeException
    {
        setProperty(getChartAuto(), "HasLegend", new Variant(enabled));
    }

    /**
     * Places the desired data in the spreadsheet.
     * @param gDesc Graph descripter information
     * @param dDesc data descriptor information
     * @throws Exception any parent class exception
     */
    public void setDataArray(ExportGraphDescriptor gDesc,
                             ExportDataDescriptor dDesc) throws Exception
    {
       // Delegates with no progress reporter. The three-argument overload checks excelStatus for
       // null before every use.
       setDataArray(gDesc, dDesc, null);
    }
    
    /**
     * Places the desired data in the spreadsheet.
     * @param gDesc Graph descriptor information
     * @param dDesc data descriptor information
     * @param excelStatus delayed status for displaying progress 
     * @throws Exception any parent class exception
     */
    public void setDataArray(final ExportGraphDescriptor gDesc,
                             final ExportDataDescriptor dDesc, final DelayedStatus excelStatus) throws Exception
    {
        // Writes the descriptor's data segments into the data tab. Single-column graph types put
        // every value on one sheet. All other types split wide data across numbered sheets of at
        // most Column_cap columns, optionally adding row names in column A.
        Runnable action = new Runnable()
        {
            public void run()
            {
                // These flags are local to the run. Example: graph type 9 sets both singleColumn
                // and deleteFirst, and types 16 and 17 set only deleteFirst.
                boolean singleColumn = false;
                boolean deleteFirst = false;
                int rowNamesOffset = 0;

                // A null gDesc sets rowNamesOffset to 1. Row names then go in column A, and every
                // data column shifts one column to the right.
                if (gDesc != null)
                {

                    int graphType = gDesc.getGraphType();
                    switch (graphType)
                    {
                        case 6:
                            singleColumn = true;
                            break;
                        case 9:
                            singleColumn = true;
                            deleteFirst = true;
                            break;
                        case 16:
                        case 17:
                            deleteFirst = true;
                            break;
                       default:
                    }
                }
                else //keep for compatibility with gDesc == null
                {
                    rowNamesOffset = 1;
                }
                
                // The version comes from the registry here, not from the running application as in
                // the chart methods.
                String ExcelVersion = MSOfficeUtil.getExcelVersionFromRegistry();
                boolean cap_version2k7 = (ExcelVersion.equals("12.0") || 
                                               ExcelVersion.equals("14.0")); 
                // Example: version "12.0" with a null gDesc gives 16383 - 1 = 16382 columns per
                // sheet. Any other version with a non-null gDesc gives 255.
                int Column_cap = (cap_version2k7 ? 16383 : 255) - rowNamesOffset; //leave room for an extra column for row names
                
                // split the array by columns if there are more columns than the cap
                int numdataSegments = dDesc.getNumDataSegments();
                int colOffset = 0;
                
                String dataTabName = dDesc.getDataTabName();
                
                // colOffset carries across segments, so each segment's columns land to the right
                // of the previous segment's columns.
                for (int segments = 0; segments < numdataSegments; segments++)
                {
                    ExportDataDescriptor segDesc = dDesc.getDataSegment(segments);

                    String[] columnNames = segDesc.getColumnNames();
                    String[][] values = segDesc.getStringData(true);
                    
                    getProperty(workbook.getExcelDispatch(), "Sheets");

                    int numRows = segDesc.getNumRows();
                    int numColumns = segDesc.getNumColumns();
                    
                    // Single-column path: the column names go in row 1 starting at A1, and the
                    // transposed values start at A2, all on the data tab.
                    if (singleColumn)
                    {
                        if ((numRows != 0) && (numColumns != 0))
                        {
                            //get the tab
                            Automation xMSSheet = getSheet(dataTabName);
                        
                            try
                            {
                                if (excelStatus != null)
                                {
                                    excelStatus.setMsg1(ResMgr.getMessage(CLASS, 50301, "Resizing Sheet"));
                                }
                                
                                /*place all column names in A1*/
                                if (columnNames != null)
                                {
                                    String excelRange = ComponentUtils.getExcelRange(1, 1);
                                    workbook.setCellValues(dataTabName, excelRange, columnNames);
                                }
                                
                                /*place all data in A2*/
                                if (excelStatus != null)
                                {
                                    excelStatus.beginSubrange(20, 85);
                                }
                                String excelRange = ComponentUtils.getExcelRange(1, 2);
                                
                                // Transposed so that each inner array of values fills one
                                // spreadsheet column from row 2 downward.
                                String[][] data = ArrayUtil.transpose(values);
                                
                                workbook.setCellValues(dataTabName, excelRange, data, excelStatus);
                         
                                // Removes row 1, which holds the column names written above, once
                                // the data is in place.
                                if (deleteFirst) //delete the first row
                                {
                                    IDispatch xRange = xMSSheet.
                                        getProperty(RANGE, "A1").getPdispVal(); 
                                    IDispatch xRangeRows = new Automation(xRange).
                                        getProperty("EntireRow").getPdispVal();
                                    new Automation(xRangeRows).invoke("Delete");
                                }
                                
                                // autofit the columns
                                IDispatch xRange = xMSSheet.
                                    getProperty("Columns").getPdispVal(); 
                                // Autofits every column of the data tab after writing.
                                IDispatch xCol = getProperty(xRange, "EntireColumn");
                                new Automation(xCol).invoke("AutoFit");
                                
                                if (excelStatus != null)
                                {
                                    // Only reports progress when no exception was thrown. Failures
                                    // are logged by the catch below and the segment loop
                                    // continues.
                                    excelStatus.setProgress(85);
                                }
                            }
                            catch (Exception e)
                            {
                                SysLog.log(3, e, new IString(CLASS, 98063,
                                             "Failed to set data to Excel for this export"));
                            }
                        }
                    }
                    else // double column
                    {
                        // Multi-sheet path. rowOffset is 1 when a header row exists and drops to 0
                        // when it does not.
                        int rowOffset = 1;  //excel cells start at 1,1
                        if ((numRows != 0) && (numColumns != 0))
                        {
                            // Example: 600 columns with a cap of 255 gives 600 / 255 + 1 = 3
                            // sheets, named dataTabName, dataTabName1 and dataTabName2.
                            int numSheets = (numColumns / Column_cap) + 1;
                            
                            for (int i = 1; i <= numSheets; i++)
                            {
                                // Reset on each pass so that one sheet's missing header does not
                                // shift the next sheet.
                                rowOffset = 1;  //excel cells start at 1,1
                                int maxColCount = Column_cap;

                                // for the last Sheet
                                if (i == numSheets)
                                {
                                    // Example: 600 % 255 + 1 = 91 for the third sheet of the
                                    // 600-column case above.
                                    maxColCount = (numColumns % Column_cap) + 1; //+1 for x or theta column
                                }
                                
                                try
                                {
                          
                                    // special case for first sheet
                                    String sheetName;
                                    // The first sheet keeps the tab's own name. Later sheets
                                    // append (i - 1) to it.
                                    if (i == 1)
                                    {
                                        sheetName = dataTabName;
                                    }
                                    else
                                    {
                                        sheetName = dataTabName + (i - 1);
                                    }
                                    
                                    if (excelStatus != null)
                                    {
                                        excelStatus.setMsg1(ResMgr.getMessage(CLASS, 50301, "Resizing Sheet"));
                                    }
                                    
                                    //copy the column names of this sheet to the first row
                                    int startcol = (i - 1) * Column_cap;
                                    // Example: i = 2, with a cap of 255 and maxColCount 255, gives
                                    // startcol 255 and endcol 509. Names 255 to 508 then fill
                                    // data[0][0..253].
                                    int endcol = startcol + maxColCount - 1;
                                    // The header row is written only when there are enough names
                                    // to reach endcol.
                                    if ((columnNames != null) && 
                                        (columnNames.length > 0) && (columnNames.length >= endcol))
                                    {
                                        // Example: the first sheet of the first segment with a
                                        // null gDesc starts the header at column 1 + 0 + 1 = 2,
                                        // leaving column A for row names.
                                        String excelRange = ComponentUtils.getExcelRange(rowOffset, startcol + 1 + colOffset + rowNamesOffset);
                                        String[][] data = new String[1][maxColCount - 1];
                                        for (int ii = startcol; ii < endcol; ii++)
                                        {
                                            data[0][ii - startcol] = columnNames[ii];
                                        }
                                        workbook.setCellValues(sheetName, excelRange, data);
                                    } else {
                                        // rowOffset is reset at the start of each sheet, so this
                                        // decrement applies to this sheet only.
                                        rowOffset--;
                                    }
                                
                                    // Row names go in column A starting below any header row. An
                                    // empty row-name array sets deleteFirst instead. Because that
                                    // flag is local to the whole run, it then stays set for all
                                    // later sheets and segments.
                                    if (rowNamesOffset != 0) 
                                    {
                                        String[] rowName = dDesc.getRowNames();
                                        if (rowName.length != 0)
                                        {
                                        
                                            String excelRange = ComponentUtils.getExcelRange(rowOffset+1, 1);
                                            workbook.setCellValues(sheetName, excelRange, rowName);
                                        } else {
                                            deleteFirst = true; //this deletes the first column all togther and will adjust for colOffset
                                        }
                                    }
                                    
                                    if (excelStatus != null)
                                    {
                                        excelStatus.beginSubrange(20, 85);
                                    }

                                    //establish range of cells, making sure that we use the right starting row/col
                                    String excelRange = ComponentUtils.getExcelRange(rowOffset+1, startcol + 1 + colOffset + rowNamesOffset);
                                    
                                    /*copy data from startIndex to endIndex col to new sheet*/
                                    int startRowIndex, startColumnIndex, endRowIndex, endColumnIndex;
                                    // Example: with a header written, rowOffset is 1, so
                                    // extraction begins at row index 0.
                                    startRowIndex = rowOffset-1;
                                    startColumnIndex = startcol;
                                    
                                    if (gDesc != null)
                                    {
                                        // Types 21 to 24 start extraction at rowOffset, one row
                                        // later than other types. The fall-through to default has
                                        // no effect.
                                        switch (gDesc.getGraphType())
                                        {
                                            //do not truncate these rows
                                            case 21:
                                            case 22:
                                            case 23:
                                            case 24:
                                                startRowIndex = rowOffset;
                                                startColumnIndex = startcol;
                                            default:
                                        }                                     
                                    }

                                    // The end row spans numRows rows from the start index. The end
                                    // column stops at this sheet's slice of at most Column_cap
                                    // columns.
                                    endRowIndex = startRowIndex + numRows - 1;
                                    // Example: startColumnIndex 255, with a cap of 255 and 600
                                    // columns, gives min(510, 600) - 1 = 509.
                                    endColumnIndex = Math.min(startColumnIndex + Column_cap, numColumns) - 1;
                                    
                                    
                                    // The subset is cut from the segment's string data using the
                                    // row and column bounds computed above.
                                    String[][] extractedData = ArrayUtil.getSubset(values, // old data array
                                                        startRowIndex, // corresponds to first row 
                                                        startColumnIndex,  // corresponds to first column
                                                        endRowIndex,  // corresponds to last row
                                                        endColumnIndex);  // corresponds to last column

                                    // Writes the extracted block at excelRange and passes
                                    // excelStatus so the cell write can report its own progress.
                                    workbook.setCellValues(sheetName, excelRange, extractedData, excelStatus);
                                    
                                    Automation xMSSheet = workbook.getSheet(sheetName);

                                    // The sheet wrapper is switched to use the current thread for
                                    // the delete and autofit calls below. It is switched back
                                    // afterwards only if it was off beforehand.
                                    boolean prevIndicator = xMSSheet.isUseCurrentThread();
                                    if (!prevIndicator)
                                    {
                                        xMSSheet.setUseCurrentThread(true);
                                    }
                      
                                    // Deleting column A shifts every remaining column left, and
                                    // colOffset is then not advanced for this segment.
                                    if (deleteFirst) //delete the first column
                                    {
                                        IDispatch xRange = xMSSheet.getProperty(RANGE, "A1").
                                                getPdispVal(); 
                                        IDispatch xRangeRows = new Automation(xRange).
                                            getProperty("EntireColumn").getPdispVal();
                                            new Automation(xRangeRows).invoke("Delete");

                                    }
                                    else if (i == numSheets)
                                    {
                                        // colOffset grows by the segment's full column count only
                                        // when the first column is kept, once after the segment's
                                        // last sheet. It shifts where the next segment's data lands.
                                        colOffset += numColumns; //colOffset tells us if we have more than one segment
                                    }
                                    
                                    // autofit the columns
                                    IDispatch xRange = xMSSheet.getProperty("Columns").
                                            getPdispVal(); 
                                    IDispatch xCol = getProperty(xRange, "EntireColumn");
                                    new Automation(xCol).invoke("AutoFit");
                                    
                                    if(!prevIndicator)
                                    {
                                        xMSSheet.setUseCurrentThread(false);
                                    }
                                    
                                    //send progress to display until done
                                    if (excelStatus != null)
                                    {
                                        // Integer division runs first. Example: 3 sheets gives 85
                                        // / 3 = 28, so progress reports 28, 56 and 84.
                                        excelStatus.setProgress(85/numSheets*i);
                                    }
                                    
                                }
                                catch (Exception e)
                                {
                                    // A failure on one sheet is logged, and the loop moves on to
                                    // the next sheet.
                                    SysLog.log(3, e, new IString(CLASS, 98063,
                                                 "Failed to set data to Excel for this export"));
                                }
                            }                    
                        }
                    }                  
                }
            }
        };
        try
        {
            // There is no catch here, so exceptions from runExcelAction reach the caller through
            // the declared throws clause.
            ExcelApplication.runExcelAction(action);
        }
        finally
        {
            action = null;
        }

    }

    /**
     * Delegates with no progress reporter.
     */
    public void setLegendTabArray(ExportGraphDescriptor gDesc, String[][] legend)
    {
        setLegendTabArray(gDesc, legend, null);
    }
    
    /**
     * Sets the legend tab array.
     * @param gDesc the graph descriptor.
     * @param legend 2d string array containing legend.
     * @param excelStatus delayed status for displaying progress.
     */
    public void setLegendTabArray(final ExportGraphDescriptor gDesc,
                                  final String[][] legend, final DelayedStatus excelStatus)
    {
         // Returns before any COM call when the descriptor or the legend is missing, or when the
         // legend's first row is null.
         if (gDesc == null || legend == null || legend.length == 0 || legend[0] == null) // prevent null array
         {
             return;
         }
         
         Runnable action = new Runnable()
        {
            public void run()
            {
                // The sheet used for autofit is looked up by the descriptor's legend tab name. The
                // values, however, are written to the sheet resolved from legendSheetName.
                String legendTabName = gDesc.getLegendTabName();

                IDispatch xMSSheets = getProperty(workbook.getExcelDispatch(), "Sheets");
                IDispatch xMSLegendSheet = new Automation(xMSSheets).getProperty("Item", legendTabName).getPdispVal();

                Automation xMSLegend = getLegendSheet();

                int rowLength = legend.length;
                int colLength = legend[0].length;

                // handle no data case
                if (rowLength == 0 || colLength == 0)
                {
                    // rowLength cannot be 0 here because of the guard above, so only a first row
                    // with zero columns reaches this return.
                    return; // do not continue if no data available
                }

                // The SafeArray is sized from the first row's length. A later row that is shorter
                // than legend[0] throws during the copy, before the inner try is reached.
                int[] indices = new int[]{rowLength, colLength};
                // + SafeArray - aggregates an array of data of some types.
                SafeArray array = new SafeArray(indices, BStr.class);

                for (int i = 0; i < rowLength; i++)
                {
                    for (int j = 0; j < colLength; j++)
                    {
                        array.set(new int[]{i, j}, new BStr(legend[i][j]));
                    }
                    
                    if (excelStatus != null)
                    {
                        // Example: with 10 rows, after row 5 the progress is 20 + 0.5 * 40 = 40.
                        excelStatus.setProgress("Row " + i + " completed", 
                            (int) (20 + (((double) i) /(double) rowLength) * 40));
                    }
                }

                try
                {
                    if (excelStatus != null)
                    {
                        excelStatus.setMsg1(ResMgr.getMessage(CLASS, 50301, "Resizing Sheet"));
                    }
                    /*select the cells to copy data to*/
                    IDispatch xRange = xMSLegend.getProperty(RANGE, "A1").getPdispVal(); 

                    // Resizes from A1 to exactly rowLength by colLength cells, so one Value
                    // assignment writes the whole array at once.
                    IDispatch rows = new Automation(xRange).
                                            getProperty("Resize", new Variant[] {new Variant(rowLength), new Variant(colLength)}).
                                                getPdispVal();
                    if (excelStatus != null)
                    {
                        excelStatus.setProgress(75);
                        excelStatus.setMsg1(ResMgr.getMessage(CLASS, 50991, "Setting Values to Cells"));
                    }
                    
                    new Automation(rows).setProperty(VALUE, new Variant[] {new Variant(array)});
                    
                    // For graph types 6, 16 and 17, column A of the legend sheet is deleted after
                    // the values are written.
                    switch (gDesc.getGraphType())
                    {
                        case 6:
                        case 16:
                        case 17:
                            xRange = xMSLegend.getProperty(RANGE, "A1").getPdispVal(); 
                            IDispatch xRangeCol = new Automation(xRange).getProperty("EntireColumn").getPdispVal();
                            new Automation(xRangeCol).invoke("Delete");
                            break;
                        default:
                    }
                    
                    // Autofits every column of the sheet found by legend tab name.
                    IDispatch xRangeCol = getProperty(getProperty(xMSLegendSheet, "Columns"), "EntireColumn"); 

                    // autofit the columns
                    new Automation(xRangeCol).invoke("AutoFit");
                    
                    if (excelStatus != null)
                    {
                        excelStatus.setProgress(85);
                    }
                }
                catch (Exception e)
                {
                    SysLog.log(3, e, new IString(CLASS, 10624,
                                 "Failed to set Legend tab to Excel for this export"));
                }
             }
        };
        try
        {
            ExcelApplication.runExcelAction(action);
        }
        catch (Exception e)
        {
            // Failures that escape the action are logged with the same message as failures inside
            // it. Nothing is thrown.
            SysLog.log(3, e, new IString(CLASS, 10624,
                         "Failed to set Legend tab to Excel for this export"));
        }
        finally
        {
            action = null;
        }

    }

    /**
     * Delegates with a null status.
     */
    public void setChartColor(ExportGraphDescriptor gDesc) throws MSOfficeException
    {
        setChartColor(gDesc, null);
    }    
   
    /**
     * Updates the chart with correct color information.
     *
     * @param gDesc Graph Descriptor
     * @throws MSOfficeException  Excel Exception
     */
    public void setChartColor(final ExportGraphDescriptor gDesc, DelayedStatus status)
            throws MSOfficeException
    {
        // return if gDesc is null
        if (gDesc == null)
        {
            // A null descriptor returns before any chart is created.
            return;
        }
        getChartAuto();
        Runnable action = new Runnable()
        {
            public void run()
            {
                // Colors are applied from index 1 upward. Element 0 is only checked for null and
                // is never applied.
                Color[] columnColors = gDesc.getColumnColors();

                if (columnColors != null && columnColors.length > 0 && columnColors[0] != null)
                {
                    switch (gDesc.getGraphType()) 
                    {
                        // For types 4, 16 and 17, series i gets columnColors[i] on its first
                        // point's interior, plus a black border. Example: three colors color
                        // series 1 and 2.
                        case 4:
                        case 16:
                        case 17:
                        {
                            int len = columnColors.length;
                            for (int i = 1; i < len; i++)
                            {
                                Variant seriesCollectionVar = chartAuto.invoke("SeriesCollection", new Variant[] {new Variant(i)});
                                IDispatch seriesCol;
                                if (seriesCollectionVar != null)
                                {
                                    seriesCol = seriesCollectionVar.getPdispVal();
                                    Automation seriesAuto = new Automation(seriesCol);
                                    Variant pointsVar = seriesAuto.invoke("Points", new Variant[] {new Variant(1)});
                                    IDispatch points;
                                    if (pointsVar != null)
                                    {
                                        points = pointsVar.getPdispVal();
                                        Automation pointsAuto = new Automation(points);
                                        IDispatch interior = pointsAuto.getProperty("Interior").getPdispVal();
                                        new Automation(interior).setProperty("Color", MSOfficeUtil.getVBColor(columnColors[i]));
                                        
                                        IDispatch border = pointsAuto.getProperty("Border").getPdispVal();
                                        new Automation(border).setProperty("Color", new Variant(0));    // Set to black border
                                    }
                                }
                            }                        
                            break;
                        }
                        // Requires exactly two colors. columnColors[1] is applied to every point
                        // of series 1, with the point count taken from gDesc.getData().length.
                        case 7:
                        case 14:
                        {
                            //sets a single solid color for all points
                            if (columnColors.length != 2)
                                break;
                            
                            Variant vbColor = MSOfficeUtil.getVBColor(columnColors[1]);
                            Variant seriesCollectionVar = chartAuto.invoke("SeriesCollection", 
                                new Variant[] {new Variant(1)});
                            IDispatch seriesCol;
                            if (seriesCollectionVar != null)
                            {
                                seriesCol = seriesCollectionVar.getPdispVal();
                                Automation seriesAuto = new Automation(seriesCol);
                                int lenPoints = gDesc.getData().length;
                                // Excel points are numbered from 1, so the loop runs from point 1
                                // up to the data length inclusive.
                                for (int j = 1; j <= lenPoints; j++)
                                {
                                    Variant pointsVar = seriesAuto.invoke("Points", new Variant[] {new Variant(j)});
                                    IDispatch points;
                                    if (pointsVar != null)
                                    {
                                        points = pointsVar.getPdispVal();
                                        Automation pointsAuto = new Automation(points);
                                        IDispatch interior = pointsAuto.getProperty("Interior").getPdispVal();
                                        new Automation(interior).setProperty("Color", vbColor);

                                        IDispatch border = pointsAuto.getProperty("Border").getPdispVal();
                                        new Automation(border).setProperty("Color", new Variant(0));    // Set to black
                                    } 
                                }
                            }
                            break;
                        }
                        // Point i of series 1 gets columnColors[i]. Unlike the other cases, no
                        // border color is set.
                        case 9:  // each bar gets its own color
                        {
                            Variant seriesCollectionVar = chartAuto.invoke("SeriesCollection", new Variant[] {new Variant(1)});
                            IDispatch seriesCol;
                            if (seriesCollectionVar != null)
                            {
                                seriesCol = seriesCollectionVar.getPdispVal();
                                Automation seriesAuto = new Automation(seriesCol);
                                int len = columnColors.length;
                                for (int i = 1; i < len; i++)
                                {
                                    Variant pointsVar = seriesAuto.invoke("Points", new Variant[] {new Variant(i)});
                                    IDispatch points;
                                    if (pointsVar != null)
                                    {
                                        points = pointsVar.getPdispVal();
                                        Automation pointsAuto = new Automation(points);
                                        IDispatch interior = pointsAuto.getProperty("Interior").getPdispVal();
                                        new Automation(interior).setProperty("Color", MSOfficeUtil.getVBColor(columnColors[i]));
                                    }
                                }
                            }
                            break;
                        }
                        // Other types rebuild chartAuto over chartIDisp, then set each series'
                        // marker background to its color and its marker foreground to black.
                        default:    // color the markers of each series
                        {   
                            int len = columnColors.length;
                            chartAuto = new Automation(chartIDisp);
                            for (int i = 1; i < len; i++)
                            {
                                Variant seriesCollectionVar = chartAuto.invoke("SeriesCollection", new Variant[] {new Variant(i)});
                                IDispatch seriesCol;
                                if (seriesCollectionVar != null)
                                {
                                    seriesCol = seriesCollectionVar.getPdispVal();
                                    Automation seriesAuto = new Automation(seriesCol);
                                    Variant vbColor = MSOfficeUtil.getVBColor(columnColors[i]);
                                    Variant blackColor = new Variant(0);
                                    seriesAuto.setProperty("MarkerBackgroundColor", vbColor);
                                    seriesAuto.setProperty("MarkerForegroundColor", blackColor);
                                }
                            }                        
                            break;
                        }
                    }
                }
            }
        };
        try
        {
            ExcelApplication.runExcelAction(action);
        }
        catch (Exception e)
        {
            // Failures are logged, and any colors already applied remain on the chart.
            SysLog.log(3, e, new IString(CLASS, 65347,
                         "Failed to set colors in Excel for this export"));
        }
        finally
        {
            action = null;
        }
    }

    /**
     * Blanks the cells at the address in columnName on the data sheet by writing an empty value.
     * The column itself is not removed.
     */
    public void removeColumn(final String columnName)
    {
        Runnable action = new Runnable()
        {

            public void run()
            {
                Automation xMSSheet = getDataSheet();
                IDispatch xRange =
                    xMSSheet.getProperty(RANGE, columnName).getPdispVal();

                new Automation(xRange).setProperty(VALUE, "");
            }
        };
        try
        {
            ExcelApplication.runExcelAction(action);
        }
        catch (Exception e)
        {
            SysLog.log(3, e, ResMgr.getMessage(CLASS, 13872,
                                                         "Unable to remove column."));
        }
        finally
        {
            action = null;
        }

    }

    /**
     * Sets if this chart is using the multi axis graph type.
     */
    public void setMultiAxis(boolean multiaxis)
    {
        // Takes effect on the next call to set2dData or set2dDataSeries. Series already placed are
        // not moved.
        this.multiaxis = multiaxis;
    }
    
    /**
     * Resolves the sheet named by dataSheetName, or returns null when the lookup fails.
     */
    private Automation getDataSheet()
    {
        return getSheet(dataSheetName);
    }
    
    /**
     * Lookup failures are printed and turned into null. Callers that dereference the result then
     * fail inside their own action, where the error is caught.
     */
    private Automation getSheet(String sheetName)
    {
        try 
        {
            return workbook.getSheet(sheetName);
        } 
        catch (MSOfficeException e) 
        {
            e.printStackTrace();
            return null;
        }        
    }
    
    /**
     * Same lookup and failure handling as getSheet, for legendSheetName.
     */
    private Automation getLegendSheet()
    {
        try 
        {
            return workbook.getSheet(legendSheetName);
        } 
        catch (MSOfficeException e) 
        {
            e.printStackTrace();
            return null;
        }        
    }
    
    /**
     * All IDispatch property writes in this class delegate to the workbook.
     */
    private void setProperty(IDispatch dispatch, String propertyName, Object value)
    {
        workbook.setProperty(dispatch, propertyName, value);
    }
    
    /**
     * The Automation overload passes false as the workbook's fourth argument.
     */
    private void setProperty(Automation auto, String propertyName, Object value)
    {
        workbook.setProperty(auto, propertyName, value, false);
    }
    
    /**
     * Delegates to the workbook's static reader, so it can be called without a chart existing.
     */
    private IDispatch getProperty(IDispatch dispatch, String propertyName)
    {
        return ExcelWorkbook.getProperty(dispatch, propertyName);
    }
}
