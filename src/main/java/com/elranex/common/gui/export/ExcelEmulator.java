/*
 * Exports an ExportDataDescriptor into a new Excel workbook and, when the descriptor describes a
 * graph, builds a matching Excel chart from it. The constructor runs init, which creates the
 * workbook and names its data and legend sheets, and stores any failure in initError instead of
 * throwing. setupChart must be called next: it rethrows that failure, writes the data array, then
 * picks init2dChart or init3dChart by the number of dimensions and fills the legend sheet with
 * initLegend. The static openGraphInExcel and saveGraphAsExcel run this sequence, either showing
 * Excel with progress or saving the workbook to a file and releasing Excel.
 */
package com.elranex.common.gui.export;

import com.elranex.common.gui.DelayedStatus;
import com.elranex.common.i18n.IString;
import com.elranex.common.mstools.excel.ExcelApplication;
import com.elranex.common.mstools.excel.ExcelChart;
import com.elranex.common.mstools.excel.ExcelWorkbook;
import com.elranex.common.mstools.utils.ComponentUtils;
import com.elranex.common.mstools.utils.MSOfficeException;
import com.elranex.common.mstools.utils.MSOfficeUtil;
import com.elranex.sdk.log.SysLog;
import com.elranex.sdk.resmgr.ResMgr;
import com.elranex.sdk.visual.VisualOptions;
import com.elranex.sdk.visual.options.AbstractVisualOptions2D;
import com.elranex.sdk.visual.options.OptionNotSetException;

import java.awt.Component;
import java.io.File;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JOptionPane;

public class ExcelEmulator extends ExcelEmulatorCommon
{
    /**
     * Owner class passed to ResMgr and IString, so each localized message here is looked up under
     * this class together with its numeric key.
     */
    private         static final transient  Class<ExcelEmulator> CLASS          = ExcelEmulator.class;
    /**
     * Source of the sheet names, the column count and the data array; it is also the graph
     * descriptor when it describes a graph.
     */
    private         final                   ExportDataDescriptor dataDesc;
    /**
     * Null when the data is not a graph, in which case setupChart writes only the data array and
     * adds no series, axes or legend.
     */
    private         final                   ExportGraphDescriptor graphDesc;
    /**
     * Used only by init2dChart, and only when it is an AbstractVisualOptions2D, to take fixed axis
     * bounds.
     */
    private         final                   VisualOptions       options;

    /**
     * Created by init; it stays null when the ExcelWorkbook constructor fails, which turns the
     * public instance methods into no-ops.
     */
    private         ExcelWorkbook           excelWorkbook   = null;
    /**
     * Created by setupChart through addChart; init2dChart, init3dChart and initLegend all rely on
     * it being set first.
     */
    private         ExcelChart              chart           = null;
    private         String                  dataSheetName   = null;
    private         String                  legendSheetName = null;
    private         File                    workbookFile    = null;
    /**
     * Failure caught during init, held so the constructor never throws and setupChart can report
     * it later.
     */
    private         Exception               initError       = null;

    /**
     * @param dataDesc The data to export; used as the graph descriptor if it describes a graph
     */
    public ExcelEmulator( ExportDataDescriptor dataDesc, VisualOptions options )
    {
        this.dataDesc   = dataDesc;
        // The cast relies on isGraph() being true only for ExportGraphDescriptor instances.
        this.graphDesc  = (dataDesc.isGraph() ? (ExportGraphDescriptor)dataDesc : null);
        this.options    = options;

        // Runs last so that dataDesc is already assigned when init reads the sheet names and
        // column count.
        this.init();
    }


