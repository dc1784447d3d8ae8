/*
 * Holds the integer codes that ExcelEmulator hands to ExcelChart: chart types, axis identifiers,
 * the primary and secondary axis groups, and whether data series run by rows or by columns.
 * Subclasses read them directly by name, and the axis and group codes are public so other classes
 * can use them too.
 */
package com.elranex.common.gui.export;

public abstract class ExcelEmulatorCommon
{
    /**
     * Chart type codes named after Excel's chart types. ExcelEmulator uses a few of them, such as
     * XLXYSCATTERLINES, XLAREA, XLBARCLUSTERED, XLCOLUMNCLUSTERED, XLSURFACE and XLSURFACETOPVIEW,
     * as the first argument to set2dData, set2dDataSeries and setSurfaceData.
     */
    protected static final int XL3DAREA = -4098;
    protected static final int XL3DAREASTACKED = 78;
    protected static final int XL3DAREASTACKED100 = 79;
    protected static final int XL3DBARCLUSTERED = 60;
    protected static final int XL3DBARSTACKED = 61;
    protected static final int XL3DBARSTACKED100 = 62;
    protected static final int XL3DCOLUMN = -4100;
    protected static final int XL3DCOLUMNCLUSTERED = 54;
    protected static final int XL3DCOLUMNSTACKED = 55;
    protected static final int XL3DCOLUMNSTACKED100 = 56;
    protected static final int XL3DLINE = -4101;
    protected static final int XL3DPIE = -4102;
    protected static final int XL3DPIEEXPLODED = 70;
    protected static final int XLAREA = 1;
    protected static final int XLAREASTACKED = 76;
    protected static final int XLAREASTACKED100 = 77;
    protected static final int XLBARCLUSTERED = 57;
    protected static final int XLBAROFPIE = 71;
    protected static final int XLBARSTACKED = 58;
    protected static final int XLBARSTACKED100 = 59;
    protected static final int XLBUBBLE = 15;
    protected static final int XLBUBBLE3DEFFECT = 87;
    protected static final int XLCOLUMNCLUSTERED = 51;
    protected static final int XLCOLUMNSTACKED = 52;
    protected static final int XLCOLUMNSTACKED100 = 53;
    protected static final int XLCONEBARCLUSTERED = 102;
    protected static final int XLCONEBARSTACKED   = 103;
    protected static final int XLCONEBARSTACKED100= 104;
    protected static final int XLCONECOL   = 105;
    protected static final int XLCONECOLCLUSTERED = 99;
    protected static final int XLCONECOLSTACKED = 100;
    protected static final int XLCONECOLSTACKED100 = 101;
    protected static final int XLCYLINDERCOL     = 98;
    protected static final int XLCYLINDERCOLCLUSTERED = 92;
    protected static final int XLCYLINDERCOLSTACKED = 93;
    protected static final int XLCYLINDERCOLSTACKED100 = 94;
    protected static final int XLDOUGHNUT = -4120;
    protected static final int XLDOUGHNUTEXPLODED = 80;
    protected static final int XLLINE = 4;
    protected static final int XLLINEMARKERS = 65;
    protected static final int XLLINEMARKERSSTACKED = 66;
    protected static final int XLLINEMARKERSSTACKED100 = 67;
    protected static final int XLLINESTACKED = 63;
    protected static final int XLLINESTACKED100 = 64;
    protected static final int XLPIE = 5;
    protected static final int XLPIEEXPLODED = 69;
    protected static final int XLPIEOFPIE = 68;
    protected static final int XLPYRAMIDBARCLUSTERED = 109;
    protected static final int XLPYRAMIDBARSTACKED = 110;
    protected static final int XLPYRAMIDBARSTACKED100 = 111;
    protected static final int XLPYRAMIDCOL          = 112;
    protected static final int XLPYRAMIDCOLCLUSTERED = 106;
    protected static final int XLPYRAMIDCOLSTACKED   = 107;
    protected static final int XLPYRAMIDCOLSTACKED100= 108;
    protected static final int XLRADAR = -4151;
    protected static final int XLRADARFILLED = 82;
    protected static final int XLRADARMARKERS = 81;
    protected static final int XLSTOCKHLC = 88;
    protected static final int XLSTOCKOHLC = 89;
    protected static final int XLSTOCKVHLC = 90;
    protected static final int XLSTOCKVOHLC = 91;
    protected static final int XLSURFACE = 83;
    protected static final int XLSURFACETOPVIEW = 85;
    protected static final int XLSURFACETOPVIEWWIREFRAME = 86;
    protected static final int XLSURFACEWIREFRAME = 84;
    protected static final int XLXYSCATTER = -4169;
    protected static final int XLXYSCATTERLINES = 74;
    protected static final int XLXYSCATTERLINESNOMARKERS = 75;
    protected static final int XLXYSCATTERSMOOTH = 72;
    protected static final int XLXYSCATTERSMOOTHNOMARKERS = 73;
    /**
     * Axis identifiers passed to ExcelChart's setAxis and setAxisMinMax to choose which axis gets
     * a title or a range.
     */
    public static final int XLCATEGORY = 1;
    public static final int XLVALUE = 2;
    public static final int XLSERIESAXIS = 3;  // series (depth) axis of 3D charts
    public static final int XLVALUE_SECONDARY = 4; // used on secondary value axis
    /**
     * Axis group codes; XLPRIMARY is passed to setFrequencyData to place frequency data on the
     * primary axis.
     */
    public static final int XLPRIMARY = 1;
    public static final int XLSECONDARY = 2;
    /**
     * Orientation of the data series. ExcelEmulator passes XLCOLUMNS to set2dData and
     * setSurfaceData, so each column of the range becomes one series.
     */
    protected static final int XLROWS = 1;
    protected static final int XLCOLUMNS = 2;
}
