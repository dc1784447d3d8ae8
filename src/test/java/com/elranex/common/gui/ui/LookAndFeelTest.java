/*
 * Installs the look and feel and checks that common Swing components get its UI delegates and
 * paint without error. It also checks that a right press on a combo box's button reaches the
 * combo's own mouse listeners, and that a progress bar's text is drawn over both its fill and its
 * background.
 */
package com.elranex.common.gui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elranex.common.gui.ETabbedPane2;

import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JProgressBar;
import javax.swing.JScrollBar;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.UIManager;

import org.junit.Test;

public class LookAndFeelTest
{
    /** After installing, the components it styles get its delegates and paint. */
    @Test
    public void installsDelegatesThatPaint() throws Exception
    {
        ElranexLookAndFeel.initLookAndFeel(true);
        // The two arrays are parallel: entry i of uis is the simple class name expected for the
        // delegate of comps[i]; the tree keeps a delegate named TreeUI, and both tabbed panes
        // share ESITabbedPaneUI.
        JComponent[] comps = { new JTree(), new JProgressBar(), new JToolBar(), new JToggleButton("t"), new JSplitPane(),
                new JComboBox<String>(new String[] { "a" }), new JTabbedPane(), new JScrollBar(), new ETabbedPane2() };
        String[] uis = { "TreeUI", "ESIProgressBarUI", "ESIMetalToolBarUI", "ESIMetalToggleButtonUI", "ESISplitPaneUI",
                "ESIComboBoxUI", "ESITabbedPaneUI", "ESIScrollBarUI", "ESITabbedPaneUI" };
        // One image is reused for every paint; the loop only needs each paint to finish without
        // throwing.
        BufferedImage img = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < comps.length; i++) {
            assertEquals(uis[i], comps[i].getUI().getClass().getSimpleName());
            comps[i].setSize(200, 100);
            comps[i].paint(img.getGraphics());
        }
        assertTrue(UIManager.getLookAndFeel().getName().contains("Metal"));
    }

    /** A right press on Metal's full-width combo button reaches the combo box's own listeners (EParameterEntryField's menu). */
    @Test
    public void rightPressOnTheComboButtonReachesTheCombo() throws Exception
    {
        ElranexLookAndFeel.initLookAndFeel(true);
        JComboBox<String> combo = new JComboBox<String>(new String[] { "a" });
        final List<Integer> heard = new ArrayList<Integer>();
        combo.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) { heard.add(e.getButton()); }
        });
        // Component 0 of a Metal combo is its arrow button; the right press is dispatched to it at
        // (5, 5), and the listener must hear BUTTON3 exactly once.
        JButton button = (JButton) combo.getComponent(0);
        button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK, 5, 5, 1, true, MouseEvent.BUTTON3));
        assertEquals(List.of(MouseEvent.BUTTON3), heard);
    }

    /** The text of a progress bar shows on the bar's background and on its fill. */
    @Test
    public void progressTextShowsOnBackgroundAndFill() throws Exception
    {
        ElranexLookAndFeel.initLookAndFeel(true);
        JProgressBar bar = new JProgressBar();
        bar.setStringPainted(true);
        bar.setString("MMMMMMMMMMMMMMMMMMMM");
        // A value of 50 in the default 0 to 100 range fills about half of the 300-pixel bar, so
        // the test takes columns 80 to 149 on the middle row 12 as fill and 150 to 219 as
        // background. The long text spans both parts, so each set must hold more than one colour.
        bar.setValue(50);
        bar.setSize(300, 24);
        BufferedImage img = new BufferedImage(300, 24, BufferedImage.TYPE_INT_RGB);
        bar.paint(img.getGraphics());
        java.util.Set<Integer> fill = new java.util.HashSet<Integer>(), rest = new java.util.HashSet<Integer>();
        for (int x = 80; x < 220; x++) {
            (x < 150 ? fill : rest).add(img.getRGB(x, 12));
        }
        assertTrue(fill.size() > 1 && rest.size() > 1);
    }
}
