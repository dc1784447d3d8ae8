/*
 * Exercises the custom Swing widgets. ETabbedPane is tested for in-place renaming, moving and
 * removing, with listener vetoes. EInternalContainer is tested for panel selection, header
 * dragging, minimizing, popping out and closing. The remaining tests cover the option and
 * suppressible dialogs with their stored preference, the delayed and cancellable status classes,
 * and the failed-logon dialog. Each modal dialog is answered by a GuiTestUtil.answer thread that
 * starts before the dialog shows and is joined afterwards. tearDown disposes every window so none
 * leaks into the next test.
 */
package com.elranex.common.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elranex.common.gui.event.TabChangeEvent;
import com.elranex.common.gui.event.TabChangeListener;
import com.elranex.sdk.preferences.GenericPreferencesMgr;

import java.awt.Point;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

public class WidgetsTest
{
    /**
     * Set by show; the rename step searches this frame's layered pane for the in-place editor.
     */
    private JFrame frame;

    @After
    public void tearDown()
    {
        // Disposes every window, including popped-out frames and dialogs left open by a failed
        // answer.
        for (Window w : Window.getWindows()) {
            w.dispose();
        }
    }

    /**
     * Builds and shows the frame on the event thread and waits for it; the 600 by 400 size gives
     * the tabs real bounds to click on.
     */
    private void show(java.awt.Component c) throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            frame = new JFrame();
            frame.getContentPane().add(c);
            frame.setSize(600, 400);
            frame.setVisible(true);
        });
    }

    /** Tabs are renamed in place, moved and removed; a listener vetoes a removal and a name. */
    @Test
    public void tabbedPaneRenamesMovesRemovesWithVeto() throws Exception
    {
        final ETabbedPane tabs = new ETabbedPane();
        final List<String> events = new ArrayList<String>();
        tabs.addTabChangeListener(new TabChangeListener() {
            public void tabChanged(TabChangeEvent e)
            {
                events.add(e.getType() + ":" + e.getOriginalTabIndex() + ":" + e.getName());
            }

            public boolean canRemoveTab(int index)
            {
                // Vetoes removing tab 0.
                return index != 0;
            }

            public boolean canRenameTab(int index, String name)
            {
                // Vetoes the name "Bad".
                return !name.equals("Bad");
            }
        });
        for (String t : new String[] { "One", "Two", "Three" }) {
            tabs.addTab(t, new JPanel());
        }
        show(tabs);
        // The first round tries "Bad", which is vetoed and leaves the title unchanged; only the
        // second round, "Renamed", reaches the event log.
        for (String name : new String[] { "Bad", "Renamed" }) {
            java.awt.Rectangle r = tabs.getBoundsAt(1);
            // A click count of 2 at 5 pixels inside tab 1 opens the in-place editor.
            SwingUtilities.invokeAndWait(() -> tabs.dispatchEvent(new MouseEvent(tabs, MouseEvent.MOUSE_CLICKED,
                    System.currentTimeMillis(), 0, r.x + 5, r.y + 5, 2, false, MouseEvent.BUTTON1)));
            SwingUtilities.invokeAndWait(() -> {
                // The editor is found in the frame's layered pane, not among the tab pane's
                // children.
                JTextField editor = GuiTestUtil.find(frame.getLayeredPane(), JTextField.class).get(0);
                editor.setText(name);
                editor.dispatchEvent(new KeyEvent(editor, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
            });
        }
        assertEquals("Renamed", tabs.getTitleAt(1));
        SwingUtilities.invokeAndWait(() -> {
            // Tabs are One, Renamed, Three; moving One to position 3 gives Renamed, Three, One.
            // Removing index 0 is vetoed, and removing index 1 takes out Three, leaving two tabs
            // with Renamed first.
            tabs.moveTabTo(0, 3);
            tabs.removeTabAt(0);
            tabs.removeTabAt(1);
        });
        assertEquals(2, tabs.getTabCount());
        assertEquals("Renamed", tabs.getTitleAt(0));
        // Each entry reads type:original index:name; the vetoed rename and the vetoed removal add
        // nothing.
        assertEquals("[2:1:Renamed, 3:0:One, 1:1:Three]", events.toString());

        // A pane built with a tab factory shows a "+" tab after the real tabs; setTabAdder(null)
        // takes it away, leaving one tab.
        ETabbedPane adding = new ETabbedPane(() -> new JPanel(), "+");
        adding.addTab("A", new JPanel());
        assertEquals("+", adding.getTitleAt(1));
        adding.setTabAdder(null);
        assertEquals(1, adding.getTabCount());
    }

    /** Internal panels are selected, moved by their header, minimized, popped out to a frame and closed. */
    @Test
    public void internalContainerPanels() throws Exception
    {
        final EInternalContainer<EInternalPanel> container = new EInternalContainer<EInternalPanel>();
        final EInternalPanel a = new EInternalPanel("A");
        final EInternalPanel b = new EInternalPanel("B");
        a.setContentComponent(new JLabel("content A"));
        a.setCloneable(() -> new JLabel("copy of A"));
        a.setSize(new java.awt.Dimension(200, 200));
        b.setSize(new java.awt.Dimension(200, 200));
        b.setLocation(200, 0);
        show(container);
        SwingUtilities.invokeAndWait(() -> {
            container.addInternalPanel(a);
            container.addInternalPanel(b);
            // b is selected first, so the later drag can show that the selection moves to a.
            container.selectPanel(b, false);
        });
        assertEquals(b, container.getSelectedPanels().get(0));
        // Validating first makes a's location reflect the layout before it is recorded.
        SwingUtilities.invokeAndWait(frame::validate);
        final Point start = a.getLocation();
        SwingUtilities.invokeAndWait(() -> {
            // The press at y 12 and the release at y 72 make a drag of 60 pixels on a's header,
            // hence the expected start.y + 60.
            a.dispatchEvent(new MouseEvent(a, MouseEvent.MOUSE_PRESSED, 0, 0, 10, 12, 1, false, MouseEvent.BUTTON1));
            a.dispatchEvent(new MouseEvent(a, MouseEvent.MOUSE_DRAGGED, 0, 0, 10, 40, 1, false, MouseEvent.BUTTON1));
            a.dispatchEvent(new MouseEvent(a, MouseEvent.MOUSE_RELEASED, 0, 0, 10, 72, 1, false, MouseEvent.BUTTON1));
        });
        SwingUtilities.invokeAndWait(frame::validate);
        assertEquals(new Point(start.x, start.y + 60), a.getLocation());
        assertEquals(a, container.getSelectedPanels().get(0));
        SwingUtilities.invokeAndWait(() -> {
            // Clicks each button whose tooltip is "Minimize", then pops the panel out in the same
            // event-thread task.
            for (javax.swing.AbstractButton btn : GuiTestUtil.find(a, javax.swing.AbstractButton.class)) {
                if ("Minimize".equals(btn.getToolTipText())) {
                    btn.doClick();
                }
            }
            a.showPanelInFrame();
        });
        assertTrue(a.isMinimized());
        assertTrue(a.getHeight() < 50);
        boolean popped = false;
        for (Window w : Window.getWindows()) {
            // Looks for a showing EFrame titled "A" among all windows.
            popped |= w instanceof EFrame && w.isShowing() && "A".equals(((EFrame) w).getTitle());
        }
        assertTrue(popped);
        // a holds the selection after the drag, so closing the selected panels detaches it.
        SwingUtilities.invokeAndWait(container::closeSelectedPanels);
        assertEquals(null, a.getParent());
    }

    /** Closing the selected panels takes them out of the selection as well. */
    @Test
    public void closedPanelsLeaveTheSelection() throws Exception
    {
        final EInternalContainer<EInternalPanel> container = new EInternalContainer<EInternalPanel>();
        final EInternalPanel a = new EInternalPanel("A");
        // Runs with no frame shown; add, select and close happen in one event-thread task.
        SwingUtilities.invokeAndWait(() -> {
            container.addInternalPanel(a);
            container.selectPanel(a, false);
            container.closeSelectedPanels();
        });
        assertEquals(null, a.getParent());
        assertTrue(container.getSelectedPanels().isEmpty());
    }

    /** The option dialog returns the choice; a suppressed message stays away, as kept in the preferences. */
    @Test
    public void dialogsReturnChoiceAndKeepSuppression() throws Exception
    {
        // The answer thread ticks the dialog's checkbox and presses No; with the ALL_YES_NO type
        // this comes back as ALL_NO_OPTION.
        Thread t = GuiTestUtil.answer(EOptionDialog.class, w -> {
            GuiTestUtil.find((JDialog) w, JCheckBox.class).get(0).setSelected(true);
            GuiTestUtil.button((JDialog) w, "No").doClick();
        });
        final int[] choice = new int[1];
        // The modal call blocks inside invokeAndWait until the answer thread presses a button;
        // join makes sure that thread has finished.
        SwingUtilities.invokeAndWait(() -> choice[0] = EOptionDialog.showConfirmDialog(null, "Save?", "T", EOptionDialog.ALL_YES_NO_DIALOG_TYPE));
        t.join();
        assertEquals(EOptionDialog.ALL_NO_OPTION, choice[0]);

        // Starts with the preference set to true under WidgetsTest/msg.
        GenericPreferencesMgr.putBoolean("WidgetsTest", "msg", true);
        final SuppressibleMessageDialog first = new SuppressibleMessageDialog(null, "Hello");
        first.setPreference("WidgetsTest", "msg");
        // JDialog.class matches any showing dialog, so this answer acts on the first one it sees.
        t = GuiTestUtil.answer(JDialog.class, w -> {
            GuiTestUtil.find((JDialog) w, JCheckBox.class).get(0).setSelected(true);
            GuiTestUtil.button((JDialog) w, "OK").doClick();
        });
        SwingUtilities.invokeAndWait(first::show);
        t.join();
        assertTrue(first.isSuppressed());
        // Ticking the checkbox stored false under the same key.
        assertFalse(GenericPreferencesMgr.getBoolean("WidgetsTest", "msg", true));
        SuppressibleMessageDialog second = new SuppressibleMessageDialog(null, "Hello");
        second.setPreference("WidgetsTest", "msg");
        // A second dialog on the same key is not shown and returns the given value, 7.
        assertEquals(7, second.showConfirmDialog(EOptionDialog.YES_NO_DIALOG_TYPE, 7));
        // Puts the preference back to true so a later run starts with the message shown.
        GenericPreferencesMgr.putBoolean("WidgetsTest", "msg", true);
    }

    /** The delayed status dialog appears only after its delay; a cancelled indicator stops the work. */
    @Test
    public void progressAppearsAfterDelayAndCancels() throws Exception
    {
        // The dialog is due 400 ms after construction.
        DelayedStatus status = new DelayedStatus(null, "Working", "first", "second", 400);
        Thread.sleep(150);
        // An empty invokeAndWait lets pending event-thread work run before isShowing is checked.
        SwingUtilities.invokeAndWait(() -> { });
        assertFalse(status.getDialog().isShowing());
        // 150 + 700 = 850 ms have passed, well beyond the 400 ms delay.
        Thread.sleep(700);
        SwingUtilities.invokeAndWait(() -> { });
        assertTrue(status.getDialog().isShowing());
        status.setIntervals(4);
        status.setProgress(2);
        // 2 of 4 intervals is 50 percent.
        assertEquals(50, status.getActualProgressPercent());
        status.close();

        CancellableStatusIndicator indicator = new CancellableStatusIndicator();
        indicator.setIntervals(10);
        indicator.setProgress(1);
        indicator.cancel();
        try {
            // After cancel, the next setProgress must throw
            // StatusIndicatorCancelledRuntimeException.
            indicator.setProgress(2);
            throw new AssertionError("not cancelled");
        } catch (StatusIndicatorCancelledRuntimeException expected) {
        }
    }

    /** A failed logon shows the reason found in the exception chain. */
    @Test
    public void failedLogonShowsReason() throws Exception
    {
        final List<String> shown = new ArrayList<String>();
        // One bare logon failure and one license failure that wraps a RuntimeException.
        for (Throwable cause : new Throwable[] {
                new com.elranex.sdk.pse.LogonFailedException(null, null),
                new com.elranex.sdk.pse.PSELicenseUnavailableException(new RuntimeException("no seats"), null) }) {
            Thread t = GuiTestUtil.answer(JDialog.class, w -> {
                shown.add(GuiTestUtil.find((JDialog) w, javax.swing.JOptionPane.class).get(0).getMessage().toString());
                GuiTestUtil.button((JDialog) w, "OK").doClick();
            });
            // Each cause is wrapped in an IException; the message checked below depends on which
            // cause is in the chain.
            SwingUtilities.invokeAndWait(() -> FailedLogonDialog.show(null, new com.elranex.sdk.exception.IException(cause)));
            t.join();
        }
        assertTrue(shown.get(0), shown.get(0).startsWith("Incorrect user id and/or password."));
        assertTrue(shown.get(1), shown.get(1).startsWith("License Checkout Failure."));
    }
}
