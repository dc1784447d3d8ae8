package com.elranex.common.utils;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;

import javax.swing.RootPaneContainer;

/**
 * Shows the wait cursor over a window while it works: the glass pane is made visible with the wait
 * cursor and swallows mouse clicks until the cursor is stopped.
 */
public class CursorUtil
{
    /**
     * The listener does nothing, but a component with a mouse listener receives mouse events. This
     * lets the visible glass pane keep clicks from the window beneath.
     */
    private static final MouseAdapter BLOCKER = new MouseAdapter() {};

    public static void startWaitCursor(RootPaneContainer root)
    {
        Component glass = root.getGlassPane();
        glass.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // Removing first keeps repeated starts from stacking listeners, so one stop removes them
        // all.
        glass.removeMouseListener(BLOCKER);
        glass.addMouseListener(BLOCKER);
        glass.setVisible(true);
    }

    public static void stopWaitCursor(RootPaneContainer root)
    {
        Component glass = root.getGlassPane();
        glass.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        glass.removeMouseListener(BLOCKER);
        glass.setVisible(false);
    }
}
