/*
 * Lets the user choose how many dimensions an array has (one to four) and enter a size for each
 * one, then returns those sizes as ints. Changing the combo box selection updates dims and shows
 * that many label and text field pairs. getDimList later reads exactly dims fields. OK and Cancel
 * both pass their unchanged ActionEvent to the listeners registered here, so a listener tells them
 * apart by action command.
 */
package com.elranex.common.gui.helpers;

import com.elranex.common.gui.EButton;
import com.elranex.common.gui.EComboBox;
import com.elranex.common.gui.ELabel;
import com.elranex.common.gui.EPanel;
import com.elranex.common.gui.ETextField;
import com.elranex.sdk.resmgr.ResMgr;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.border.TitledBorder;

/**
 * The <code>ArrayVariableConfigPanel</code> class represents a panel that
 * provides dimension selection for an array style variable.
 *
 */
public class ArrayVariableConfigPanel extends EPanel {
    /**
     * Passed to every ResMgr.getMessage call as the lookup context, together with a numeric key
     * and the fallback text.
     */
    private static final transient Class CLASS =
        ArrayVariableConfigPanel.class;

    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private ELabel lblDimensions = new ELabel();
    private EComboBox cmbDimensions = new EComboBox();
    private EPanel pnlDimensions = new EPanel();
    private TitledBorder titledBorder1;
    private EPanel jPanel1 = new EPanel();
    private EButton btnOK = new EButton();
    private EButton btnCancel = new EButton();
    private FlowLayout flowLayout1 = new FlowLayout(FlowLayout.RIGHT);
    private ELabel lblDim1 = new ELabel(ResMgr.getMessage(CLASS, 27355, "Dim 1"));
    private ETextField txtDim1 = new ETextField();
    private ELabel lblDim2 = new ELabel(ResMgr.getMessage(CLASS, 89529, "Dim 2"));
    private ETextField txtDim2 = new ETextField();
    private ELabel lblDim3 = new ELabel(ResMgr.getMessage(CLASS, 33961, "Dim 3"));
    private ETextField txtDim3 = new ETextField();
    private ELabel lblDim4 = new ELabel(ResMgr.getMessage(CLASS, 42614, "Dim 4"));
    private ETextField txtDim4 = new ETextField();

    /**
     * Set only by cmbDimensions_itemStateChanged and used by getDimList as the length of its
     * result; it stays 0 until a selection event arrives.
     */
    private int dims = 0;
    /**
     * Created on the first addActionListener call; while it is null, removing and firing do
     * nothing.
     */
    private Vector listenerList = null;

