/*
 * Builds a modal Swing dialog that asks for a mail server, a user name and a password, and records
 * how the dialog was closed. The fields sit on a grid beside a mail icon, with OK and Cancel
 * underneath. Callers fill the fields with the setters, show the dialog, and then read getRetVal
 * and the getters once it is hidden. OK and Cancel only hide the window, so the entered values can
 * still be read afterwards.
 */
package com.elranex.common.email;

import com.elranex.sdk.resmgr.IconMgr;
import com.elranex.sdk.resmgr.ResMgr;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class EmailHostInfoDialog extends JDialog {

    /**
     * Used as the key for the ResMgr text lookups and the IconMgr icon lookup.
     */
    private static final transient Class CLASS = EmailHostInfoDialog.class;

    /**
     * Return code indicating that the dialog was dismissed via OK.
     */
    public static final int CHOICE_OK = 0;

    /**
     * Return code indicating that the dialog was dismissed via Cancel.
     */
    public static final int CHOICE_CANCEL = 1;

    /**
     * Starts as CHOICE_OK; closing the window from its title bar without pressing a button
     * reports CHOICE_CANCEL.
     */
    private int retVal = CHOICE_OK;	// return code for dialog
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private JLabel lblHost = new JLabel();
    private JTextField txtHost = new JTextField();
    private JLabel lblUser = new JLabel();
    private JTextField txtUser = new JTextField();
    private JLabel lblPassword = new JLabel();
    private JPasswordField txtPassword = new JPasswordField(15);
    private JLabel lblIcon = new JLabel();
    private JPanel jPanel1 = new JPanel();
    private JButton btnOK = new JButton();
    private GridBagLayout gridBagLayout2 = new GridBagLayout();
    private JButton btnCancel = new JButton();

    public EmailHostInfoDialog(Frame frame) {
        // Passing true makes the dialog modal, so showing it blocks the caller until OK, Cancel or
        // the title-bar close hides it.
        super(frame , ResMgr.getMessage(CLASS, 4262, "Mail Server Info"),true);
        try {
            jbInit();
        }
        catch(Exception e) {
            // A failure while building the dialog is only printed, so the dialog may come up
            // partly laid out.
            e.printStackTrace();
        }
    }

    public EmailHostInfoDialog(Dialog dummyDialog) {
        super(dummyDialog , ResMgr.getMessage(CLASS, 4262, "Mail Server Info"),true);
        try {
            jbInit();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This constructor passes no owner, title or modality, so the dialog opens without a title and
     * does not block the caller.
     */
    public EmailHostInfoDialog() {
        try {
            jbInit();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Column 0 holds the icon, spanning rows 0 to 2. Column 1 holds the labels anchored east, and
     * column 2 holds the fields with weightx 1.0, so only the fields take extra width. Row 3 holds
     * the button panel across all three columns.
     */
    private void jbInit() throws Exception {
        lblHost.setText(ResMgr.getMessage(CLASS, 95232, "Mail Server"));
        getContentPane().setLayout(gridBagLayout1);
        lblUser.setText(ResMgr.getMessage(CLASS, 28579, "User Name"));
        lblPassword.setText(ResMgr.getMessage(CLASS, 12235, "Password"));
        btnOK.setText(ResMgr.getMessage(CLASS, 73376, "OK"));
        btnOK.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnOK_actionPerformed(e);
            }
        });
        jPanel1.setLayout(gridBagLayout2);
        btnCancel.setText(ResMgr.getMessage(CLASS, 79521, "Cancel"));
        btnCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnCancel_actionPerformed(e);
            }
        });
        getContentPane().add(lblHost, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                                ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 5, 2, 0), 0, 0));
        getContentPane().add(txtHost, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0
                                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 2, 5), 0, 0));
        getContentPane().add(lblUser, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                                ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 5, 2, 0), 0, 0));
        getContentPane().add(txtUser, new GridBagConstraints(2, 1, 1, 1, 1.0, 0.0
                                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 2, 5), 0, 0));
        getContentPane().add(lblPassword, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
                                ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 5, 2, 0), 0, 0));
        getContentPane().add(txtPassword, new GridBagConstraints(2, 2, 1, 1, 1.0, 0.0
                                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 2, 5), 0, 0));
        getContentPane().add(lblIcon, new GridBagConstraints(0, 0, 1, 3, 0.0, 0.0
                                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
        getContentPane().add(jPanel1, new GridBagConstraints(0, 3, 3, 1, 0.0, 0.0
                                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        // A weightx of 1.0 with an east anchor gives all spare panel width to the OK cell, which
        // pushes both buttons to the right edge.
        jPanel1.add(btnOK, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                                ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 5, 5, 5), 0, 0));
        jPanel1.add(btnCancel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 0, 5, 5), 0, 0));
        lblIcon.setIcon(IconMgr.getIcon(CLASS, "mail32.gif"));
        // Pressing Enter in any field acts as a click on OK.
        this.getRootPane().setDefaultButton(btnOK);
        setSize(250, 200);

        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                // Closing from the title bar counts as a cancel.
                retVal = CHOICE_CANCEL;
            }
            // Moves focus past fields that already have text. For example, when both host and user
            // are preset, the two transfers carry focus down to the password field.
            public void windowOpened(WindowEvent e) {
                if (txtHost.getText().length() > 0) {
                    txtHost.transferFocus();
                }
                if (txtUser.getText().length() > 0) {
                    txtUser.transferFocus();
                }
            }
        });

        // Resizes the dialog to its components' preferred sizes, so the earlier 250x200 size does
        // not remain.
        pack();
    }
    private void btnOK_actionPerformed(ActionEvent e) {
        // Resets the choice, because an earlier title-bar close may have left CHOICE_CANCEL if the
        // same dialog is shown again.
        retVal = CHOICE_OK;
        setVisible(false);
    }
    private void btnCancel_actionPerformed(ActionEvent e) {
        retVal = CHOICE_CANCEL;
        setVisible(false);
    }

    /**
     * This is meaningful after the dialog has been hidden. Until then it reports CHOICE_OK.
     */
    public int getRetVal() {
        return retVal;
    }

    public String getHostName() {
        return txtHost.getText();
    }

    public void setHostName(String text) {
        txtHost.setText(text);
    }

    public String getUserName() {
        return txtUser.getText();
    }

    public void setUserName(String text) {
        txtUser.setText(text);
    }

    public String getPassword() {
        // JPasswordField returns a char array, which is copied here into a new String.
        return new String(txtPassword.getPassword());
    }

    public void setPassword(String text) {
        txtPassword.setText(text);
    }
}
