/*
 * Builds a Swing form for composing an e-mail (from, recipients, subject, body and a list of
 * attachment paths) and hands its contents to an EmailModel for delivery. The setters and
 * constructors push each value into both a backing field and the matching widget. sendEmail reads
 * back from the widgets and the attachment list model, so what the user has edited on screen is
 * what gets sent. Attachment paths live only in listModel, which the Add and Remove buttons,
 * addAttachment and setAttachmentList all change. showDialog wraps the panel in a modal
 * EmailDialog, whose Send button calls sendEmail, and returns that dialog's outcome as a status
 * code.
 */
package com.elranex.common.email;

import com.elranex.common.gui.Utility;
import com.elranex.sdk.resmgr.IconMgr;
import com.elranex.sdk.resmgr.ResMgr;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This class contains the visual representation of the form necessary to send
 * a message via e-mail.
 */
public class EmailBean extends JPanel
{
    /**
     * Class handle passed to ResMgr and IconMgr for every label, tooltip and icon lookup in this
     * panel.
     */
    private static final transient Class CLASS
            = EmailBean.class;
    
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private JLabel lblFrom = new JLabel();
    private JTextField txtFrom = new JTextField();
    /**
     * Holds the To, CC and BCC recipients; sendEmail reads the three address strings from it, and
     * addRecipient reads and rewrites its list.
     */
    private EmailToPanel emailToPanel = new EmailToPanel();
    private JLabel jLabel2 = new JLabel();
    private JTextField txtSubject = new JTextField();
    private JScrollPane scrMessage = new JScrollPane();
    private JTextArea txtMessage = new JTextArea();
    private GridBagLayout gridBagLayout2 = new GridBagLayout();
    private JLabel lblTo = new JLabel();
    private JScrollPane scrAttachments = new JScrollPane();
    private JPanel pnlAttachments = new JPanel();
    private GridBagLayout gridBagLayout3 = new GridBagLayout();
    private Border border1;
    private TitledBorder titledBorder1;
    private JList lstAttachments = new JList();
    private JButton btnAdd = new JButton();
    private JButton btnRemove = new JButton();
    private Border border2;
    private TitledBorder titledBorder2;
    /**
     * When this names a file that exists, the Add button's chooser opens with that file
     * preselected; a null or missing path leaves the chooser at its default.
     */
    private String defaultFileName = null;
    /**
     * Backing model for lstAttachments and the single source of attachment paths for
     * getAttachmentList, getAttachmentArray and sendEmail.
     */
    private DefaultListModel listModel = new DefaultListModel();
    private String fromAddress = null;
    private String subject = null;
    private String message = null;
    private ArrayList recipientList = null;
    private ArrayList attachmentList = null;
    private JLabel lblIconMail = new JLabel();
    /**
     * Created in each constructor after the widgets are built; it keeps host, user and password
     * between sends, because sendEmail only overwrites them when non-null.
     */
    private EmailModel emailModel;

