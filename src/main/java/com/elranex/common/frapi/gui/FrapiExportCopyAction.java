/*
 * Adapts a FrapiTable to the shared copy-to-clipboard action by sending every data hook to a
 * FrapiExportUtil built on the same table. Plain text is taken from the table's current selection
 * when the helper reports a table and no format is requested. Otherwise, or when nothing is
 * selected, the superclass supplies the text. The helper returns null for the clipboard image.
 */
package com.elranex.common.frapi.gui;

import com.elranex.common.gui.export.AbstractCopyToClipboardAction;
import com.elranex.common.gui.export.ExportException;

import java.awt.image.BufferedImage;

class FrapiExportCopyAction extends AbstractCopyToClipboardAction {
    
    private static final transient Class CLASS = FrapiExportCopyAction.class;

    private FrapiExportUtil util;
    
    FrapiExportCopyAction (FrapiTable table,
                           boolean showHeader,
                           boolean selectedDataOnly) {
        super(table, showHeader, selectedDataOnly);
        // util is assigned only after super() returns, so a hook called from the superclass
        // constructor would still see util as null.
        util = new FrapiExportUtil(table);
    }

    protected BufferedImage getCopyImageForClipboard() throws ExportException {
        return util.getCopyImageForClipboard();
    }

    protected String getCopyTextForClipboard(boolean hasFormat) throws ExportException {
        // FrapiExportUtil.isTable() always returns true, so in practice only hasFormat decides
        // which branch runs.
        if (util.isTable() && !hasFormat) {
            String dataText = util.getCopyTextForClipboard();
            
            // if no data text return the super's version
            if (dataText != null) {
                // A null result means the table has no selection, so the superclass text is used
                // instead.
                return dataText;
            } else {
                return super.getCopyTextForClipboard(hasFormat);
            }
        } else {
            return super.getCopyTextForClipboard(hasFormat);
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
