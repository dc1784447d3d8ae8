package com.elranex.common.gui;

import com.elranex.common.LicenseMgrEvent;
import com.elranex.common.LicenseMgrListener;
import com.elranex.common.i18n.IString;
import com.elranex.sdk.resmgr.ResMgr;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 *
 * This dialog shows the license server messages received by the
 * registered LicenseMgrListener to the users. This dialog is
 * non-modal.
 * 
 * 
 */
public class LicenseHandler extends JDialog
                            implements LicenseMgrListener
{

    /**
     * Key class for the localized strings looked up below.
     */
    private static final transient Class CLASS = LicenseHandler.class;

    private LicenseUser         licenseUser   = null;

    private JPanel jPanel1 = new JPanel();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private JLabel lblMessage = new JLabel();
    private JButton btnOK = new JButton();

    private ActionListener      okAction      = new ActionListener() {
        public void actionPerformed(ActionEvent e) { btnOK_actionPerformed(e); }
    };

 
    /**
     * This is the constructor for the licensing handling
     * class. It sets the user of the licenses and builds the dialog.
     *
     * @param object        the user of the licenses.
     * @param parent        the parent window for the dialog.
     */
    public LicenseHandler(LicenseUser object, Frame parent)
    {
        // Non-modal, so setVisible in showMessageToUser returns at once instead of blocking the
        // caller delivering the event.
        super(parent,false);
        licenseUser = object;
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // impl of JDialog method
    public void dispose()
    {
        // The null check lets dispose run more than once. After it lblMessage is null, so no
        // further license events may be delivered to this instance.
        if (btnOK != null) {
            btnOK.removeActionListener(okAction);
        }
        licenseUser = null;
        super.dispose();

        jPanel1 = null;
        gridBagLayout1 = null;
        lblMessage = null;
        btnOK = null;
        okAction = null;
    }

    /** LicenseMgrListener method **/
    public void licenseStatusChanged(LicenseMgrEvent event)
    {
        // Types 1 (warning), 2 (server back, information) and 3 (failure) each show the message;
        // any other type is ignored.
        switch (event.getType()) {
        case 1:
            showMessageToUser(event.getMessage(), JOptionPane.WARNING_MESSAGE);
            break;
            
        case 2:
            showMessageToUser(event.getMessage(), JOptionPane.INFORMATION_MESSAGE);
            break;
            
        case 3:
            showMessageToUser(event.getMessage(), JOptionPane.ERROR_MESSAGE);
            break;
        }
        
    }

    private void showMessageToUser(String message, int type)
    {
        // One dialog is reused: hide it, swap in the new text, then pack and recenter so the size
        // fits the latest message.
        destroyMessageDialog();
        setTitle(new IString(CLASS, 67836, "License Server Message").getMessage());
        lblMessage.setText(message);
        pack();
        Utility.centerWindow(this.getOwner(), this);
        this.setVisible(true);
    }
    
    private void jbInit() throws Exception
	{

        jPanel1.setLayout(gridBagLayout1);
        lblMessage.setHorizontalAlignment(SwingConstants.CENTER);
        btnOK.setText(ResMgr.getMessage(CLASS, 55132, "OK"));
        btnOK.addActionListener(okAction);

        getContentPane().add(jPanel1, BorderLayout.CENTER);
        jPanel1.add(lblMessage,        new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        jPanel1.add(btnOK,        new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
    }

        
    private void btnOK_actionPerformed(ActionEvent e)
    {
        // OK only hides the dialog; it stays alive for the next message.
        destroyMessageDialog();
    }

    private void destroyMessageDialog()
    {
        this.setVisible(false);
    }

}
