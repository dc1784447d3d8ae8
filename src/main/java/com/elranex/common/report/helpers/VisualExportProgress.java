/*
 * Shows each exported graph in turn in a frame, with a label counting the graphs still to come.
 * The constructor stores the count less one, and init builds the label in the south area. Each
 * displayViz call replaces the previous graph in the center, updates the label, pauses and
 * relayouts.
 */
package com.elranex.common.report.helpers;

import com.elranex.common.gui.EFrame;
import com.elranex.common.gui.ELabel;
import com.elranex.sdk.resmgr.IconMgr;
import com.elranex.sdk.resmgr.ResMgr;
import com.elranex.sdk.visual.VisualComponent;
import com.elranex.sdk.visual.VisualException;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JLabel;

@SuppressWarnings("serial")
public class VisualExportProgress extends EFrame {

    private static final transient Class CLASS = VisualExportProgress.class;
    private static final String vizCntMsg = ResMgr.getMessage(CLASS, 12326, "Remaining Graphs: ");
    private JComponent lastViz;
    private Container pane;
    private ELabel vizCntLbl;
    private int vizCnt;

    /**
     * Constructor
     * @param vizCnt is the number of graphs to export
     */
    public VisualExportProgress(int vizCnt) {
        // For 5 graphs, the label starts at 4 and displayViz shows 4, 3, 2, 1, 0, so the fifth
        // graph reads 0.
        --vizCnt;
        this.vizCnt = vizCnt;
        init();
    }

    public void displayViz(VisualComponent vc) throws VisualException {
        // Removing the last graph keeps a single component in the center area.
        if (lastViz != null)
            pane.remove(lastViz);

        lastViz = vc.getVisualUI();
        pane.add(lastViz, BorderLayout.CENTER);
        // The post-decrement shows the current value and then lowers it for the next call.
        vizCntLbl.setText(vizCntMsg + vizCnt--);
        try {
            // Sleeps on the calling thread so each graph stays visible briefly; interruptions are
            // ignored.
            java.lang.Thread.sleep(200);
        }
        catch(Exception ex) {}
        this.invalidate();
        this.validate();
        this.repaint();
    }

    // -------------------------------------------------------------------------
    // Helper Methods
    // -------------------------------------------------------------------------

    /**
     * Initialization tasks: Component Layout
     */
    private void init() {
        this.setIconImage(IconMgr.getIcon(CLASS, "com/elranex/sdk/resources/FIPER_16.gif").getImage());
        this.setTitle(ResMgr.getMessage(CLASS, 91247, "Exporting Graphs"));
        this.setSize(new Dimension(450, 500));
        this.addNotify();

        pane = getContentPane();
        pane.setLayout(new BorderLayout());
        vizCntLbl = new ELabel(vizCntMsg + vizCnt, JLabel.RIGHT);
        pane.add(vizCntLbl, BorderLayout.SOUTH);
    }
}
