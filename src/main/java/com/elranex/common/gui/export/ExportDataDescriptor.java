package com.elranex.common.gui.export;

import com.elranex.common.gui.Utility;

import java.awt.Color;
import java.util.ArrayList;

/**
 * This class provides the ability for the Export Menu action in the GraphViewer
 * and SpreadSheet to communicate the data to be exported, in a common format.
 * You should create an ExportDataDescriptor that completely describes the data
 * you would like to export from the Export Menu in your GUI.
 * 
 */
public class ExportDataDescriptor {
    /** Tag for overriding the X axis title. */
    public static final String OVERRIDE_X_AXIS_TITLE = "X_AXIS_TITLE";

    /** Tag for overriding the Y axis title. */
    public static final String OVERRIDE_Y_AXIS_TITLE = "Y_AXIS_TITLE";

    /** Tag for overriding the Z axis title. */
    public static final String OVERRIDE_Z_AXIS_TITLE = "Z_AXIS_TITLE";

    /**
     * Tab names fall back to these constants whenever a setter receives null, so the getters never
     * return null.
     */
    private static final String DEFAULT_DATA_TABNAME = "Data";
    private static final String DEFAULT_LEGEND_TABNAME = "Legend";
    /**
     * A single shared empty array returned by getRowNames when no names were set, so callers can
     * iterate without a null check.
     */
    private static final String[] NO_ROW_NAMES = new String[0];

    private String dataTabName = DEFAULT_DATA_TABNAME;
    private String legendTabName = DEFAULT_LEGEND_TABNAME;

    private String[] columnNames;
    private Color[] columnColors;
    /**
     * Only one of data and strAr is set by the constructors; the other is filled lazily by getData
     * or getStringData and then cached.
     */
    private double[][] data;
    private String[][] strAr;
    /**
     * Extra segments exported together with this one; index 0 of the segment list is always this
     * descriptor itself.
     */
    private ArrayList<ExportDataDescriptor> moreBlocks = new ArrayList<ExportDataDescriptor>();
    private String[] rowNames;
    /**
     * Records whether the cached strAr was built with NaN filtering, so getStringData can tell
     * whether the cache still matches a request.
     */
    private boolean didFilterNaN = false;

    /**
     * Create a descriptor of the specified data with default column names.
     * 
     * @param dataIn
     *            the data to be exported
     */
    public ExportDataDescriptor(final double[][] dataIn) {
        this(dataIn, null);
    }

    /**
     * Construct an ExportDataDescriptor of the specified data with the
     * specified column names.
     * 
     * @param dataIn
     *            the data to be exported
     * @param columnNames
     *            the names of the columns of data from the dataIn array
     */
    public ExportDataDescriptor(final double[][] dataIn,
            final String[] columnNames) {
        this(dataIn, columnNames, DEFAULT_DATA_TABNAME);
    }

    /**
     * Construct an ExportDataDescriptor of the specified data with the
     * specified column names and tab name.
     * 
     * @param dataIn
     *            the data to be exported
     * @param columnNames
     *            the names of the columns of data from the dataIn array
     * @param dataTabNameIn
     *            a name for the tab for data in a spreadsheet
     */
    public ExportDataDescriptor(final double[][] dataIn,
            final String[] columnNames, final String dataTabNameIn) {
        data = dataIn;
        setColumnNames(columnNames);
        setDataTabName(dataTabNameIn);
    }

    /**
     * Construct an ExportDataDescriptor with the specified data in String form.
     * 
     * @param dataIn
     *            the data to be exported
     */
    public ExportDataDescriptor(final String[][] dataIn) {
        this(dataIn, null);
    }

    /**
     * Construct an ExportDataDescriptor with the specified data in String form
     * and the specified column names.
     * 
     * @param dataIn
     *            the data to be exported
     * @param columnNames
     *            the names of the columns of data from the dataIn array
     */
    public ExportDataDescriptor(final String[][] dataIn,
            final String[] columnNames) {
        this(dataIn, columnNames, DEFAULT_DATA_TABNAME);
    }

