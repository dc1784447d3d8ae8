package com.elranex.common.gui.beans;

import com.elranex.common.gui.EButton;
import com.elranex.common.gui.EDialog;
import com.elranex.common.gui.EPanel;
import com.elranex.common.gui.Utility;
import com.elranex.sdk.resmgr.ResMgr;
import com.elranex.sdk.unit.UnitMgr;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class VariableUnitDialog extends EDialog {
    private static final transient Class CLASS = VariableUnitDialog.class;

    /** Fired when new units are selected */
    public static final String PROPERTY_NEW_UNITS = "Selected Units";

    /** Flag to allow only expected units to be selected */
    public static final int SELECT_UNIT = 0;

    /** Flag to allow only expected categories to be selected */
    public static final int SELECT_CATEGORY = 1;

    /**
     * Default filter: both units and categories may be selected.
     */
    public static final int SELECT_EITHER = 2;

//  ===========================  Data Members  ===========================

    private VariableUnitChooser vuc = null;

    private String selectedUnit = null;

    /**
     * This stays true unless the Select button is used, so closing the dialog from the title bar
     * counts as a cancel.
     */
    private boolean wasCanceled = true;

    private EButton btnSelect = null;

    private EButton btnCancel = null;

    private int selectionFilter = SELECT_EITHER;

    // ===========================  Listeners  ===========================

    private ActionListener btnSelectListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            handleSelect();
        }
    };

    private ActionListener btnCancelListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            handleCancel(true);
        }
    };

    private ListSelectionListener listSelListener = new ListSelectionListener() {
        public void valueChanged(ListSelectionEvent e) {
            handleListSelection();
        }
    };


//  ===========================  Constructors  ===========================

    public VariableUnitDialog(Dialog parent) {
        super(parent);
        init();
    }

    public VariableUnitDialog(Frame parent) {
        super(parent);
        init();
    }

// ===========================  Method Definitions  ===========================

    /**
     * Sets the filter on what can be selected.
     * @param filter Must be one of SELECT_UNIT, SELECT_CATEGORY or SELECT_EITHER
     */
    public void setFilterSelection(int filter) {
        selectionFilter = filter;
    }

    /**
     * Indicates whether the dialog was cancelled.
     * @return boolean False indicates the Select button was pushed. True indicates the
     *         dialog was closed any other way (Cancel button or the title bar).
     */
    public boolean canceled() {
        return wasCanceled;
    }


    private void init() {
        vuc = new VariableUnitChooser(listSelListener);

        Container cp = this.getContentPane();
        cp.setLayout(new BorderLayout());

        cp.add(vuc, BorderLayout.CENTER);
        cp.add(getBtnPanel(), BorderLayout.SOUTH);

        this.setTitle(ResMgr.getMessage(CLASS, 62177, "Select A Unit"));
        this.setModal(true);
        this.setSize(605, 450);
        this.setResizable(false);
    }

    private EPanel getBtnPanel() {
        EPanel ret = new EPanel();
        String msg = ResMgr.getMessage(CLASS, 93461, "Select");
        btnSelect = new EButton(msg);
        msg = ResMgr.getMessage(CLASS, 12650, "Cancel");
        btnCancel = new EButton(msg);

        // Hookup listeners
        btnSelect.addActionListener(btnSelectListener);
        btnCancel.addActionListener(btnCancelListener);

        // Select stays disabled until a list selection passes the current filter; see
        // handleListSelection.
        btnSelect.setEnabled(false);

        // Make sure both buttons are same size
        Utility.sizeButtons(new EButton[]{btnSelect,btnCancel});

        ret.add(btnSelect);
        ret.add(btnCancel);

        return ret;
    }

    private void handleSelect() {
        // selectedUnit is recorded before dispose so selectUnit can still read it after the modal
        // show returns.
        selectedUnit = vuc.getSelectedUnit();
        handleCancel(false);
    }

    /**
     * Hides and disposes the dialog; because it is modal, this is what unblocks setVisible(true)
     * in selectUnit.
     */
    private void handleCancel(boolean canceled) {
        wasCanceled = canceled;
        this.setVisible(false);
        this.dispose();
    }

    /**
     * Select is re-enabled on every list change. A null selection always disables it; otherwise
     * whether the entry is a unit category is checked against the filter, and any filter value
     * other than SELECT_UNIT or SELECT_CATEGORY allows both.
     */
    private void handleListSelection() {
        String str = vuc.getSelectedUnit();

        // If nothing is currently selected
        if (str == null) {
            btnSelect.setEnabled(false);
            return;
        }

        // Check to see if its a unit or a category
        boolean isUnitCat = UnitMgr.instance().isUnitCategory(str);

        if (selectionFilter == SELECT_UNIT) {
            btnSelect.setEnabled(!isUnitCat);
        } else if (selectionFilter == SELECT_CATEGORY) {
            btnSelect.setEnabled(isUnitCat);
        } else {
            btnSelect.setEnabled(true);
        }

    }


    /**
     * Shows a modal unit chooser over the view's top-level Frame or Dialog and blocks until it
     * closes. Returns "" on cancel or when nothing was selected, never null.
     */
    public static String selectUnit(JComponent view, int filter) {
        Container appTopLevelAnc = view.getTopLevelAncestor();
        VariableUnitDialog vud = null;

        if (appTopLevelAnc instanceof Frame) {
            vud = new VariableUnitDialog((Frame) appTopLevelAnc);
        } else if (appTopLevelAnc instanceof Dialog) {
            vud = new VariableUnitDialog((Dialog) appTopLevelAnc);
        }


        vud.setFilterSelection(filter);
        vud.setModal(true);
        vud.setLocationRelativeTo(appTopLevelAnc);
        // This call blocks until handleCancel hides the dialog.
        vud.setVisible(true);

        String selUnit = vud.selectedUnit;

        if (vud.canceled() || selUnit == null) {
            selUnit = "";
        }

        return selUnit;
    }
}
