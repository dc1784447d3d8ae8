package com.elranex.common.gui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elranex.common.gui.ETabbedPane2;

import java.awt.image.BufferedImage;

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
        JComponent[] comps = { new JTree(), new JProgressBar(), new JToolBar(), new JToggleButton("t"), new JSplitPane(),
                new JComboBox<String>(new String[] { "a" }), new JTabbedPane(), new JScrollBar(), new ETabbedPane2() };
        String[] uis = { "TreeUI", "ESIProgressBarUI", "ESIMetalToolBarUI", "ESIMetalToggleButtonUI", "ESISplitPaneUI",
                "ESIComboBoxUI", "ESITabbedPaneUI", "ESIScrollBarUI", "ESITabbedPaneUI" };
        BufferedImage img = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < comps.length; i++) {
            assertEquals(uis[i], comps[i].getUI().getClass().getSimpleName());
            comps[i].setSize(200, 100);
            comps[i].paint(img.getGraphics());
        }
        assertTrue(UIManager.getLookAndFeel().getName().contains("Metal"));
    }
}
