package com.elranex.common.gui.export;

import com.elranex.common.gui.GraphTypes;
import com.elranex.common.i18n.IString;
import com.elranex.sdk.log.SysLog;
import com.elranex.sdk.resmgr.ResMgr;
import com.elranex.sdk.visual.VisualOptions;

import java.awt.Component;
import java.awt.event.KeyEvent;

/**
 *  Exports a table to excel.  The abstract methods only get the table data
 *  and the export process is done in a seperate thread.
 *  Clients should implement following methods:
 *
 *  getExportDataDescriptor()
 *  getVisualOptions()
 */
public abstract class AbstractExportToExcelAction extends AbstractExportTableDataAction implements GraphTypes
{
    /**
     * Class token used as the resource and log key for this class's localized messages.
     */
    private static final transient Class<AbstractExportToExcelAction> CLASS = AbstractExportToExcelAction.class;

    public AbstractExportToExcelAction(Component parentComp)
    {
        super(parentComp, ResMgr.getMessage(CLASS, 75666, "Export to Excel"), 'L', KeyEvent.CTRL_MASK);
        // The action is disabled on non-Windows systems by checking the os.name prefix "win",
        // case-insensitive.
        String osType = System.getProperty("os.name").toString().toLowerCase();
        boolean isWinOS = (osType.startsWith("win"));
        if (!isWinOS)
            setEnabled(false);
    }

    /**
     * The ExportDataDescriptor descriptor in which all data table are set
     */
    protected abstract ExportDataDescriptor getExportDataDescriptor() throws ExportException;

    /**
     * Get table level graph visual options.
     */
    protected abstract VisualOptions getVisualOptions() throws ExportException;

    /**
     * Used from within the runnable
     */
    public Component getParentComponent()
    {
        // Made public so the anonymous Runnable in execute can call it.
        return super.getParentComponent();
    }

    /**
     * Creates the process as a seperate thread.
     */
    public void execute() throws ExportException
    {
        // The export runs off the calling thread, so exceptions inside run are only logged and
        // never reach execute's caller.
        Runnable exportProcess = new Runnable() {
            public void run() {
                try {
                    ExcelEmulator.openGraphInExcel(getExportDataDescriptor(), getVisualOptions(),
                            getParentComponent());
                } catch (ExportException ex) {
                    SysLog.log(3,
                            ex,
                            new IString(CLASS, 99627,"Error exporting TableData to excel."));
                }
            }
        };
        try {
            // Only a failure to start the thread is caught here; execute returns before the export
            // finishes.
            Thread test = new Thread(exportProcess);
            test.start();
        } catch (Exception ex) {
            SysLog.log(3,
                    ex,
                    new IString(CLASS, 99627,"Error exporting TableData to excel."));
        }
    }
}