    /**
     * Any exception from jbInit is printed and swallowed, so a failed build still returns a panel
     * that may be incomplete.
     */
    public ArrayVariableConfigPanel() {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        titledBorder1 =
            new TitledBorder(BorderFactory.createLineBorder(
                new Color(153, 153, 153), 2),
                ResMgr.getMessage(CLASS, 72305, "Dimension Sizes"));

        lblDimensions.setText(ResMgr.getMessage(CLASS, 828, "# of Dimensions"));
        this.setLayout(gridBagLayout1);
        pnlDimensions.setBorder(titledBorder1);
        pnlDimensions.setLayout(new GridBagLayout());
        btnOK.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent event) {
                btnOK_actionPerformed(event);
            }
        });
        btnCancel.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent event) {
                btnCancel_actionPerformed(event);
            }
        });
        // Inside pnlDimensions, labels sit in row 0 and text fields in row 1, with column n
        // holding dimension n+1. Each column has weightx 0.25, so four visible columns share the
        // extra width equally.
        pnlDimensions.add(lblDim1,
            new GridBagConstraints(0, 0, 1, 1, 0.25, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(10, 10, 5, 10), 0, 0));
        pnlDimensions.add(txtDim1,
            new GridBagConstraints(0, 1, 1, 1, 0.25, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(0, 10, 5, 10), 0, 0));
        pnlDimensions.add(lblDim2,
            new GridBagConstraints(1, 0, 1, 1, 0.25, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(10, 10, 5, 10), 0, 0));
        pnlDimensions.add(txtDim2,
            new GridBagConstraints(1, 1, 1, 1, 0.25, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(0, 10, 5, 10), 0, 0));
        pnlDimensions.add(lblDim3,
            new GridBagConstraints(2, 0, 1, 1, 0.25, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(10, 10, 5, 10), 0, 0));
        pnlDimensions.add(txtDim3,
            new GridBagConstraints(2, 1, 1, 1, 0.25, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(0, 10, 5, 10), 0, 0));
        pnlDimensions.add(lblDim4,
            new GridBagConstraints(3, 0, 1, 1, 0.25, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(10, 10, 5, 10), 0, 0));
        pnlDimensions.add(txtDim4,
            new GridBagConstraints(3, 1, 1, 1, 0.25, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(0, 10, 5, 10), 0, 0));
        btnOK.setText(ResMgr.getMessage(CLASS, 89847, "OK"));
        btnCancel.setText(ResMgr.getMessage(CLASS, 73682, "Cancel"));
        // Both buttons forward the same kind of event through fireActionEvent, so these commands
        // are the only way a listener can tell OK from Cancel.
        btnOK.setActionCommand("OK");
        btnCancel.setActionCommand("Cancel");
        jPanel1.setLayout(flowLayout1);
        // The listener is added before the items are added and selected. Selection events raised
        // while filling the combo can then reach cmbDimensions_itemStateChanged. If none arrived,
        // dims would stay 0 and getDimList would return an empty array.
        cmbDimensions.addItemListener(new java.awt.event.ItemListener() {

            public void itemStateChanged(ItemEvent event) {
                cmbDimensions_itemStateChanged(event);
            }

        });
        // The outer grid has the label and combo in row 0. Row 1 holds the dimensions panel, which
        // spans both columns and takes all extra height (weighty 1.0). Row 2 holds the buttons,
        // aligned right by flowLayout1.
        this.add(lblDimensions,
            new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
                new Insets(10, 10, 10, 5), 0, 0));
        this.add(cmbDimensions,
            new GridBagConstraints(1, 0, 1, 1, 0.5, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(10, 5, 10, 10), 0, 0));
        this.add(pnlDimensions,
            new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 10, 0, 10), 0, 0));
        this.add(jPanel1,
            new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 10, 5, 10), 0, 0));
        jPanel1.add(btnOK, null);
        jPanel1.add(btnCancel, null);
        cmbDimensions.addItem(new Integer(1));
        cmbDimensions.addItem(new Integer(2));
        cmbDimensions.addItem(new Integer(3));
        cmbDimensions.addItem(new Integer(4));
        cmbDimensions.setSelectedIndex(0);
    }

    /**
     * The event's state change is ignored and the current selection is read directly, so several
     * events for one change just repeat the same work. For example, selecting 3 shows Dim 1 to Dim
     * 3 and hides Dim 4. Text left in a hidden field is kept but not read by getDimList.
     */
    void cmbDimensions_itemStateChanged(ItemEvent event) {
        dims = ((Integer) cmbDimensions.getSelectedItem()).intValue();

        switch (dims) {
        case 1:
            lblDim1.setVisible(true);
            txtDim1.setVisible(true);
            lblDim2.setVisible(false);
            txtDim2.setVisible(false);
            lblDim3.setVisible(false);
            txtDim3.setVisible(false);
            lblDim4.setVisible(false);
            txtDim4.setVisible(false);
            break;

        case 2:
            lblDim1.setVisible(true);
            txtDim1.setVisible(true);
            lblDim2.setVisible(true);
            txtDim2.setVisible(true);
            lblDim3.setVisible(false);
            txtDim3.setVisible(false);
            lblDim4.setVisible(false);
            txtDim4.setVisible(false);
            break;

        case 3:
            lblDim1.setVisible(true);
            txtDim1.setVisible(true);
            lblDim2.setVisible(true);
            txtDim2.setVisible(true);
            lblDim3.setVisible(true);
            txtDim3.setVisible(true);
            lblDim4.setVisible(false);
            txtDim4.setVisible(false);
            break;

        case 4:
            lblDim1.setVisible(true);
            txtDim1.setVisible(true);
            lblDim2.setVisible(true);
            txtDim2.setVisible(true);
            lblDim3.setVisible(true);
            txtDim3.setVisible(true);
            lblDim4.setVisible(true);
            txtDim4.setVisible(true);
            break;
        }
    }

    /**
     * Returns an array of dims entries, where entry i is parsed from field i+1. For example, with
     * dims 2 and fields "10" and "5" the result is {10, 5}. Empty or non-integer text makes
     * parseInt throw; the exception is printed and null is returned, so callers must handle null.
     */
    public int[] getDimList() {
        try {
            int[] ret = new int[dims];

            if (dims >= 1) {
                ret[0] = Integer.parseInt(txtDim1.getText());
            }
            if (dims >= 2) {
                ret[1] = Integer.parseInt(txtDim2.getText());
            }
            if (dims >= 3) {
                ret[2] = Integer.parseInt(txtDim3.getText());
            }
            // Comparing with == here works like >= 4, because the combo offers only the values 1
            // to 4.
            if (dims == 4) {
                ret[3] = Integer.parseInt(txtDim4.getText());
            }

            return ret;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The event is passed on as it is, so its action command stays "OK".
     */
    void btnOK_actionPerformed(ActionEvent event) {
        fireActionEvent(event);
    }

    /**
     * The event is passed on as it is, so its action command stays "Cancel".
     */
    void btnCancel_actionPerformed(ActionEvent event) {
        fireActionEvent(event);
    }

    /**
     * contains uses equals, so adding the same listener twice still leaves one entry and one call
     * per event.
     */
    public void addActionListener(ActionListener listener) {
        if (listenerList == null) {
            listenerList = new Vector();
        }
        if (!listenerList.contains(listener)) {
            listenerList.add(listener);
        }
    }

    /**
     * Removing a listener that was never added, or removing when none were ever added, does
     * nothing.
     */
    public void removeActionListener(ActionListener listener) {
        if (listenerList != null) {
            listenerList.remove(listener);
        }
    }

    /**
     * Listeners are called in the order they were added, on the caller's thread. A listener must
     * not add or remove listeners from inside actionPerformed, because the Vector's iterator is
     * fail-fast and would throw ConcurrentModificationException.
     */
    private void fireActionEvent(ActionEvent event) {
        if (listenerList != null) {
            Iterator it = listenerList.iterator();

            while (it.hasNext()) {
                ActionListener listener = (ActionListener) it.next();

                listener.actionPerformed(event);
            }
        }
    }

    /**
     * Returns btnOK, the button whose events carry the action command "OK".
     */
    public JButton getDefaultButton() {
        return btnOK;
    }

}
