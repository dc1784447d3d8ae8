package com.elranex.common.gui.export;

import com.elranex.common.SDKUtils;
import com.elranex.common.i18n.IString;
import com.elranex.sdk.vars.VariableException;

import java.awt.Component;
import java.io.PrintWriter;

/**
 * Abstract action class which is an extension of an AbstractExportAction.
 * Directions are provided on implementing the different getTable methods.
 */
public abstract class AbstractExportTableDataAction extends AbstractExportAction
{
    private static final transient Class CLASS = AbstractExportTableDataAction.class;

    /**
     * Format keys understood by exportText; XML_FORMAT is not dispatched there, so it produces no
     * output.
     */
    protected static final String TEXT_FORMAT = "default";
    protected static final String HTML_FORMAT = "html";
    protected static final String XML_FORMAT = "xml";

    public AbstractExportTableDataAction(Component parentComp, String menuText, char accelerator, int acceleratorMask)
    {
        super(parentComp, menuText, accelerator, acceleratorMask);
    }

    /**
     * Defaults to true, so callers read getNumericDataTable; subclasses with non-numeric cells
     * must return false and supply getObjectDataTable.
     */
    protected boolean isNumericOnly() throws ExportException{
        return true;
    }

    /**
     * If the specified table implements a popup's with row headers, then the renderer which handles these row headers
     * should set this table data, so that the information can be used for exporting out to different formats.
     * @return 2 dim String[][] representing row headers, null is returned if no table is set.
     */
    protected String[][] getRowHeaderTable() throws ExportException
    {
        return null;
    }

    protected int getNumRowHeaderColumns() throws ExportException
    {
        String[][] rowHeaderTable = getRowHeaderTable();
        int retVal = 0;

        if (rowHeaderTable != null && rowHeaderTable.length > 0)
        {
            // Width is taken from the first row only; every row header row is assumed to have this
            // many columns.
            retVal = rowHeaderTable[0].length;
        }

        return retVal;
    }

    /**
     * Column header names for the rowHeaderTable...or null.
     */
    protected String[] getRowHeaderColumnNames() throws ExportException
    {
        return null;
    }

    /**
     * The tableModel getColumnName method should be used.
     *
     * @return  an array of Strings representing the column headers
     */
    protected String[] getDataTableColumnNames() throws ExportException
    {
        return null;
    }

    /**
    * @return int representing fixed column format.
    */
    protected int getFixedWidthFormat(){
        return 0;
    }

    /**
     * Used when the table holds only numbers.
     *
     * @return 2 dimensional double values table, null is returned if no table is set
     */

    protected double[][] getNumericDataTable() throws ExportException
    {
        return null;
    }

    /**
     * Used when the table does not hold only numbers; cell values are returned as strings.
     *
     * @return 2 dimensional String values table, null is returned if no table is set
     */
    protected String[][] getObjectDataTable() throws ExportException
    {
        return null;
    }

    /**
     * Get table representing combined data table and row header table.
     */
    protected String[][] getCombinedTable() throws ExportException
    {
        // Stays null, and is returned as null, when there is no data table or it has zero rows.
        String[][] combinedTable = null;

        // Initialize all
        int rowDataOffset = 0;
        int colDataOffset = 0;
        String[] rowHeaderColumnNames = getRowHeaderColumnNames();
        String[] dataColumnNames = getDataTableColumnNames();
        // One extra top row is reserved for headers if either name array exists, even when only
        // one of them is set.
        if (rowHeaderColumnNames != null || dataColumnNames != null)
            rowDataOffset = 1;
        String[][] rowHeaders = getRowHeaderTable();
        // The data columns are shifted right by the width of the row header table's first row,
        // e.g. 2 header columns put data column 0 at combined column 2.
        if (rowHeaders != null && rowHeaders.length > 0)
            colDataOffset = rowHeaders[0].length;

        Object[][] objectDataTable = null;


        if (isNumericOnly()) {
            objectDataTable = convertDoubleArrayToStringArray();
        }
        else {
            objectDataTable = getObjectDataTable();
        }

        if (objectDataTable != null) {
            int nRows = objectDataTable.length;
            int nCols = 0;
            if (nRows > 0) {
                // The first data row fixes the column count; longer rows are truncated and shorter
                // rows throw ArrayIndexOutOfBoundsException.
                nCols = objectDataTable[0].length;

                // nRows now counts the header row, e.g. 10 data rows with headers gives 11
                // combined rows.
                nRows += rowDataOffset;
                combinedTable = new String[nRows][nCols + colDataOffset];

                copyColumnHeaders(combinedTable, rowDataOffset, colDataOffset, rowHeaderColumnNames,
                        nCols, dataColumnNames);

                // Needs a row header table with at least as many rows as the data whenever
                // colDataOffset > 0.
                copyRowHeaderData(combinedTable, rowDataOffset, colDataOffset, rowHeaders, nRows-rowDataOffset);

                for (int row = 0; row < nRows-rowDataOffset; ++row) {
                    for (int col = 0; col < nCols; ++col) {
                        Object valObj = objectDataTable[row][col];
                        String valStr = objectToExportString(valObj, true /* fromCombined */);
                        combinedTable[row + rowDataOffset][col + colDataOffset] = valStr;
                    }
                }
            }
        }

        return combinedTable;
    }

