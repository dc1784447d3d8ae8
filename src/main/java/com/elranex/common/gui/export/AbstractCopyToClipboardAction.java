package com.elranex.common.gui.export;

import com.elranex.common.gui.ImageSelection;
import com.elranex.common.i18n.IString;
import com.elranex.sdk.log.SysLog;
import com.elranex.sdk.resmgr.ResMgr;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.InputEvent;
import java.awt.image.BufferedImage;
import java.io.CharArrayWriter;
import java.io.PrintWriter;

/**
 *  Exports a table to the clipboard.  Implemented using PrintWriter.
 */
public abstract class AbstractCopyToClipboardAction extends AbstractExportTableDataAction
{
    /**
     * Class token used as the resource and log key for this class's localized messages.
     */
    private static final transient Class CLASS = AbstractCopyToClipboardAction.class;
    private boolean imageTypeCopy = true;
    private boolean dataCopyAll = false;

    public AbstractCopyToClipboardAction(Component parentComp, boolean imageTypeCopy, boolean dataCopyAll)
    {
        // Label and accelerator depend on mode: image copy uses Ctrl+C, "Copy All" uses mask 512,
        // plain copy uses mask 66; imageTypeCopy takes precedence over dataCopyAll.
        super(parentComp, imageTypeCopy ? ResMgr.getMessage(CLASS, 36271, "Copy Image") : dataCopyAll ? ResMgr.getMessage(CLASS, 20535, "Copy All") : ResMgr.getMessage(CLASS, 32071, "Copy"),
                'C', imageTypeCopy ? InputEvent.CTRL_MASK : dataCopyAll ? 512 : 66);
        this.imageTypeCopy = imageTypeCopy;
        this.dataCopyAll = dataCopyAll;
    }

    /**
     * Returns null by default, and execute then leaves the clipboard untouched; image-copy
     * subclasses must override this.
     */
    protected BufferedImage getCopyImageForClipboard() throws ExportException {
        return null;
    }

    /**
     * Default implementation will use exportText to get a proper text representation even though output is not
     * going to disk file but rather clipboard.
     * @param fullCopy Controls wether the copy the full data set or just the exact subset acquired.
     * Used when reporting some limited (acquired) subset of data only.
     */
    protected String getCopyTextForClipboard(boolean fullCopy) throws ExportException {
        // Text is built in memory with a single-space delimiter and the "default" text format;
        // fullCopy is not consulted here, so subclasses that honour it must override.
        CharArrayWriter charOut = new CharArrayWriter();
        PrintWriter pw_out = new PrintWriter(charOut);
        exportText(pw_out, " "/* delimiter*/, "default" /* format */);
        // Closing flushes the PrintWriter into charOut; reading charOut before this could miss
        // buffered output.
        pw_out.close();
        return (charOut.toString());
    }

    public void execute() throws ExportException
    {
        Clipboard systemClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        // A missing clipboard is logged and the action ends without an exception.
        if (systemClipboard == null) {
            SysLog.log(3,
                    new IString(CLASS, 91357, "Failed to get system clipboard."));
            return;
        }

        if (imageTypeCopy) {
            BufferedImage image = getCopyImageForClipboard();
            if(image != null) {
                ImageSelection imageSelection = new ImageSelection(image);
                systemClipboard.setContents(imageSelection, null /* clipboardOwner */);
            }
        } else {
            String text = getCopyTextForClipboard(dataCopyAll);
            // Null or whitespace-only text is skipped so an empty export never replaces existing
            // clipboard contents.
            if(text != null && text.trim().length() != 0) {
                StringSelection stringSelection = new StringSelection(text);
                systemClipboard.setContents(stringSelection, null /* clipboardOwner */);
            }
        }
    }
}