    /**
     * Construct an ExportDataDescriptor of the specified data in String form
     * with the specified column names and tab name.
     * 
     * @param dataIn
     *            the data to be exported
     * @param columnNames
     *            the names of the columns of data from the dataIn array
     * @param dataTabNameIn
     *            a name for the tab for data in a spreadsheet
     */
    public ExportDataDescriptor(final String[][] dataIn,
            final String[] columnNames, final String dataTabNameIn) {
        strAr = dataIn;
        setColumnNames(columnNames);
        setDataTabName(dataTabNameIn);
    }

    /**
     * Add a data segment to this descriptor.
     * 
     * @param descr
     *            the data segment that is being added
     */
    public void add(final ExportDataDescriptor descr) {
        moreBlocks.add(descr);
    }

    /**
     * Counts this descriptor plus every added block, so the result is never less than 1.
     */
    public int getNumDataSegments() {
        return 1 + moreBlocks.size();
    }

    /**
     * Index 0 returns this descriptor and index i returns the (i - 1)th added block; an index out
     * of range throws from the list.
     */
    public ExportDataDescriptor getDataSegment(final int i) {
        return (i == 0) ? this : moreBlocks.get(i - 1);
    }

    /**
     * Set the names of the columns for the data - these will be used as column
     * headings in the SpreadSheet component for export.
     * 
     * @param columnNamesIn
     *            an array containing names for each column of data from the
     *            dataIn array, or null
     */
    public void setColumnNames(final String[] columnNamesIn) {
        if (columnNamesIn != null) {
            // The caller's array is cloned before HTML is stripped, so the caller's own array is
            // left untouched.
            columnNames = columnNamesIn.clone();
            for (int i = 0; i < columnNames.length; i++) {
                columnNames[i] = Utility.removeHtml(columnNames[i]);
            }
        } else {
            columnNames = columnNamesIn;
        }
    }

    /**
     * Get the names of the columns for the data - these will be used as column
     * headings in the SpreadSheet component for export.
     * 
     * @return an array containing names for each column of data from the dataIn
     *         array or null if no names given
     */
    public String[] getColumnNames() {
        return columnNames;
    }

    /**
     * Set the colors of each column of data to be exported from the Graph
     * Viewer. Note: this is only needed when exporting data from the Graph
     * Viewer.
     * 
     * @param columnColors
     *            A Color[] with an entry for each column of data
     */
    public void setColumnColors(final Color[] columnColors) {
        this.columnColors = columnColors;
    }

    /**
     * Get the colors of each column of data to be exported from the Graph
     * viewer. This will be null if you have not specified the array in
     * setColumnColors.
     * 
     * @return Array of colors associated with each column of data.
     */
    public Color[] getColumnColors() {
        return columnColors;
    }

    /**
     * Set the names of each row of data. These will be used as axis labels when
     * exporting to the Graph Viewer.
     * 
     * @param rowNamesIn
     *            A String[] with an entry for each row of data to be exported.
     */
    public void setRowNames(final String[] rowNamesIn) {
        // clean the strings before they get to a spreadsheet
        if (rowNamesIn != null) {
            // Cloned for the same reason as the column names: stripping HTML must not change the
            // caller's array.
            rowNames = rowNamesIn.clone();
            for (int i = 0; i < rowNames.length; i++) {
                rowNames[i] = Utility.removeHtml(rowNames[i]);
            }
        } else {
            rowNames = rowNamesIn;
        }
    }

    /**
     * Get the names of each row of data. These will be used as axis labels when
     * exporting to the Graph Viewer. This will return an array of length 0, if
     * no names specified.
     * 
     * @return A String[] with an entry for each row of data to be exported.
     */
    public String[] getRowNames() {
        return (rowNames != null) ? rowNames : NO_ROW_NAMES;
    }

    /**
     * Get the data to export, in a double array. Users may call
     * {@link #getNumRows()} and {@link #getNumColumns()} in order to calculate
     * the length/size of this double array.
     * 
     * @return the data to export in a double array
     */
    public double[][] getData() {
        // String data is parsed once and cached in data. The size is taken from the first row, so
        // ragged rows or an empty outer array make this fail.
        if (data == null && strAr != null) {
            try {
                double[][] dataTmp = new double[strAr.length][strAr[0].length];
                for (int iRow = 0; iRow < strAr.length; iRow++) {
                    for (int iCol = 0; iCol < strAr[0].length; iCol++) {
                        dataTmp[iRow][iCol] = Double
                                .parseDouble(strAr[iRow][iCol]);
                    }
                }
                // data is assigned only after every cell has parsed, so a failed parse leaves data
                // null and a later call retries the parse.
                data = dataTmp;
            } catch (Exception ex) {
            }
        }
        return data;
    }

