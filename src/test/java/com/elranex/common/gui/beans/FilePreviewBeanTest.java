/*
 * Exercises the inline-data preview in two ways: through the Preview button of
 * DataHandlerSelectorBean, which opens a FilePreviewDialog, and through FilePreviewBean directly.
 * Each test builds an inline File value holding text, waits for its content to load and appends a
 * line in the ETextArea. After OK or apply runs, the handler's bytes must hold the original text
 * plus the appended line.
 */
package com.elranex.common.gui.beans;

import static org.junit.Assert.assertEquals;

import com.elranex.common.gui.ETextArea;
import com.elranex.common.gui.GuiTestUtil;
import com.elranex.plugin.datahandler.FTPDataHandler;
import com.elranex.plugin.datahandler.InlineDataHandler;
import com.elranex.sdk.vars.FileValueType;

import java.awt.Window;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** The data-handler selector's Preview shows an inline File value's contents, and OK writes the edit back. */
public class FilePreviewBeanTest
{
    @Test(timeout = 60000)
    public void previewShowsAndWritesBack() throws Exception
    {
        FileValueType value = new FileValueType();
        value.setHandlerType("com.elranex.plugin.DataHandlerInline");
        InlineDataHandler handler = (InlineDataHandler) value.getHandler();
        handler.setResourceName("in.txt");
        handler.setData("one\ntwo\n".getBytes());
        final DataHandlerSelectorBean selector = new DataHandlerSelectorBean();
        selector.setHandler(handler, value, null);
        // The click is posted to the event thread instead of being run here, so this thread stays
        // free to look for the dialog while the click is still in progress.
        SwingUtilities.invokeLater(() -> GuiTestUtil.button(selector, "Preview...").doClick());

        FilePreviewDialog dialog = null;
        // Polls all windows every 50 ms until a showing FilePreviewDialog turns up; only the test
        // timeout bounds this wait.
        while (dialog == null) {
            for (Window w : Window.getWindows()) {
                if (w instanceof FilePreviewDialog && w.isShowing()) {
                    dialog = (FilePreviewDialog) w;
                }
            }
            Thread.sleep(50);
        }
        final AbstractButton ok = GuiTestUtil.button(dialog, "OK");
        // The text is read only after OK is enabled, which this test takes as the sign that the
        // content has loaded.
        while (!ok.isEnabled()) {
            Thread.sleep(50);
        }
        final ETextArea text = GuiTestUtil.find(dialog.getContentPane(), ETextArea.class).get(0);
        final String[] shown = new String[1];
        // Reading, appending and clicking OK happen in one task on the event thread, so no other
        // event can come between them.
        SwingUtilities.invokeAndWait(() -> {
            shown[0] = text.getText();
            text.append("three\n");
            ok.doClick();
        });
        assertEquals("one\ntwo\n", shown[0]);
        assertEquals("one\ntwo\nthree\n", new String(handler.getData()));
        value.setHandlerType("com.elranex.plugin.DataHandlerFTP");
        assertEquals("the selector's FTP choice has a handler", FTPDataHandler.class, value.getHandler().getClass());
    }

    @Test(timeout = 60000)
    public void editOfAFileValueIsApplied() throws Exception
    {
        final FileValueType value = new FileValueType();
        value.setHandlerType("com.elranex.plugin.DataHandlerInline");
        InlineDataHandler handler = (InlineDataHandler) value.getHandler();
        handler.setResourceName("in.txt");
        handler.setData("one\n".getBytes());
        final FilePreviewBean bean = new FilePreviewBean();
        // A copy-on-write list lets the polling loop below call contains while the listener adds
        // state values.
        final List<Object> states = new CopyOnWriteArrayList<Object>();
        bean.addPropertyChangeListener(FilePreviewBean.STATE_CHANGE, e -> states.add(e.getNewValue()));
        bean.setFileValue(value, 1, true);
        while (!states.contains(FilePreviewBean.LOADED_OK)) {
            Thread.sleep(50);
        }
        SwingUtilities.invokeAndWait(() -> GuiTestUtil.find(bean, ETextArea.class).get(0).append("two\n"));
        // apply is called only after the append has finished on the event thread; it must copy the
        // edited text into the inline handler.
        bean.apply();
        assertEquals("one\ntwo\n", new String(handler.getData()));
    }
}
