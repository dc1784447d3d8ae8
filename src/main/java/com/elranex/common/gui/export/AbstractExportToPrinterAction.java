/*
 * Prints either a graph image or the table's data. The constructor flag fixes the menu label and
 * accelerator mask, and execute uses it to pick the branch. For data, the table is rendered
 * through exportText into an in-memory buffer, and that text is handed to PrintString with a
 * title. Any exception from either branch is logged inside execute, not thrown.
 */
package com.elranex.common.gui.export;

import com.elranex.common.gui.helpers.PrintString;
import com.elranex.common.i18n.IString;
import com.elranex.sdk.log.SysLog;
import com.elranex.sdk.resmgr.ResMgr;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.io.CharArrayWriter;
import java.io.PrintWriter;

/**
 *  Exports a table to the printer.  Implemented using PrintString.
 */
public abstract class AbstractExportToPrinterAction extends AbstractExportTableDataAction
{
    private static final transient Class CLASS = AbstractExportToPrinterAction.class;
    private boolean printImage = false;

    public AbstractExportToPrinterAction(Component parentComp, boolean printImage)
    {
        // Both labels share the 'P' key and differ only in the mask.
        super(parentComp, printImage ? ResMgr.getMessage(CLASS, 47592, "Print Image") : ResMgr.getMessage(CLASS, 42017, "Print Data"),
                'P', printImage? InputEvent.CTRL_MASK : 66);
        this.printImage = printImage;
    }


    /**
     * Whether to print a screen image of a graph, or the corresponding data table.
     */
    protected boolean isPrintImage() {
        return printImage;
    }

    public void execute() throws ExportException
    {
        // Catching Exception also covers ExportException from doPrintData, so printing failures
        // end here as a log entry.
        try {
            if (printImage)
                doPrintImage();
            else
                doPrintData();
        } catch (Exception ex) {
            SysLog.log(3,
                    ex,
                    new IString(CLASS, 37944, "Error exporting TableData to printer."));
        }
    }

    /**
     * TODO: Implement sending the Image contents to the printer
     */
    public void doPrintImage() {
        System.out.println("The implementation of sending the Image to the Print is " +
                "not yet implemented! AbstractExportToPrinterAction.");
    }

    /**
     * Sending the table representation as a string to the printer
     */
    public void doPrintData() throws ExportException
    {
        String dataTableText = getDataTableText();
        // The text and the title must be set on the PrintString before printData sends the job.
        PrintString printer = new PrintString();
        printer.setString(dataTableText);
        printer.setTitle(ResMgr.getMessage(CLASS, 3449, "History Table"));
        printer.printData();
    }

    private String getDataTableText() throws ExportException {
        PrintWriter pw_out = null;
        try {
            CharArrayWriter charOut = new CharArrayWriter();
            pw_out = new PrintWriter(charOut);
            // A tab delimiter with the "default" format sends exportText to exportToText, so the
            // output is tab-separated text.
            exportText(pw_out, "\t"/* delimiter*/, "default" /* format */);
            // The flush pushes buffered output into the CharArrayWriter before its contents are
            // read.
            pw_out.flush();
            return (charOut.toString());
        }
        finally {
            try{
                if (pw_out != null)
                    pw_out.close();
            } catch (Exception ex) {
            }
        }
    }
}
