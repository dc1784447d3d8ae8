// Stand-in for the host SDK's error reporter (com.elranex.sdk.gui); the SDK is not to be had.
// Logs every report; shows it in an error dialog over the owner unless the JVM is headless.
package com.elranex.sdk.gui;

import com.elranex.sdk.log.SysLog;
import com.elranex.sdk.resmgr.IStringIfc;
import java.awt.Component;
import java.awt.GraphicsEnvironment;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public final class ExceptionHandler {
    private ExceptionHandler() {}

    public static void showError(Component owner, Throwable t, IStringIfc msg) {
        report(3, owner, t, msg, null);
    }

    public static void showError(Component owner, Throwable t, IStringIfc msg, IStringIfc title) {
        report(3, owner, t, msg, title);
    }

    public static void showSystemError(Component owner, Throwable t, IStringIfc msg) {
        report(4, owner, t, msg, null);
    }

    public static void showSystemError(Component owner, Throwable t, final String msg) {
        report(4, owner, t, new IStringIfc() {
            public String getMessage() { return msg; }
            public String getPackage() { return null; }
        }, null);
    }

    public static void showSystemError(Component owner, Throwable t, IStringIfc msg, IStringIfc title) {
        report(4, owner, t, msg, title);
    }

    private static void report(int level, Component owner, Throwable t, IStringIfc msg, IStringIfc title) {
        SysLog.log(level, t, msg);
        if (GraphicsEnvironment.isHeadless()) {
            return;
        }
        StringBuilder text = new StringBuilder(msg == null ? "" : msg.getMessage());
        if (t != null) {
            text.append(text.length() > 0 ? "\n" : "").append(t.getMessage() != null ? t.getMessage() : t.toString());
        }
        String caption = title != null ? title.getMessage() : (level >= 4 ? "System Error" : "Error");
        Runnable show = () -> JOptionPane.showMessageDialog(owner, text.toString(), caption, JOptionPane.ERROR_MESSAGE);
        if (SwingUtilities.isEventDispatchThread()) {
            show.run();
        } else {
            try {
                SwingUtilities.invokeAndWait(show);
            } catch (Exception e) {
                SysLog.log(3, e, "Could not show the error dialog.");
            }
        }
    }
}