    /**
     * Writes the data and builds the chart; status may be null, as saveGraphAsExcel passes it. A
     * chart the 2D or 3D setup rejects is deleted again rather than reported as an error.
     */
    public void setupChart(DelayedStatus status) throws MSOfficeException
    {
        if( this.initError != null )
        {
            // An MSOfficeException is rethrown as it is; any other init failure is wrapped in one.
            throw ( this.initError instanceof MSOfficeException ) ? (MSOfficeException)this.initError : new MSOfficeException( this.initError );
        }
        // The workbook is null only if init failed; that failure is thrown above, and the other
        // public methods here then do nothing.
        if( null != this.excelWorkbook )
        {
            // The chart gets the same data and legend sheet names that init gave the workbook's
            // sheets.
            this.chart = this.excelWorkbook.addChart();

            this.chart.setDataSheetName( this.dataDesc.getDataTabName() );
            this.chart.setLegendSheetName( this.dataDesc.getLegendTabName() );

            try
            {
                // Called for graph and non-graph data alike; with a null graphDesc this is the
                // only step that runs.
                this.chart.setDataArray( this.graphDesc, this.dataDesc, status );
                if( this.graphDesc != null )
                {
                    int numDim = this.graphDesc.getNumDim();
                    if( numDim == 3 )
                    {
                        // For every 3D type other than 20, the column at A1 is removed before the
                        // surface chart reads the data.
                        if( this.graphDesc.getGraphType() != 20 )
                        {
                            this.chart.removeColumn( "A1" );
                        }
                        // A non-zero result means the type is not handled (20, or any type outside
                        // 21 to 24), so the empty chart is removed. The legend below is still
                        // built in that case.
                        if( this.init3dChart() != 0 )
                        {
                            this.excelWorkbook.deleteChart();
                        }
                        this.initLegend();
                    }
                    else if( numDim == 2 )
                    {
                        // In 2D the legend is filled only when the chart was set up; an
                        // unsupported type deletes the chart and writes no legend.
                        if( this.init2dChart() != 0 )
                        {
                            this.excelWorkbook.deleteChart();
                        }
                        else{
                            this.initLegend();
                        }
                    }
                }
            }
            catch (Throwable e)
            {
                // Warnings are turned off so removing sheets does not prompt the user, and are
                // turned back on before the error is rethrown.
                this.excelWorkbook.enableWarnings(false);
                this.excelWorkbook.removeSheet(this.dataDesc.getLegendTabName());
                // The default sheet named Sheet3 is removed along with the legend sheet, leaving
                // the workbook without those sheets after a failed chart.
                this.excelWorkbook.removeSheet("Sheet3");
                this.excelWorkbook.enableWarnings(true);
                // Any Throwable, including runtime errors from the descriptors, reaches the caller
                // as an MSOfficeException.
                throw ( e instanceof MSOfficeException ) ? (MSOfficeException)e : new MSOfficeException( e );
            }
        }
    }


    /**
     * Does nothing when init failed to create the workbook.
     */
    public void enableExcelWarnings( boolean warn )
    {
        if( this.excelWorkbook != null )
        {
            this.excelWorkbook.enableWarnings( warn );
        }
    }

