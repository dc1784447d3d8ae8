/*
 * Plugs a FrapiTable into the shared Excel export action, answering each data hook through a
 * FrapiExportUtil built on the same table. The export descriptor pairs the result-set data with
 * row names numbered from 1, and no visual options are supplied.
 */
package com.elranex.common.frapi.gui;

import com.elranex.common.gui.export.AbstractExportToExcelAction;
import com.elranex.common.gui.export.ExportDataDescriptor;
import com.elranex.common.gui.export.ExportException;
import com.elranex.sdk.visual.VisualOptions;

public class FrapiExportToExcelAction extends AbstractExportToExcelAction {

    private FrapiExportUtil util;
    
    FrapiExportToExcelAction(FrapiTable table) {
        super(table);
        // util is assigned after super() returns, so any hook the superclass constructor calls
        // would find it null.
        util = new FrapiExportUtil(table);
    }

    protected ExportDataDescriptor getExportDataDescriptor() throws ExportException {
        // The descriptor's rows are labelled "1", "2", "3" and so on, not with row header values;
        // see FrapiExportUtil.getExportDataDescriptor.
        return util.getExportDataDescriptor();
    }

    protected VisualOptions getVisualOptions() throws ExportException {
        return null;
    }
    
    protected boolean isNumericOnly() {
        return util.isNumericOnly();
    }

    protected String[][] getRowHeaderTable() throws ExportException {
        return util.getRowHeaderTable();
    }

    protected int getNumRowHeaderColumns() throws ExportException {
        return util.getNumRowHeaderColumns();
    }

    protected String[] getRowHeaderColumnNames() throws ExportException {
        return util.getRowHeaderColumnNames();
    }

    protected String[] getDataTableColumnNames() throws ExportException {
        return util.getDataTableColumnNames();
    }

    protected String[][] getObjectDataTable() throws ExportException {
        return util.getObjectDataTable();
    }
}
