/*
 * Reads the data behind a FrapiTable for the export actions, each of which holds its own instance
 * for its table. Most queries first take a new result-set snapshot from the table's result
 * provider, including failed runs. They then pass it to SDKUtils to produce row headers, column
 * names or the string data table, wrapping any failure in an ExportException with a localized
 * message. When the table reports imported data, the row header queries skip the result set and
 * return null or zero. No images are produced here.
 */
package com.elranex.common.frapi.gui;

import com.elranex.common.SDKUtils;
import com.elranex.common.gui.export.ExportDataDescriptor;
import com.elranex.common.gui.export.ExportException;
import com.elranex.common.i18n.IString;
import com.elranex.sdk.frapi.FiperResultSet;
import com.elranex.sdk.frapi.FiperResultSetMetaData;
import com.elranex.sdk.frapi.GenericResultProvider;
import com.elranex.sdk.frapi.ResultProvider;
import com.elranex.sdk.frapi.exception.ResultException;
import com.elranex.sdk.vars.VariableException;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Set;

class FrapiExportUtil {
    
    private static final transient Class<FrapiExportUtil> CLASS = FrapiExportUtil.class;

    /**
     * This is the table whose provider and selection every query reads; it is set once at
     * construction.
     */
    private FrapiTable table;
    
    FrapiExportUtil(FrapiTable table) {
        this.table = table;
    }
    
    ExportDataDescriptor getExportDataDescriptor() throws ExportException {
        // Each call takes its own snapshot, so the data and the column names come from two
        // separate snapshots of the provider.
        String[][] dataTable = getObjectDataTable();
        String[] columnNames = getDataTableColumnNames();
        
        int numRows = dataTable.length;
        String[] rowNames = new String[numRows];
        // Row names are 1-based strings: three data rows give {"1","2","3"}, and zero rows give an
        // empty array.
        for (int i = 1; i <= numRows; i++) {
            rowNames[i-1] = Integer.toString(i);            
        }

        ExportDataDescriptor descriptor = new ExportDataDescriptor(dataTable,
                                                                   columnNames);
        descriptor.setRowNames(rowNames);
        return descriptor;
    }

    boolean isTable() {
        // This always returns true, so the non-table branches in the calling actions are not taken
        // with this helper.
        return true;
    }
    
    boolean isGeneric() throws ExportException {
        ResultProvider provider = table.getResultProvider();
        // instanceof is already false for null, so the null check does not change the result.
        if (provider != null && provider instanceof GenericResultProvider) {
            return true;
        } else {
            return false;
        }
    }

    FiperResultSet getResultSet() throws ExportException {
        try {
            ResultProvider provider = table.getResultProvider();
            if (provider == null) {
                // With no provider there is no data. Callers get null and handle it differently;
                // for example, getDataTableColumnNames turns it into an empty array.
                return null;
            } else {
                // includeFailedRuns() returns true, so failed runs are part of every snapshot
                // taken here.
                return provider.getResultSetSnapShot(includeFailedRuns());
            }
        } catch (ResultException e) {
            // Provider errors are wrapped so that every caller sees only ExportException.
            throw new ExportException(e,
                    new IString(CLASS, 34336, "Error getting resultSet from provider."));
        }
    }

    boolean includeFailedRuns() {
        return true;
    }

    BufferedImage getCopyImageForClipboard() throws ExportException {
        return null;
    }


    /**
     * Get textual data to copy to clipboard.
     *  
     * @return the selected data in the table as text, or null if
     *         nothing is selected
     * @throws ExportException 
     */
    String getCopyTextForClipboard() throws ExportException {
        // Selections are checked first, so that null tells FrapiExportCopyAction nothing is
        // selected; it then falls back to the superclass text.
        boolean hasSelections = table.hasSelections();
        if (hasSelections) {
            try {
                return table.getSelectedDataAsString();
            } catch (VariableException e) {
                throw new ExportException(e,
                        new IString(CLASS, 86340, "Error asking table for selection data."));
            }
        }
        
        return null; 
    }


    boolean isNumericOnly() {
        return false;
    }


    String[][] getRowHeaderTable() throws ExportException {
        // Imported data has no result set behind it, so no row header table is reported.
        if (table.dataIsImported()) {
            return (String[][]) null;
        } else {
            Set path = null;
            // resultSet may be null when the table has no provider. It is passed on unchanged, and
            // any exception from SDKUtils becomes an ExportException.
            FiperResultSet resultSet = getResultSet();
            try {
                return SDKUtils.getRowHdrDataTable(resultSet, path);
            } catch (Exception e) {
                throw new ExportException(e, 
                        new IString(CLASS, 62857, "Error in SDKUtils getting row header data from resultSet."));
            }
        }
    }


    int getNumRowHeaderColumns() throws ExportException {
        if (table.dataIsImported()) {
            // Zero columns here matches the null table and null names the sibling methods return
            // for imported data.
            return 0;
        } else {
            FiperResultSet resultSet = getResultSet();
            try {
                return SDKUtils.getNumRowHdrColumns(resultSet);
            } catch (Exception e) {
                throw new ExportException(e, 
                        new IString(CLASS, 85825, "Error getting number of row header columns from resultSet."));
                
            }
        }
    }


    String[] getRowHeaderColumnNames() throws ExportException {
        if (table.dataIsImported()) {
            return null;
        } else {
            FiperResultSet resultSet = getResultSet();
            try {
                return SDKUtils.getRowHdrColumnNames(resultSet);
            } catch (Exception e) {
                throw new ExportException(e, 
                        new IString(CLASS, 15175, "Error getting number of row header column names from resultSet."));
            }
        }
    }


    String[] getDataTableColumnNames() throws ExportException {
        FiperResultSet resultSet = getResultSet();
        try {
            // Without a result set the column list is an empty array, not null, unlike the row
            // header methods.
            if (resultSet != null) {
                return SDKUtils.getObjectDataTableColumnNames((FiperResultSetMetaData)resultSet.getMetaData(), null);
            } else {
                return new String[0];
            }
        } catch (Exception e) {
            throw new ExportException(e,
                    new IString(CLASS, 95771, "Error getting data table column names from resultSet."));
        }
    }


    String[][] getObjectDataTable() throws ExportException {
        // Unlike getDataTableColumnNames, a null result set is not checked here; it is handed to
        // SDKUtils, and any exception is wrapped.
        FiperResultSet resultSet = getResultSet();
        Set columnFilter = null;
        Set rowFilter = null;
        
        try {
            return SDKUtils.getObjectDataTable(resultSet, columnFilter, rowFilter);
        } catch (Exception e) {
            throw new ExportException(e,
                    new IString(CLASS, 25623, "Error getting data table values from resultSet."));
            
        }
    }

    boolean exportToImage(File file, String format) throws ExportException {
        // This always returns false and writes nothing to the file.
        return false;
    }

}
