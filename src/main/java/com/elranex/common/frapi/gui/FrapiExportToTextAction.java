/*
 * Connects a FrapiTable to the shared export-to-text action by forwarding each protected data hook
 * to a FrapiExportUtil built on the same table. The row header and data arrays therefore come from
 * a snapshot of the table's result provider, with no row headers when the table's data is
 * imported.
 */
package com.elranex.common.frapi.gui;

import com.elranex.common.gui.export.AbstractExportToTextAction;
import com.elranex.common.gui.export.ExportException;

public class FrapiExportToTextAction extends AbstractExportToTextAction {
    
    private FrapiExportUtil util;

    FrapiExportToTextAction(FrapiTable table) {
        super(table);
        util = new FrapiExportUtil(table);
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
