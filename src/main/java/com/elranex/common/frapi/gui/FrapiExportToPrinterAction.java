/*
 * Prints a FrapiTable through the shared printer action, with every data hook answered by a
 * FrapiExportUtil built on the same table. execute goes straight to doPrintData whenever the
 * helper reports a table, which it always does. Any exception raised while printing is logged and
 * not passed on to the caller.
 */
package com.elranex.common.frapi.gui;

import com.elranex.common.gui.export.AbstractExportToPrinterAction;
import com.elranex.common.gui.export.ExportException;
import com.elranex.common.i18n.IString;
import com.elranex.sdk.log.SysLog;
import com.elranex.sdk.resmgr.ResMgr;

public class FrapiExportToPrinterAction extends AbstractExportToPrinterAction {
    
    private static final transient Class CLASS = FrapiExportToPrinterAction.class;

    private FrapiExportUtil util;

    FrapiExportToPrinterAction(FrapiTable table, boolean showDialog) {
        super(table, showDialog);
        // With no dialog, the action name is set from resource message 99926, whose text in the
        // code is "Print".
        if (!showDialog) {
            setActionName(ResMgr.getMessage(CLASS, 99926, "Print"));
        }
        util = new FrapiExportUtil(table);
    }

    public void execute() throws ExportException {
        try {
            // Because util.isTable() returns true, super.execute() is not reached with this
            // helper.
            if (util.isTable()) {
                doPrintData();
            } else {
                super.execute();
            }
        } catch (Exception e) {
            // ExportException is itself an Exception, so this catch also takes it; execute
            // therefore never throws ExportException to its caller, despite its declaration.
            SysLog.log(3, e, 
                       new IString(CLASS, 9256, "Error exporting TableData to printer."));
        }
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
