/*
 * Attaches a LogBean to a DefaultSystemLog and logs messages at levels 2, 3 and 1. The bean must
 * report the highest level, 3, with the error icon, even though the last message logged was lower.
 * Clicking the bean must open a LogViewerBean frame whose field shows the absolute path of the log
 * location and whose text holds all three messages.
 */
package com.elranex.common.gui.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.elranex.common.DefaultSystemLog;
import com.elranex.common.gui.GuiTestUtil;
import com.elranex.common.i18n.IString;
import com.elranex.sdk.server.Logon;

import java.awt.Frame;
import java.io.File;

import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** The log button follows a DefaultSystemLog and opens the viewer on the log file. */
public class LogBeanTest
{
    @Test
    public void iconShowsHighestSeverityAndViewerShowsTheLog() throws Exception
    {
        Logon.initStandalone();
        DefaultSystemLog log = new DefaultSystemLog(true);
        // Level 0 lets all three messages through, the level 1 one included.
        log.setLevel(0);
        final LogBean bean = new LogBean();
        bean.setLog(log);
        bean.setLogLocation("gateway.log");
        log.log(2, null, new IString(getClass(), 0, "a warning"));
        log.log(3, null, new IString(getClass(), 0, "an error"));
        log.log(1, null, new IString(getClass(), 0, "some info"));
        assertEquals(3, bean.getSeverity());
        assertSame(LogBean.LOG_ERROR_ICON, bean.getIcon());

        // invokeAndWait returns only after the click has run on the event thread, so the frame
        // search below can find the viewer.
        SwingUtilities.invokeAndWait(() -> bean.doClick());
        LogViewerBean viewer = null;
        for (Frame f : Frame.getFrames()) {
            if (f instanceof LogViewerBean && f.isShowing()) {
                viewer = (LogViewerBean) f;
            }
        }
        assertEquals(new File("gateway.log").getAbsolutePath(), GuiTestUtil.find(viewer, JTextField.class).get(0).getText());
        String text = GuiTestUtil.find(viewer, JTextArea.class).get(0).getText();
        assertTrue(text, text.contains("<WARN>") && text.contains("an error") && text.contains("some info"));
        bean.exitRuntime();
    }
}
