/*
 * Hosts an EmailBean in a modal dialog with Send and Cancel buttons and records how the dialog
 * ended as a status code. Send passes the optional host, user name and password held here to the
 * bean's sendEmail. On success the dialog closes with STATUS_SENT; on an EmailException it shows
 * an error box, stays open and records STATUS_ERROR. Cancel closes with STATUS_CANCEL, and a
 * window-manager close leaves the initial STATUS_CLOSE. EmailBean.showDialog builds the dialog
 * through the package-private constructors and reads the result through getStatus.
 */
package com.elranex.common.email;

import com.elranex.common.Branding;
import com.elranex.common.gui.Utility;
import com.elranex.sdk.resmgr.IconMgr;
import com.elranex.sdk.resmgr.ResMgr;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * This class contains the form necessary to send a message via e-mail.
 */
public class EmailDialog extends JDialog
{
    /**
     * Values are 0 for sent, 1 for cancel, 2 for error and -1 for close, so each outcome has a
     * distinct code.
     */
    public static final int STATUS_SENT = 0;
    public static final int STATUS_CANCEL = STATUS_SENT + 1;
    public static final int STATUS_CLOSE = -1;
    public static final int STATUS_ERROR = STATUS_CANCEL + 1;
    
    /**
     * Starts at STATUS_CLOSE so that closing the window without pressing a button reports that
     * value; an error followed by a window close still reports STATUS_ERROR.
     */
    private int status = STATUS_CLOSE;
    
    private static final transient Class CLASS
            = EmailDialog.class;

    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private JPanel pnlButtons = new JPanel();
    private JButton btnSend = new JButton();
    private JButton btnCancel = new JButton();
    private GridBagLayout gridBagLayout2 = new GridBagLayout();
    private Border border1;
    private TitledBorder titledBorder1;
    private Border border2;
    private TitledBorder titledBorder2;
    private String defaultFileName = null;
    private DefaultListModel listModel = new DefaultListModel();
    private EmailBean emailBean1;
    /**
     * These three are passed straight to EmailBean.sendEmail; any left null keeps the value the
     * bean's model already has.
     */
    private String hostName = null;
    private String userName = null;
    private String password = null;

    public EmailDialog()
    {
        try
        {
            jbInit();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Builds a fresh EmailBean with the default title taken from ResMgr.
     */
    public EmailDialog(Frame frame)
    {
        this(frame, ResMgr.getMessage(CLASS, 10371, "Send E-mail"), new EmailBean());
    }

    public EmailDialog(Dialog dialog)
    {
        this(dialog, ResMgr.getMessage(CLASS, 10371, "Send E-mail"), new EmailBean());
    }

    /**
     * The true argument makes the dialog modal, which showDialog relies on to block until the user
     * is done.
     */
    EmailDialog(Dialog dialog, String title, EmailBean ebean)
    {
        super(dialog, title, true);
        emailBean1 = ebean;
        jbInit();
    }

    EmailDialog(Frame frame, String title, EmailBean ebean)
    {
        super(frame, title, true);
        emailBean1 = ebean;
        jbInit();
    }

    private void btnCancel_ActionPerformed(ActionEvent e)
    {
        this.dispose();
        status = STATUS_CANCEL;
    }

    /**
     * On failure the dialog is not disposed, so the user can correct the form and press Send
     * again; a later success or cancel replaces STATUS_ERROR.
     */
    private void btnSend_ActionPerformed(ActionEvent e)
    {
        try
        {
            emailBean1.sendEmail(hostName, userName, password);
            this.dispose();
            status = STATUS_SENT;
        }
        catch (EmailException ee)
        {
            showError(ee);
            status = STATUS_ERROR;
        }
    }

    /**
     * Puts the bean at column 1, row 0 taking all extra space, and the button row at row 2 across
     * two columns. Send is the default button, so Enter triggers it.
     */
    private void jbInit()
    {
        this.getContentPane().setLayout(gridBagLayout1);
        btnCancel.setText(ResMgr.getMessage(CLASS, 79521, "Cancel"));
        btnCancel.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnCancel_ActionPerformed(e);
            }
        });
        btnSend.setText(ResMgr.getMessage(CLASS, 14545, "Send"));
        btnSend.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnSend_ActionPerformed(e);
            }
        });
        pnlButtons.setLayout(gridBagLayout2);
        this.getContentPane().add(pnlButtons, new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        pnlButtons.add(btnSend,    new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0));
        pnlButtons.add(btnCancel,    new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0));
        this.getContentPane().add(emailBean1,       new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        this.getRootPane().setDefaultButton(btnSend);
        btnSend.setIcon(IconMgr.getIcon(CLASS, "mail16.gif"));
        Utility.sizeButtons(new AbstractButton[]{btnSend, btnCancel });
    }

    private void showError(EmailException ee)
    {
        JOptionPane.showMessageDialog(this, buildExceptionString(ee),
                                      ResMgr.getMessage(CLASS, 46297, "Error Sending E-mail"),
                                      JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Passes the part in error and the error message as the two arguments for the {0} and {1}
     * places in the error text.
     */
    private String buildExceptionString(EmailException ee)
    {
        return ResMgr.getMessage(CLASS, 54967, "Error: {0}: {1}", new Object[] { ee.getPartInError(), ee.getErrorMessage() });
    }

    /**
     * Manual launch that shows the dialog over a frame that is never made visible, with sample
     * from, subject and body. Host and credentials stay null, so a send relies on the model's own
     * settings.
     */
    public static void main(String[] args)
    {
        JFrame jFrame= new JFrame();
        EmailDialog emailDlg = new EmailDialog(jFrame);
       
        emailDlg.emailBean1.setFromAddress("tester@mailhost.example");
        emailDlg.emailBean1.setSubject("Testing Email Dialog");
        emailDlg.emailBean1.setMessage("Pat is testing the email bean.");
        jFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        emailDlg.setSize(600, 500);
        emailDlg.show();
    }

	public EmailBean getEmailBean() {
		return emailBean1;
	}

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

    /**
     * Package-private so EmailBean.showDialog can read the outcome after the modal show returns.
     */
    int getStatus()
    {
        return status;
    }
	
	/**
	 * Helper method to find support e-mail address.
	 * 
	 * @return String
	 */
	public static String getSupportAddress()
	{
		// Prefers the branding value for support.email and falls back to the ResMgr text only when
		// that value is null.
		String supportEmail = Branding.getString("support.email");
		if (supportEmail == null)
		{
			supportEmail = ResMgr.getMessage(CLASS, 16696, "support@vendor.example");
		}
		return supportEmail;
	}
}