    /**
     * Provide a String-aware version of the data.
     * 
     * NOTE: this should really only be called on data that contains actual
     * String data. If you have double[][] data, it will incur extra overhead
     * converting from double to String format. The preferred method in this
     * case is to use getData instead.
     * 
     * @return String data
     */
    public String[][] getStringData() {
        // Reuses the filter flag of the current cache, so the cached strings are returned without
        // being rebuilt.
        return getStringData(didFilterNaN);
    }

    /**
     * Provide a String-aware version of the data.
     * 
     * NOTE: this should really only be called on data that contains actual
     * String data. If you have double[][] data, it will incur extra overhead
     * converting from double to String format. The preferred method in this
     * case is to use getData instead.
     * 
     * @param filterNaN
     *            whether to exclude NaN (Not a Number) values from export
     * @return String data
     */
    public String[][] getStringData(final boolean filterNaN) {
        // Using already existing StringData is valid only if the requested
        // filtering flag is the same as it was it when string data was created.
        if (strAr != null) {
            // The cache is reused only when the filter flag matches. Otherwise it is rebuilt from
            // data, or returned unchanged when there is no numeric data to rebuild from.
            if (didFilterNaN == filterNaN) {
                return strAr;
            }
        }

        if (data != null) {
            try {
                String[][] strArTmp = new String[data.length][data[0].length];

                for (int iRow = 0; iRow < data.length; iRow++) {
                    for (int iCol = 0; iCol < data[0].length; iCol++) {
                        if (filterNaN && Double.isNaN(data[iRow][iCol])) {
                            strArTmp[iRow][iCol] = "";
                        } else if (data[iRow][iCol] == Double.MAX_VALUE) {
                            strArTmp[iRow][iCol] = "";
                        } else {
                            strArTmp[iRow][iCol] = Double.toString(data[iRow][iCol]);
                        }
                    }
                }

                // The cache and its flag are updated together, so the flag always describes the
                // cached strAr.
                strAr = strArTmp;
                didFilterNaN = filterNaN;
            } catch (Exception ex) {
            }
        }

        return strAr;
    }

    /**
     * Used to inquire about the number of rows being exported.
     * 
     * @return the number of rows exported
     */
    public int getNumRows() {
        // Numeric data takes precedence over string data when both are cached.
        if (data != null) {
            return data.length;
        } else if (strAr != null) {
            return strAr.length;
        }

        return 0;
    }

    /**
     * Used to inquire about the number of columns being exported.
     * 
     * @return the number of columns exported
     */
    public int getNumColumns() {
        if (data != null) {
            if (data.length > 0) {
                return data[0].length;
            }
        } else if (strAr != null) {
            if (strAr.length > 0) {
                return strAr[0].length;
            }
        }

        // With no rows the column count comes from the column names, so an empty table can still
        // report its headers.
        if (columnNames != null) {
            return columnNames.length;
        }

        return 0;
    }

    /**
     * Obtain the specified name for the tab that will be used if this data is
     * exported to the SpreadSheet component.
     * 
     * @return the name of the tab where the data will be exported
     */
    public String getDataTabName() {
        return dataTabName;
    }

    /**
     * Set a name to be used as the tab name if this data is exported to the
     * SpreadSheet component.
     * 
     * @param nameIn
     *            a name for the SpreadSheet tab for this data
     */
    public void setDataTabName(final String nameIn) {
        dataTabName = nameIn;
        if (dataTabName == null) {
            dataTabName = DEFAULT_DATA_TABNAME;
        }
    }

    public String getLegendTabName() {
        return legendTabName;
    }

    public void setLegendTabName(final String nameIn) {
        legendTabName = nameIn;
        if (legendTabName == null) {
            legendTabName = DEFAULT_LEGEND_TABNAME;
        }
    }

    /**
     * Are we exporting a graph?
     * 
     * @return true of this is graph export, false otherwise
     */
    public boolean isGraph() {
        // Graph descriptors override this to return true.
        return false;
    }
}
