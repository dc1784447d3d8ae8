/*
 * A modal editor for one string value, showing it in a scrolling text area with a wrap-lines check
 * box and OK/Cancel buttons. A caller builds it with an owner and may call setViewOnly. It then
 * calls setText, which loads the text and sizes the dialog to it, and showDialog, which blocks
 * until a button hides the dialog and returns ACTION_OK or ACTION_CANCEL. After OK, getText reads
 * the edited value. returnVal starts as ACTION_CANCEL, so a fresh dialog hidden by its window
 * close box reports cancel.
 */
package com.elranex.common.gui.entryfields;

import com.elranex.common.gui.ECheckBox;
import com.elranex.common.gui.Utility;
import com.elranex.sdk.resmgr.ResMgr;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class StringEditorDialog extends JDialog {

    /**
     * Passed with a numeric id and default text to ResMgr.getMessage for every label in this
     * dialog.
     */
    private static final transient Class CLASS = StringEditorDialog.class;

    /**
     * Result codes returned by showDialog; package-private so StringTextField can compare against
     * them.
     */
    static final int ACTION_OK = 0;
    static final int ACTION_CANCEL = -1;

    private JPanel jPanel1 = new JPanel();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();

    private JButton btnOK = new JButton();
    private JButton btnCancel = new JButton();
    private JScrollPane jScrollPane1 = new JScrollPane();
    private ECheckBox wrapLinesChkBox = new ECheckBox(ResMgr.getMessage(CLASS, 34954, "Wrap lines")); // ***I18N***
    private JTextArea txtValue = new JTextArea();
    private int returnVal = ACTION_CANCEL;

    /**
     * The owner is a new, never-shown JFrame; the dialog is modal. Any exception from jbInit is
     * printed and swallowed, so the dialog may be left partly built.
     */
    public StringEditorDialog() {
        super(new JFrame(), ResMgr.getMessage(CLASS, 86533, "String Value"), true); // ***I18N***
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public StringEditorDialog(Dialog dialog) {
        super(dialog, ResMgr.getMessage(CLASS, 86533, "String Value"), true); // ***I18N***
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public StringEditorDialog(Frame frame) {
        super(frame, ResMgr.getMessage(CLASS, 86533, "String Value"), true); // ***I18N***
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Grid layout: row 0 holds the scroll pane spanning both columns and taking all extra space,
     * row 1 holds the check box, and row 2 holds OK anchored east in column 0 and Cancel anchored
     * west in column 1, so the two buttons meet in the middle.
     */
    private void jbInit() throws Exception {
        jPanel1.setLayout(gridBagLayout1);
        btnOK.setText(ResMgr.getMessage(CLASS, 10368, "OK")); // ***I18N***
        btnCancel.setText(ResMgr.getMessage(CLASS, 69645, "Cancel")); // ***I18N***
        Utility.sizeButtons(new JButton[]{btnOK, btnCancel});
        txtValue.setTabSize(4);
        txtValue.setWrapStyleWord(true);

        getContentPane().add(jPanel1, BorderLayout.CENTER);
        jPanel1.add(btnOK, new GridBagConstraints(0, 2, 1, 1, .5, 0.0
                , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
        jPanel1.add(btnCancel, new GridBagConstraints(1, 2, 1, 1, .5, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
        jPanel1.add(jScrollPane1, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0
                , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        jPanel1.add(wrapLinesChkBox, new GridBagConstraints(0, 1, 2, 1, .5, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));

        jScrollPane1.getViewport().add(txtValue, null);

        wrapLinesChkBox.addActionListener(wrapLinesActionListener);
        // setSelected does not fire an ActionEvent, so wrapping is switched on directly on the
        // next line to match the box.
        wrapLinesChkBox.setSelected(true);
        txtValue.setLineWrap(true);

        btnOK.addActionListener(btnOKActionListener);
        btnCancel.addActionListener(btnCancelActionListener);
        this.setSize(300, 150);   // just a placeholder - will be resized through setText method
    }

    public int getReturnValue() {
        return returnVal;
    }

    /**
     * Detaches the listeners this dialog added before the normal dispose.
     */
    public void dispose() {
        btnOK.removeActionListener(btnOKActionListener);
        btnCancel.removeActionListener(btnCancelActionListener);
        wrapLinesChkBox.removeActionListener(wrapLinesActionListener);
        super.dispose();
    }

    /**
     * returnVal is set before hiding because hiding a modal dialog releases the blocked show call
     * in showDialog, which then reads returnVal.
     */
    private ActionListener btnOKActionListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            returnVal = ACTION_OK;
            StringEditorDialog.this.setVisible(false);
        }
    };

    private ActionListener btnCancelActionListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            returnVal = ACTION_CANCEL;
            StringEditorDialog.this.setVisible(false);
        }
    };

    /**
     * Keeps wrapping in step with the check box on each click.
     */
    private ActionListener wrapLinesActionListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            txtValue.setLineWrap(wrapLinesChkBox.isSelected());
        }
    };

    /**
     * Wrapping is turned off while measuring so the preferred width reflects the longest line
     * rather than the current width. The caret goes to the start for view-only text and to the end
     * for editable text, so s must be non-null when the area is editable. setViewOnly therefore
     * has to run before this method.
     */
    public void setText(String s) {
        // Set line wrap to false when autosizing this dialog.  This way the dialog
        // will be wide enough to show the longest line in the provided text.  Then
        // enable or disable wrapping depending on whether the word wrap button is selected.
        boolean wordWrap = txtValue.getLineWrap();
        txtValue.setLineWrap(false);

        txtValue.setText(s);

        if (!txtValue.isEditable()) {
            txtValue.setCaretPosition(0);
        } else {
            txtValue.setCaretPosition(s.length());
        }

        // Size the dialog so it's big enough to see all the text, unless the text
        // is really big.

        final int WIDTH_PADDING = 30;
        final int HEIGHT_PADDING = 80;

        final int MIN_WIDTH = 300;
        final int MIN_HEIGHT = 200;

        final int MAX_WIDTH = 600;
        final int MAX_HEIGHT = 500;

        Dimension size = txtValue.getPreferredSize();
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

        int dialogWidth = MAX_WIDTH;
        int dialogHeight = MAX_HEIGHT;

        // Each dimension is the text size plus padding, clamped to the range 300..600 wide and
        // 200..500 high. Example: a preferred size of 150x48 gives 180, raised to 300, and 128,
        // raised to 200. A 900-pixel-wide line stays at 600.
        if (dialogWidth > (size.width + WIDTH_PADDING)) {
            dialogWidth = size.width + WIDTH_PADDING;
            if (dialogWidth < MIN_WIDTH) {
                dialogWidth = MIN_WIDTH;
            }
        }

        if (dialogHeight > (size.height + HEIGHT_PADDING)) {
            dialogHeight = size.height + HEIGHT_PADDING;
            if (dialogHeight < MIN_HEIGHT) {
                dialogHeight = MIN_HEIGHT;
            }
        }

        this.setSize(dialogWidth, dialogHeight);

        // restore the previous line wrap setting

        txtValue.setLineWrap(wordWrap);
        // Focus goes to the text area so typing starts there when the dialog opens.
        txtValue.requestFocus();

    }

    public String getText() {
        return txtValue.getText();
    }

    /**
     * show() on a modal dialog does not return until it is hidden, so the value returned is the
     * one the last button press stored.
     */
    public int showDialog() {
        super.show();
        // will be stuck right here until one of the buttons is clicked
        return getReturnValue();
    }

    /**
     * Adding btnCancel again replaces its constraints in the panel. In view-only mode, OK is
     * hidden and Cancel, relabelled Close, is centered in its cell.
     */
    public void setViewOnly(boolean viewOnly) {
        txtValue.setEditable(!viewOnly);
        btnOK.setVisible(!viewOnly);
        if (viewOnly) {
            btnCancel.setText(ResMgr.getMessage(CLASS, 4644, "Close")); // ***I18N***
            jPanel1.add(btnCancel, new GridBagConstraints(1, 2, 1, 1, .5, 0.0
                    , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
        } else {
            btnCancel.setText(ResMgr.getMessage(CLASS, 69645, "Cancel")); // ***I18N***
            jPanel1.add(btnCancel, new GridBagConstraints(1, 2, 1, 1, .5, 0.0
                    , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
        }
    }
}