    /**
     * The flag is passed to the application boxed as a Boolean; thread interruption and invocation
     * failures are only printed, so callers never see them.
     */
    public void setExcelVisibile( boolean vis )
    {
        try
        {
            if( null != this.excelWorkbook )
            {
                this.excelWorkbook.getExcelApplication().setVisible( new Boolean( vis ) );
            }
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
        catch (InvocationTargetException e)
        {
            e.printStackTrace();
        }
    }
    
    public void saveToFile( File file )
    {
        if( null != this.excelWorkbook )
        {
            // The file is passed by its absolute path, so a relative File resolves against the
            // working directory at this point.
            this.excelWorkbook.saveCopyAs(file.getAbsolutePath());
        }
    }

    public void finish()
    {
        try
        {
            if( null != this.excelWorkbook )
            {
                // Releases Excel through the static ExcelApplication call; the workbook reference
                // is then dropped once the application reports it is no longer running.
                ExcelApplication.releaseExcel(true);
            }
            if( this.excelWorkbook.getExcelApplication() != null && !this.excelWorkbook.getExcelApplication().isRunning())
            {
                this.excelWorkbook = null;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Initialization method that is called when this object is constructed.
     */
    private void init()
    {
        // The registry version picks how many columns a data sheet may hold: 16383 for 12.0 or
        // 14.0 and 255 for any other value.
        String version = MSOfficeUtil.getExcelVersionFromRegistry();
        boolean isGoodVersion = version.equals( "12.0" ) || version.equals( "14.0" );
        int columnLimit = isGoodVersion ? 16383 : 255; 

        try
        {
            this.excelWorkbook = new ExcelWorkbook( this.workbookFile,  null);

            // Add a workbook to excel
            this.excelWorkbook.addWorkbook();

            this.dataSheetName = this.dataDesc.getDataTabName();
            this.legendSheetName = this.dataDesc.getLegendTabName();
            int numCols = this.dataDesc.getNumColumns();
            // Despite its name, sheets is the remainder of numCols divided by columnLimit, used to
            // round the sheet count up.
            int sheets = numCols % columnLimit;
            // Sheet count is the ceiling of numCols / columnLimit. For example 600 columns with a
            // limit of 255 gives a remainder of 90, (600 - 90) / 255 = 2, and the remainder bumps
            // it to 3 sheets.
            int numSheets = (numCols - sheets) / columnLimit;
            if( sheets > 0 )
            {
                numSheets++;
            }
                                    
            // Adds one sheet fewer than numSheets, since the first data sheet is an existing sheet
            // of the new workbook.
            for( int i = 1; i < numSheets; i++ )
            {
                // a null name leaves the default sheet name in place
                this.excelWorkbook.addSheet(null);
            }
            // Sheet indexes start at 1. With 3 data sheets named Data, the names become Data,
            // Data1 and Data2 at indexes 1 to 3, and the legend name goes to index 4.
            this.excelWorkbook.setSheetName( 1, dataSheetName );
            for( int i = 1; i < numSheets; i++ )
            {
                this.excelWorkbook.setSheetName( i + 1, dataSheetName + i );
            }
            // The legend name goes to the sheet directly after the last data sheet.
            this.excelWorkbook.setSheetName( numSheets + 1, legendSheetName );
        }
        catch (Exception e)
        {
            // The error is kept rather than thrown; setupChart rethrows it on its first call.
            e.printStackTrace();
            this.initError = e;
        }

    }

    /**
     * Sets up the data series and axes of a 2D chart.
     * @return 0 on success, 1 if the graph type is not supported
     */
    private int init2dChart() throws MSOfficeException
    {
        // The cast assumes the graph descriptor is 2D; setupChart only calls this method when
        // getNumDim() returns 2.
        ExportGraph2DDescriptor gDesc = (ExportGraph2DDescriptor)(this.graphDesc);
        if( gDesc.getNumDim() != 2 )
        {
            return 1;
        }

        boolean multiAxis = gDesc.isMultiAxis();
        // This value holds for the types that do not use data segments; the segmented case below
        // replaces it with the OR of its segments' flags.
        this.chart.setMultiAxis( multiAxis );
        switch( gDesc.getGraphType() )
        {
            case 0:
            case 8:
            case 11:
            case 12:
            case 13:
            {
                ComponentUtils.getExcelRange(  1, 1,
                                               gDesc.getNumRows() + 1,
                                               gDesc.getNumColumns() );
                
                // Each data segment becomes its own series in the chart.
                int numSegments = gDesc.getNumDataSegments();
                
                String[] seriesNames        = new String[numSegments];
                String[] msCategoryRanges   = new String[numSegments];
                String[] msValueRanges      = new String[numSegments];
                boolean yAxis2              = false;

                for( int j = 0; j < numSegments; j++ )
                {
                    ExportGraph2DDescriptor gSegDesc = (ExportGraph2DDescriptor)gDesc.getDataSegment( j );
                    // each segment occupies two columns: category values, then data values
                    msCategoryRanges[j]    =  ComponentUtils.getExcelRange( 2, 2 * j + 1, gSegDesc.getNumRows() + 1, 2 * j + 1 );
                    // Rows start at 2 to skip the header row. For segment j = 1 the category
                    // values are column 3 and the data values column 4, rows 2 to numRows + 1.
                    msValueRanges[j]       =  ComponentUtils.getExcelRange( 2, 2 * j + 2, gSegDesc.getNumRows() + 1, 2 * j + 2 );
                    // The series name is the segment's second column name, the header above its
                    // value column.
                    seriesNames[j]         = gSegDesc.getColumnNames()[1];
                    // The chart uses a secondary y axis if any one segment is multi axis.
                    yAxis2 |= gSegDesc.isMultiAxis();
                }
                
                
                this.chart.setMultiAxis( yAxis2 );

                // Add the MS Excel Chart data series
                this.chart.set2dDataSeries( ExcelEmulatorCommon.XLXYSCATTERLINES, seriesNames, msCategoryRanges, msValueRanges, gDesc.getNumSeriesY1() );
                // Apply the axis settings of the remaining data segments
                for(int j = 1; j < numSegments; j++)
                {
                    // Segment 0 is skipped here; the top level descriptor's axis settings are
                    // applied by the setUpWorkbook call at the end of this method.
                    setUpWorkbook( (ExportGraph2DDescriptor) gDesc.getDataSegment(j), chart );
                }
                break;
            }
            case 1:
            {
                // Starts at row 2, so the header row is left out and every column from 1 to
                // numColumns is charted.
                String xyDataDescription =  ComponentUtils.getExcelRange(  2, 1,
                                                            gDesc.getNumRows() + 1,
                                                            gDesc.getNumColumns() );

                this.chart.set2dData( ExcelEmulatorCommon.XLXYSCATTER, ExcelEmulatorCommon.XLCOLUMNS, xyDataDescription );

                this.chart.setChartColor( this.graphDesc );
                break;
            }
            case 3:
            {
                
                // The data range starts at column 2 and includes the header row; the first column
                // is given to setAreaGraphData below as the x values.
                String xyDataDescription =  ComponentUtils.getExcelRange(  1, 2,
                                                            gDesc.getNumRows() + 1,
                                                            gDesc.getNumColumns() );

                this.chart.set2dData( ExcelEmulatorCommon.XLAREA, ExcelEmulatorCommon.XLCOLUMNS, xyDataDescription );

                String xvalDataDescription = ComponentUtils.getExcelRange( 2, 1,
                                                            gDesc.getNumRows() + 1,
                                                            1);
                this.chart.setAreaGraphData( 1, xvalDataDescription );
                
                break;
            }
            case 9:
            {
                // For this type the column count bounds the third range argument, and the range is
                // fixed to columns 1 and 2.
                String xyDataDescription =  ComponentUtils.getExcelRange( 1, 1, gDesc.getNumColumns() - 1, 2 );
                
                this.chart.set2dData( XL3DBARCLUSTERED, XLCOLUMNS, xyDataDescription );
                
                this.chart.setChartColor( this.graphDesc );

                break;
            }
            case 4:
            {
                String xyDataDescription =  ComponentUtils.getExcelRange( 1, 2, gDesc.getNumRows() + 1, gDesc.getNumColumns() );
                this.chart.set2dData( ExcelEmulatorCommon.XLBARCLUSTERED, XLCOLUMNS, xyDataDescription );
                // Frequency data is placed on the primary axis.
                this.chart.setFrequencyData( gDesc, XLPRIMARY );

                this.chart.setChartColor( this.graphDesc );
                break;
            }

            case 6:
            {
                int numSeries = gDesc.getNumColumns();
                // Caps the series count at 255. With 300 columns only the first 255 are charted,
                // and the info message below is logged once.
                int validMSExcelColumns = numSeries > 255 ? 255 : numSeries;
                    
                if( validMSExcelColumns != numSeries )
                {
                    SysLog.logInfo(new IString(CLASS, 89836, "Excel only supports up to 255 series of data, this means that this parallel coordinate graph will only display the first 255 rows of data. The remaining data can be found on the data tab of the workbook."));
                }
                
                // excel only supports 255 series here
                String xyDataDescription =  ComponentUtils.getExcelRange( 1, 2, validMSExcelColumns, gDesc.getNumRows() + 1 );
                this.chart.set2dData( ExcelEmulatorCommon.XLXYSCATTERLINES, XLCOLUMNS, xyDataDescription );
                this.chart.setParallelCoordData();
                break;
            }
            case 7:
            case 14:
            {
                String xyDataDescription =  ComponentUtils.getExcelRange( 1, 2, gDesc.getNumRows() + 1, gDesc.getNumColumns() );
                this.chart.set2dData( ExcelEmulatorCommon.XLCOLUMNCLUSTERED, ExcelEmulatorCommon.XLCOLUMNS, xyDataDescription );
                this.chart.setFrequencyData( gDesc, XLPRIMARY );
                this.chart.setChartColor( this.graphDesc );

                break;
            }
            case 16:
            case 17:
            {
                // Every column except the last is charted, header row included.
                String xyDataDescription =  ComponentUtils.getExcelRange( 1, 1, gDesc.getNumRows() + 1, gDesc.getNumColumns() - 1 );
                this.chart.set2dData( ExcelEmulatorCommon.XLCOLUMNCLUSTERED, ExcelEmulatorCommon.XLCOLUMNS, xyDataDescription );
                this.chart.setChartColor( this.graphDesc );

                break;
            }
            default:
            {
                // Any other graph type returns 1 before touching titles or axes, so setupChart
                // deletes the chart.
                return 1;
            }
        }

        // This is arguably one of the most important steps, we look for axis labels
        // and give them to the corresponding excel axis
        String xTitle = gDesc.getXAxisLabel();
        String yTitle = gDesc.getYAxisLabel();

        // An empty or null title leaves the chart without a title.
        if( gDesc.getTitle() != null && !gDesc.getTitle().equals( "" ) )
        {
            this.chart.setChartTitle( gDesc.getTitle() );
        }

        AbstractVisualOptions2D o2d = null;
        if( this.options instanceof AbstractVisualOptions2D )
        {
            o2d = (AbstractVisualOptions2D)this.options;
        }
        
        try
        {
            // Fixed bounds from the options are used only when auto scaling is off.
            // OptionNotSetException means no bounds were given, and the axis is left as it is.
            if(o2d != null && !o2d.isAutoScaleAxis()) 
            {
                double[] xbounds = o2d.getBoundsXAxis();
                this.chart.setAxis( ExcelEmulatorCommon.XLCATEGORY, xbounds[0], xbounds[1] );
            }
        }
        catch ( OptionNotSetException e )
        {
            // Not set, ignore
        }
        if( xTitle != null )
        {
            this.chart.setAxis( ExcelEmulatorCommon.XLCATEGORY, xTitle );
        }

        
        try
        {
            if(o2d != null && !o2d.isAutoScaleAxis()) 
            {
                double[] ybounds = o2d.getBoundsYAxis();
                this.chart.setAxis( ExcelEmulatorCommon.XLVALUE, ybounds[0], ybounds[1] );
            }
        }
        catch ( OptionNotSetException e )
        {
            // Not set, ignore
        }
        if( yTitle != null )
        {
            this.chart.setAxis( ExcelEmulatorCommon.XLVALUE, yTitle );
        }

        // Runs last, so the descriptor's titles and its x and y min/max are applied after the
        // bounds taken from the options.
        setUpWorkbook( gDesc, this.chart );

        return 0;
    }

    /**
     * Applies one 2D descriptor's title, axis titles and axis ranges to the chart; it is used for
     * the main descriptor and for each data segment after the first.
     */
    private static void setUpWorkbook( ExportGraph2DDescriptor gDesc, ExcelChart chart)
       throws MSOfficeException
    {
        // This is arguably one of the most important steps, we look for axis labels
        // and give them to the corresponding excel axis
        String xTitle = gDesc.getXAxisLabel();
        String yTitle = gDesc.getYAxisLabel();

        if( gDesc.getTitle() != null && !gDesc.getTitle().equals( "" ) )
        {
            chart.setChartTitle( gDesc.getTitle() );
        }

        if( xTitle != null )
        {
            chart.setAxis( ExcelEmulatorCommon.XLCATEGORY, xTitle );
        }

        boolean multiAxis = gDesc.isMultiAxis();
        if( yTitle != null )
        {
            // A multi axis descriptor puts its y title and range on the secondary value axis
            // instead of the primary one.
            chart.setAxis( multiAxis ? ExcelEmulatorCommon.XLVALUE_SECONDARY : XLVALUE, yTitle );
        }

        double[] xRange = gDesc.getXMinMax();

        // A range is applied only when min and max differ; equal values such as 0 and 0 leave this
        // axis range unset here.
        if( xRange[0] != xRange[1] )
        {
            chart.setAxisMinMax( XLCATEGORY, xRange[0], xRange[1] );
        }

        double[] yRange = gDesc.getYMinMax();
        if( yRange[0] != yRange[1] )
        {
            chart.setAxisMinMax( multiAxis ? ExcelEmulatorCommon.XLVALUE_SECONDARY : XLVALUE, yRange[0], yRange[1] );
        }
    }
    /**
     * Sets up the surface data, axes and view of a 3D chart.
     * @return 0 on success, 1 if the graph type is not supported
     */
    private int init3dChart() throws MSOfficeException
    {
        // The cast assumes a 3D descriptor; setupChart only calls this method when getNumDim()
        // returns 3.
        ExportGraph3DDescriptor gDesc = (ExportGraph3DDescriptor)(this.graphDesc);
        if( gDesc.getNumDim() != 3 )
        {
            return 1;
        }
        switch( gDesc.getGraphType() )
        {
            case 20:
            {
                // Type 20 is treated as unsupported; setupChart then deletes the chart but still
                // builds its legend.
                return 1;
            }
            case 21:
            case 22:
            case 23:
            case 24:
            {
                // This is arguably one of the most important steps, we look for axis labels
                // and give them to the corresponding excel axis
                String xTitle = gDesc.getXAxisLabel();
                String yTitle = gDesc.getYAxisLabel();
                String zTitle = gDesc.getZAxisLabel();

                double[] zRange = gDesc.getZMinMax();
                // The third surface argument is this z span divided by 11 for types 21 and 22 (22
                // takes the default branch) and by 15 for 23 and 24. For z from 0 to 30 that is
                // about 2.73 or 2.
                double  stepSize = ( zRange[1] - zRange[0] );
                switch( gDesc.getGraphType() )
                {
                    case 21:
                    {
                        this.chart.setSurfaceData( ExcelEmulatorCommon.XLSURFACETOPVIEW, ExcelEmulatorCommon.XLCOLUMNS, stepSize / 11.0 );
                        break;
                    }
                    case 23:
                    {
                        this.chart.setSurfaceData( ExcelEmulatorCommon.XLSURFACETOPVIEW, ExcelEmulatorCommon.XLCOLUMNS, stepSize / 15.0 );
                        break;
                    }
                    case 24:
                    {
                        this.chart.setSurfaceData( ExcelEmulatorCommon.XLSURFACE, ExcelEmulatorCommon.XLCOLUMNS, stepSize / 15.0 );
                        break;
                    }
                    default:
                    {
                        this.chart.setSurfaceData( ExcelEmulatorCommon.XLSURFACE, ExcelEmulatorCommon.XLCOLUMNS, stepSize / 11.0 );
                        break;
                    }
                }

                if( gDesc.getTitle() != null && !gDesc.getTitle().equals( "" ) )
                {
                    this.chart.setChartTitle( gDesc.getTitle() );
                }

                // The y title goes to the series axis and the z title to the value axis, because
                // the surface's height is plotted on the value axis.
                this.chart.setAxis( ExcelEmulatorCommon.XLCATEGORY, xTitle );
                this.chart.setAxis( ExcelEmulatorCommon.XLSERIESAXIS, yTitle );
                this.chart.setAxis( ExcelEmulatorCommon.XLVALUE, zTitle );
                
                double[] xRange = gDesc.getXMinMax();

                if( xRange[0] != xRange[1] )
                {
                    this.chart.setAxisMinMax( ExcelEmulatorCommon.XLCATEGORY, xRange[0], xRange[1] );
                }

                double[] yRange = gDesc.getYMinMax();
                if( yRange[0] != yRange[1] )
                {
                    this.chart.setAxisMinMax( ExcelEmulatorCommon.XLSERIESAXIS, yRange[0], yRange[1] );
                }

                if( zRange[0] != zRange[1] )
                {
                    this.chart.setAxisMinMax( ExcelEmulatorCommon.XLVALUE, zRange[0], zRange[1] );
                }

                 
                // Types 21 and 23 use the top view chart type, so they skip the elevation and
                // rotation setup below.
                if(gDesc.getGraphType() == 21 ||
                      gDesc.getGraphType() == 23)
                {
                    return 0;
                }
 
                // Sets a default view first: no perspective, elevation 45 and rotation 135. The
                // elevation and rotation are then replaced with values derived from the
                // descriptor, while perspective stays 0.
                this.chart.setPerspective( 0 );
                this.chart.setElevation( Math.abs( 45 ) );
                this.chart.setRotation( 135 );
                this.chart.setPerspective( 0 );

                int ROT_ELEV = gDesc.getXRotation();
                int ROT_PLAN = gDesc.getZRotation();
                // Brings the x rotation into -180 to 180; for example 200 becomes -160.
                while( ROT_ELEV < -180 )
                {
                    ROT_ELEV += 360;
                }
                while( ROT_ELEV > 180 )
                {
                    ROT_ELEV -= 360;
                }

                // The elevation is folded into the range -90 to 90 before it is set.
                int ELEV_INTERM = ROT_ELEV;

                // Folds the elevation into -90 to 90. For example 120 becomes 180 - 120 = 60, and
                // -160 becomes 180 + (-160) = 20.
                if( ELEV_INTERM > 90 )
                {
                    ELEV_INTERM = 180 - ROT_ELEV;
                }

                if( -90 > ELEV_INTERM )
                {
                    ELEV_INTERM = 180 + ROT_ELEV;
                }

                this.chart.setElevation( ELEV_INTERM );

                // Brings the z rotation into -180 to 180 before it is inverted.
                while( ROT_PLAN < -180 )
                {
                    ROT_PLAN += 360;
                }
                while( ROT_PLAN > 180 )
                {
                    ROT_PLAN -= 360;
                }
                // Inverts the direction of rotation and maps the result into 1 to 360. For example
                // 30 gives 330, -90 gives 450 and then 90, and 0 gives 360.
                ROT_PLAN = 360 - ROT_PLAN;
                if( ROT_PLAN < 0 )
                {
                    ROT_PLAN += 360;
                }
                if( ROT_PLAN > 360 )
                {
                    ROT_PLAN -= 360;
                }
                this.chart.setRotation( ROT_PLAN );
                return 0;
            }
            default:
            {
                return 1;
            }
        }//end of switch
    }//end init3dChart


    /**
     * This method initializes the string array that will set the data in the legend sheet in the workbook.
     */
    private void initLegend()
    {
        // let us get our category names (they always seem to be on the first row)

        if( this.graphDesc == null )
        {
            return;
        }

        // Without column names no legend is written. The row count includes one header row, so 3
        // data rows give 4 legend rows.
        String[] columnNames = this.graphDesc.getColumnNames();
        int numRows = 0;
        int numRows2 = this.graphDesc.getNumRows() + 1;
        if( columnNames != null )
        {
            int numColumns = columnNames.length;
            switch( this.graphDesc.getGraphType() )
            {
                case 0:
                case 1:
                case 3:
                case 6:
                case 7:
                case 11:
                case 12:
                case 14:
                case 16:
                case 17:
                case 20:
                {
                    // Falls back to a square table when the row count plus one comes to 0.
                    if( numRows2 == 0 )
                    {
                        numRows2 = numColumns;
                    }
                    // Row 0 holds the column names, and every other cell holds the localized word
                    // for value. With 2 columns and 3 data rows this is a 4 by 2 table.
                    String[][] legendTab = new String[numRows2][numColumns];

                    for( int index1 = 0; index1 < numRows2; index1++ )
                    {
                        for( int index2 = 0; index2 < numColumns; index2++ )
                        {
                            if( index1 == 0 )
                            {
                                legendTab[index1][index2] = columnNames[index2];
                            } else {
                                legendTab[index1][index2] = ResMgr.getMessage( CLASS, 73571, "Value" );
                            }
                        }
                    }
                    // Write string array to Excel sheet
                    this.chart.setLegendTabArray( this.graphDesc, legendTab );
                    break;
                } //end of 'standard 1st column header labels' case_block
                // For surface types the legend is only written when there are exactly 3 column
                // names; any other count writes nothing.
                case 21:
                case 22:
                case 23:
                case 24:
                {
                    // column names should be of size 3
                    if( numColumns == 3)
                    {
                        // A 3 by 3 table: the corner is empty, the rest of the top row labels the
                        // second name, the rest of the first column labels the first name, and the
                        // inner cells label the third name.
                        String[][] legendTab = new String[numColumns][numColumns];
                        
                        for( int index1 = 0; index1 < numColumns; index1++ )
                        {
                            for( int index2 = 0; index2 < numColumns; index2++ )
                            {
                                if(index1 == 0 && index2 == 0 )
                                {
                                    legendTab[index1][index2] = new String() ;
                                }
                                else if ( index1 == 0 && index2 != 0 )
                                {
                                    legendTab[index1][index2] = ResMgr.getMessage( CLASS, 23781, "Value of {0}", columnNames[1] );
                                }
                                else if( index1 != 0 && index2 == 0 )
                                {
                                    legendTab[index1][index2] = ResMgr.getMessage( CLASS, 23781, "Value of {0}", columnNames[0] );
                                }
                                else // index1 > 0 && index2 > 0)
                                {
                                    legendTab[index1][index2] = ResMgr.getMessage( CLASS, 23781, "Value of {0}", columnNames[2] );
                                }
                            }
                        }
                        // Write string array to Excel sheet
                        this.chart.setLegendTabArray( this.graphDesc, legendTab );
                    }
                }//end of 1st row of columns and other rows of numeric values case
                // Types not listed above, such as 4, 8, 9 and 13, get no legend table.
                default:
                {
                    break;
                }
            }
        }//end of check to make sure columnNames is not null
    } //end of initLegend


    /**
     * This method is responsible for handling opening a graph in Excel.
     *
     * @param visualOptions Visual options, for the axis settings.
     *
     * @param parent The window used for as the parent for the delayed status window.
     *
     * @throws ExportException If some problem occurred exporting the data to excel,
     * that cannot be recovered from, this exception will be thrown.
     */
    public static void openGraphInExcel( ExportDataDescriptor tDesc,
                                         VisualOptions        visualOptions,
                                         Component            parent )
      throws ExportException
    {
        // A null descriptor is reported to the user in an error dialog and returns without an
        // exception.
        if( tDesc == null )
        {
            JOptionPane.showMessageDialog( parent, ResMgr.getMessage( CLASS, 5202, "There is no data to export to Excel" ), ResMgr.getMessage( CLASS, 18730, "Failure Exporting Data to Excel" ),
                                           JOptionPane.ERROR_MESSAGE );
            return;
        }

        // The status window steps from 0 to 20 once the workbook exists, then to 100 after the
        // chart is set up.
        DelayedStatus ds = new DelayedStatus( parent, ResMgr.getMessage( CLASS, 31278, "Exporting Data to Excel" ), ResMgr.getMessage( CLASS, 19256, "Initializing Array Of Values" ), null );
        ds.setProgress( 0 );

        ExcelEmulator excelEmulator = new ExcelEmulator( tDesc, visualOptions );
        // Warnings stay off while sheets and charts are built and are turned back on only after a
        // successful setup.
        excelEmulator.enableExcelWarnings( false );
        ds.setProgress( 20 );
        
        try
        {
            excelEmulator.setupChart( ds );
        }
        catch (MSOfficeException e)
        {
            ds.close();
            // On failure Excel is still made visible, so the user sees the partly built workbook,
            // before the error is wrapped in an ExportException.
            excelEmulator.setExcelVisibile( true );
            throw new ExportException(e, new IString( CLASS, 4124, "Error opening graph in Excel" ) );
        }
        ds.setProgress( 100 );

        excelEmulator.setExcelVisibile( true );
        excelEmulator.enableExcelWarnings( true );
        ds.close();
    }
    
    
    /**
     * This method is responsible for saving export data to a file.
     */
    public static void saveGraphAsExcel(ExportDataDescriptor tDesc, VisualOptions options, File excelFile) throws ExportException 
    {
        // A null descriptor is only logged; the method returns without an exception and no file is
        // written.
        if( tDesc == null )
        {
            SysLog.logError( ResMgr.getMessage( CLASS, 83444, "Failure exporting to Excel, there is no data" ) );
            return;
        }

        ExcelEmulator excelEmulator = new ExcelEmulator( tDesc, options );
        // we don't want any suprises for our users.
        excelEmulator.enableExcelWarnings( false );
        try
        {
            // No status window is shown for a save, so null is passed as the status.
            excelEmulator.setupChart( null );
        }
        catch ( MSOfficeException e )
        {
            throw new ExportException(e, new IString( CLASS, 11129, "Error saving graph to Excel" ) );
        }
        
        // Excel stays hidden while the copy is saved, and finish then releases it.
        excelEmulator.setExcelVisibile( false );
        excelEmulator.saveToFile( excelFile );
        excelEmulator.finish();
    }
}