    /**
     * This file header string will be written as the first line of the text file representing this table.
     *
     * @return type String file header
     */
    protected String getFileHeader() throws ExportException
    {
        return null;
    }

    /**
     * NaN cells become empty strings; other values use Double.toString, e.g. 1.0 becomes "1.0".
     * Returns null for a missing or empty table.
     */
    private Object[][] convertDoubleArrayToStringArray() throws ExportException{
        Object[][] strTable = null;
        double[][] dblTable = getNumericDataTable();
        if (dblTable != null) {
            int nRows = dblTable.length;
            if (nRows > 0) {
                int nCols = dblTable[0].length;
                strTable = new String[nRows][nCols];
                for (int row=0; row<nRows; row++) {
                    for (int col=0; col<nCols; col++) {
                        double val = dblTable[row][col];
                        if (Double.isNaN(val))
                            strTable[row][col] = "";
                        else
                            strTable[row][col] = Double.toString(val);
                    }
                }
            }
        }
        return strTable;
    }

    private void copyColumnHeaders(String[][] combinedTable, int rowDataOffset, int colDataOffset, String[] rowHeaderColumnNames, int nCols, String[] dataColumnNames)
    {
        // Initialize column headers if row headers are set and user wants to put them in the combined table
        if (rowDataOffset > 0) {
            if (rowHeaderColumnNames != null) {
                for (int colIndex = 0; colIndex < rowHeaderColumnNames.length; colIndex++) {
                    // Row header names fill columns from 0; more names than colDataOffset would
                    // overwrite data column headers.
                    combinedTable[0][colIndex] = rowHeaderColumnNames[colIndex];
                }
            }
            if (dataColumnNames != null) {
                for (int colIndex = 0; colIndex < dataColumnNames.length; colIndex++) {
                    // Data column names must not outnumber the data columns, or the write runs
                    // past the row end.
                    combinedTable[0][colDataOffset + colIndex] = dataColumnNames[colIndex];
                }
            }
        }
    }

    private void copyRowHeaderData(String[][] combinedTable, int rowDataOffset, int colDataOffset, Object[][] rowHeaders, int nRows)
    {
        // If there were row headers, then add them to combined table.
        for (int row = 0; row < nRows; ++row) {
            for (int col = 0; col < colDataOffset; ++col) {
                // Each header cell is converted with toString, so a null cell throws
                // NullPointerException.
                combinedTable[row + rowDataOffset][col] = rowHeaders[row][col].toString();
            }
        }
    }

    /**
     * Top level method that would just dispatch the call to either to exportToText or to exportToHtml
     * See SDKUtils for further details.
     */
    protected void exportText(PrintWriter writer, String delimiter, String format) throws ExportException
    {
        // A null format is treated as plain text; any other unrecognized format writes nothing.
        if (format == null || format.equals(TEXT_FORMAT))
        {
            exportToText(writer, delimiter, format);
        }
        else if (format.equals(HTML_FORMAT))
        {
            exportToHtml(writer, delimiter, format);
        }
    }

    /**
     * Writes the tables as delimited text using SDKUtils.
     */
    protected void exportToText(PrintWriter writer, String delimiter, String format) throws ExportException
    {
        String fileHeader = getFileHeader();
        String[] rowHeaderColumnNames = getRowHeaderColumnNames();
        String[] dataColumnNames = getDataTableColumnNames();
        String[][] rowHeaders = getRowHeaderTable();

        if (isNumericOnly()) {
            double[][] dblTable = getNumericDataTable();
            SDKUtils.exportToText(writer, fileHeader, rowHeaderColumnNames, dataColumnNames, rowHeaders, dblTable, delimiter, getFixedWidthFormat());
        }
        else {
            String[][] strValues = getObjectDataTable();
            SDKUtils.exportToText(writer, fileHeader, rowHeaderColumnNames, dataColumnNames, rowHeaders, strValues, delimiter, getFixedWidthFormat());
        }
    }

    /**
     * Writes the tables as HTML using SDKUtils.
     */
    protected void exportToHtml(PrintWriter writer, String delimiter, String format) throws ExportException
    {
        String fileHeader = getFileHeader();
        String[] rowHeaderColumnNames = getRowHeaderColumnNames();
        String[] dataColumnNames = getDataTableColumnNames();
        String[][] rowHeaders = getRowHeaderTable();

        if (isNumericOnly()) {
            double[][] dblTable = getNumericDataTable();
            SDKUtils.exportToHtml(writer, fileHeader, rowHeaderColumnNames, dataColumnNames, rowHeaders, dblTable);
        }
        else {
            String[][] strValues = getObjectDataTable();
            SDKUtils.exportToHtml(writer, fileHeader, rowHeaderColumnNames, dataColumnNames, rowHeaders, strValues);
        }
    }

    /**
     * An extension of the SDKUtils.objectToExportString static method
     * @param cellValue object representing cell value
     * @param fromCombined a boolean indicating that this was called from combined table view
     */
    protected String objectToExportString(Object cellValue, boolean fromCombined) throws ExportException
    {
        try {
            // VariableException is rewrapped so callers only handle ExportException.
            return SDKUtils.objectToExportString(cellValue, fromCombined);
        } catch (VariableException e) {
            throw new ExportException(e,
                    new IString(CLASS, 65170,"Error converting cell value to String."));
        }
    }
}