    /**
     * Only this constructor seeds the From field from the model's own from string. An exception
     * while building the layout is printed and construction still goes on.
     */
    public EmailBean()
    {
        try
        {
            jbInit();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        emailModel = new EmailModel();
        emailModel.setParent(this);
        setFromAddress(emailModel.getFromStr());
    }

    /**
     * Fills From, recipients, subject and body through the setters, so each value reaches both its
     * field and its widget.
     */
    public EmailBean(String fromAddress, ArrayList recipientList,
                     String subject, String message)
    {
        try
        {
            jbInit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        emailModel = new EmailModel();
        emailModel.setParent(this);

        this.setFromAddress(fromAddress);
        this.setRecipientList(recipientList);
        this.setSubject(subject);
        this.setMessage(message);
    }

    /**
     * Same as the four-argument constructor but also replaces the attachment list; a null list
     * leaves it empty.
     */
    public EmailBean(String fromAddress, ArrayList recipientList,
                     String subject, String message, ArrayList attachmentList)
    {
    	try
        {
            jbInit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        emailModel = new EmailModel();
        emailModel.setParent(this);
    	
    	setFromAddress(fromAddress);
        setRecipientList(recipientList);
        setSubject(subject);
        setMessage(message);
        setAttachmentList(attachmentList);
    }
    
    /**
     * Opens a file chooser over this panel and, if the user approves a file, appends its path
     * string to the attachment list; cancelling adds nothing. No duplicate check is made, so the
     * same path can be added more than once.
     */
    private void btnAdd_ActionPerformed(ActionEvent e)
    {
        File toOpen = null;
        JFileChooser fc = new JFileChooser();
        JFileChooser sc = null;

        if (defaultFileName != null)
        {
            toOpen = new File(defaultFileName);
            if (toOpen.exists())
            {
                fc.setSelectedFile(toOpen);
            }
        }
        int ret = fc.showOpenDialog(this);
        if (ret == JFileChooser.APPROVE_OPTION)
        {
            toOpen = fc.getSelectedFile();
            if (toOpen != null)
            {
                listModel.addElement(toOpen.getPath());
            }
        }
        fc.setVisible(false);
        fc = null;
    }

    private void btnRemove_ActionPerformed(ActionEvent e)
    {
        // Selected indices come back in increasing order, e.g. [1, 3], so the loop removes row 3
        // first and then row 1, and both originally selected rows are gone.
        int[] selVals = lstAttachments.getSelectedIndices();

        if (selVals != null)
        {
            int len = selVals.length;
            // remove from the highest index down so earlier removals don't shift later ones
            for (int i = len - 1; i >= 0; i--)
            {
                listModel.remove(selVals[i]);
            }
        }
    }

    /**
     * This method takes the supplied information and uses it to send a message.
     * Typically the <code>hostName</code>, <code>userName</code>, and
     * <code>password</code> parameters will be provided even if the
     * <code>getEmailBean()</code> method has been used to set other fields.
     */
    public void sendEmail(String hostName, String userName, String password)
        throws EmailException
    {
        // Every value is read from the widgets at send time, so text typed by the user takes the
        // place of what the setters stored.
        String from = txtFrom.getText();
        String message = txtMessage.getText();
        String subject = txtSubject.getText();
        // Null when the list has no attachments.
        String[] attachArray = getAttachmentArray();
        String toList = emailToPanel.getToAddresses();
        String ccList = emailToPanel.getCCAddresses();
        String bccList = emailToPanel.getBCCAddresses();

        // A null host, user or password keeps whatever the model already holds, which is how
        // send() works with values set earlier.
        if (hostName != null)
        {
            emailModel.setHostAddress(hostName);
        }
        if (userName != null)
        {
            emailModel.setUserId(userName);
        }
        if (password != null)
        {
            emailModel.setUserPassword(password);
        }
        if (from != null)
        {
            emailModel.setFromStr(from);
        }
        // Recipients, body, subject and attachments are always overwritten, even when empty.
        emailModel.setToList(toList);
        emailModel.setCCList(ccList);
        emailModel.setBCCList(bccList);
        emailModel.setMessageStr(message);
        emailModel.setSubjectStr(subject);
        emailModel.setAttachmentList(attachArray);

        // tell the EmailModel to send the mail
        emailModel.sendEmail();
    }

    /**
     * Lays out the panel on a grid. Labels go in column 0; the From, recipients and subject fields
     * go in column 1; the attachments panel sits in column 2 across rows 0 to 4. The message area
     * spans row 5 with weighty 0.95, so it takes most extra height. Row 3 holds nothing, and the
     * mail icon sits under the Send To label at column 0, row 2, beside the two-row recipients
     * panel.
     */
    private void jbInit() throws Exception
    {
        border1 = new EtchedBorder(EtchedBorder.RAISED,Color.white,new Color(142, 142, 142));
        titledBorder1 = new TitledBorder(border1,ResMgr.getMessage(CLASS, 31289, "Attachments"));
        border2 = new EtchedBorder(EtchedBorder.RAISED,Color.white,new Color(142, 142, 142));
        titledBorder2 = new TitledBorder(border2,ResMgr.getMessage(CLASS, 31289, "Attachments"));
        lblFrom.setText(ResMgr.getMessage(CLASS, 84953, "From"));
        this.setLayout(gridBagLayout1);
        jLabel2.setText(ResMgr.getMessage(CLASS, 72509, "Subject"));
        lblTo.setText(ResMgr.getMessage(CLASS, 55583, "Send To"));
        pnlAttachments.setLayout(gridBagLayout3);
        pnlAttachments.setBorder(titledBorder2);
        pnlAttachments.setPreferredSize(new Dimension(150, 100));
        btnAdd.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnAdd_ActionPerformed(e);
            }
        });
        btnRemove.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnRemove_ActionPerformed(e);
            }
        });
        lblIconMail.setIcon(IconMgr.getIcon(CLASS, "mail32.gif"));
        this.add(lblFrom,        new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        this.add(txtFrom,         new GridBagConstraints(1, 0, 1, 1, 0.8, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
        this.add(emailToPanel,         new GridBagConstraints(1, 1, 1, 2, 0.8, 0.05
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));
        this.add(scrMessage,              new GridBagConstraints(0, 5, 4, 1, 1.0, 0.95
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));
        scrMessage.getViewport().add(txtMessage, null);
        this.add(lblTo,      new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        this.add(txtSubject,        new GridBagConstraints(1, 4, 1, 1, 0.8, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
        this.add(jLabel2,    new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        this.add(pnlAttachments,    new GridBagConstraints(2, 0, 1, 5, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        pnlAttachments.add(scrAttachments,  new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
        scrAttachments.getViewport().add(lstAttachments, null);
        btnAdd.setIcon(IconMgr.getIcon(CLASS, "addAttachment.gif"));
        btnRemove.setIcon(IconMgr.getIcon(CLASS, "removeAttachment.gif"));
        btnAdd.setToolTipText(ResMgr.getMessage(CLASS, 27935, "Add an attachment to this e-mail."));
        btnRemove.setToolTipText(ResMgr.getMessage(CLASS, 43877, "Removes the selected attachment(s) from this e-mail."));
        pnlAttachments.add(btnAdd,   new GridBagConstraints(0, 1, 1, 1, 0.5, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 5, 2, 5), 0, 0));
        pnlAttachments.add(btnRemove,   new GridBagConstraints(1, 1, 1, 1, 0.5, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 0, 2, 5), 0, 0));
        this.add(lblIconMail,    new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        lstAttachments.setModel(listModel);
        // Keeps Remove enabled only while at least one attachment row is selected;
        // getSelectedIndex is -1 when nothing is selected.
        lstAttachments.getSelectionModel().addListSelectionListener(new ListSelectionListener()
            {
                public void valueChanged(ListSelectionEvent e)
                {
                    if (lstAttachments.getSelectedIndex() > -1)
                    {
                        btnRemove.setEnabled(true);
                    }
                    else
                    {
                        btnRemove.setEnabled(false);
                    }
                }
            });
        // Starts disabled because the list begins with no selection and the listener has not fired
        // yet.
        btnRemove.setEnabled(false);
        Insets insets = new Insets(1, 5, 1, 5);
        btnAdd.setMargin(insets);
        btnRemove.setMargin(insets);
        // Wraps long lines at word boundaries instead of scrolling sideways.
        txtMessage.setLineWrap(true);
        txtMessage.setWrapStyleWord(true);
        lblIconMail.setHorizontalAlignment(SwingConstants.CENTER);
    }
    
    /**
     * Like the subject, message and recipient getters, this returns the value last given to its
     * setter, not what the user has since typed; sendEmail reads the widgets instead.
     */
    public String getFromAddress()
    {
        return fromAddress;
    }
    
    public void setFromAddress(String fromAddress)
    {
        this.fromAddress = fromAddress;
        txtFrom.setText(fromAddress);
    }
    
    public String getSubject()
    {
        return subject;
    }
    
    public void setSubject(String subject)
    {
        this.subject = subject;
        txtSubject.setText(subject);
    }
    
    public String getMessage()
    {
        return message;
    }
    
    public void setMessage(String message)
    {
        this.message = message;
        txtMessage.setText(message);
    }

    public ArrayList getRecipientList() {
		return recipientList;
	}

	/**
	 * Passes the list to emailToPanel so it shows these recipients; addTo and addCC go through
	 * emailToPanel and do not reassign this field.
	 */
	public void setRecipientList(ArrayList recipientList) {
		this.recipientList = recipientList;
		emailToPanel.setToList(recipientList);
	}

	/**
	 * Builds a new list of the current attachment paths from listModel; returns null, not an empty
	 * list, when there are none.
	 */
	public ArrayList getAttachmentList()
    {
        ArrayList attachArray = null;
        Enumeration e;

        if (listModel.getSize() > 0)
        {
            e = listModel.elements();
            attachArray = new ArrayList();
            while (e.hasMoreElements())
            {
                attachArray.add((String)e.nextElement());
            }
        }
        return attachArray;
    }
    
    /**
     * Replaces every entry in listModel, and null just clears it. Elements are added as they are,
     * so the list should hold path strings, because getAttachmentList and getAttachmentArray cast
     * each entry to String.
     */
    public void setAttachmentList(ArrayList attachmentList)
    {
    	this.attachmentList = attachmentList;
    	listModel.clear();
    	if (attachmentList != null)
    	{
    		for (int i = 0; i < attachmentList.size(); i++)
    		{
    			listModel.addElement(attachmentList.get(i));
    		}
    	}
    }
    
    /**
     * Same snapshot as getAttachmentList but as an array sized to listModel, e.g. three paths give
     * a length-3 array. Returns null when the list is empty, and sendEmail passes that null on to
     * the model.
     */
    private String[] getAttachmentArray()
    {
        String[] attachArray = null;
        Enumeration e;
        
        if (listModel.getSize() > 0)
        {
            e = listModel.elements();
            attachArray = new String[listModel.getSize()];
            int index = 0;
            while (e.hasMoreElements())
            {
                attachArray[index] = (String)e.nextElement();
                index++;
            }
        }
        return attachArray;
    }
    
    public void addTo(String addr)
    {
    	addRecipient(EmailModel.TYPE_TO, addr);
    }
    
    public void addCC(String addr)
    {
    	addRecipient(EmailModel.TYPE_CC, addr);
    }
    
    /**
     * Appends one EmailToModel of the given type to the recipients held by emailToPanel, starting
     * a new list if the panel has none. It then sets the list back so the panel shows the
     * addition.
     */
    protected void addRecipient(String type, String addr)
    {
    	ArrayList tmpList = emailToPanel.getToList();
    	
    	if (tmpList == null)
    	{
    		tmpList = new ArrayList();
    	}
    	tmpList.add(new EmailToModel(type, addr));
    	emailToPanel.setToList(tmpList);
    }
    
    /**
     * Stores the file's path string; a null File throws NullPointerException here.
     */
    public void addAttachment(File attachment)
    {
        addAttachment(attachment.getPath());
    }
    
    /**
     * No existence or duplicate check; the string is added as given.
     */
    public void addAttachment(String attachmentFile)
    {
        listModel.addElement(attachmentFile);
    }
    
    /**
     * This method is used to send the e-mail without using any login security.
     * If the SMTP server requires a username and password or will only send
     * messages from certain domains, this method probably won't work properly.
     * 
     * @throws EmailException
     */
    public void send()
    	throws EmailException
    {
    	// Just call sendEmail with null args because those fields are assumed
    	// to have been set already.
    	sendEmail(null, null, null);
    }

    /**
     * Shows this EmailBean in a dialog.
     * @param parent parent component this dialog is displayed relative to
     * @param title title string in title bar of dialog
     * @return {@link EmailDialog#STATUS_SENT EmailDialog.STATUS_SENT},
     * {@link EmailDialog#STATUS_CANCEL EmailDialog.STATUS_CANCEL},
     * {@link EmailDialog#STATUS_CLOSE EmailDialog.STATUS_CLOSE},
     * or {@link EmailDialog#STATUS_ERROR EmailDialog.STATUS_ERROR}.
     *<code>STATUS_SENT</code> is returned if the email was sent successfully.
     * <code>STATUS_CANCEL</code> is returned if the dialog is cancelled by the
     * user.
     * <code>STATUS_CLOSE</code> is returned if the dialog is closed by the
     * window manager.
     * <code>STATUS_ERROR</code> is returned if an e-mail exception occured.
     */
    public int showDialog(Component parent, String title)
    {
        // Uses the window that contains parent as the dialog owner; any root that is not a Frame
        // is cast to Dialog.
        EmailDialog dlg = null;
        Component root = SwingUtilities.getRoot(parent);
        if (root instanceof Frame)
        {
            dlg = new EmailDialog((Frame)root, title, this );
        }
        else
        {
            dlg = new EmailDialog((Dialog)root, title, this );
        }
        // The dialog is modal, so show blocks until Send succeeds, Cancel is pressed or the window
        // is closed; the status is read only after that.
        dlg.setSize(700, 500);
        Utility.centerWindow(this, dlg);
        dlg.show();
        dlg.dispose();
        return dlg.getStatus();
    }
}
