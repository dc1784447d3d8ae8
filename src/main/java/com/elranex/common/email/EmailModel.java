package com.elranex.common.email;

import com.elranex.common.gui.Utility;
import com.elranex.sdk.preferences.GenericPreferencesMgr;
import com.elranex.sdk.resmgr.ResMgr;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Address;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.SendFailedException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.swing.SwingUtilities;

/**
 * Represents the model for the e-mail panel.
 * Holds user supplied information necessary to send the e-mail.
 */

public class EmailModel {

    /**
     * Key passed to ResMgr to look up the localized strings.
     */
    private static final transient Class CLASS = EmailModel.class;

    /**
     * Identifies a TO address.
     */
    public static final String TYPE_TO  = ResMgr.getMessage(CLASS, 55091, "TO");
    /**
     * Identifies a CC address.
     */
    public static final String TYPE_CC  = ResMgr.getMessage(CLASS, 81535, "CC");
    /**
     * Identifies a BCC address.
     */
    public static final String TYPE_BCC = ResMgr.getMessage(CLASS, 4267, "BCC");

    /**
     * Return code indicating that the e-mail was sent successfully.
     */
    public static int SUCCESSFUL = 1;
    /**
     * Return code indicating that the e-mail was not sent successfully.
     */
    public static int FAILED = 0;

    // the fields for this model
    private String  fromStr;
    /**
     * Comma-separated address strings, parsed by InternetAddress.parse both when checking and when
     * sending.
     */
    private String  toList;
    private String  ccList;
    private String  bccList;
    private String  subjectStr;
    private String  messageStr;
    /**
     * Filled in by verifyTo, verifyCC and verifyBCC. sendEmail parses the lists again and does not
     * read these arrays.
     */
    private Address[] toAddressList;
    private Address[] ccAddressList;
    private Address[] bccAddressList;
    private String  userId;
    private String  userPassword;
    private String  hostAddress;
    private String[] attachmentList;

    /**
     * Used to find the owner window for the host prompt. It may stay null.
     */
    private Component parent = null;

/**
 * EmailModel constructor comment.
 */
public EmailModel() {
    init();
}



/**
 * EmailModel constructor comment.
 */
public EmailModel(String host, String user, String password) {
    // Runs init() first, so a null argument keeps the value from preferences or the guessed
    // default. A non-null empty string replaces that value as is, and it is not trimmed to null.
    this();
    if (host != null) {
        hostAddress = host;
    }
    if (user != null) {
        userId = user;
    }
    if (password != null) {
        userPassword = password;
    }
}



/**
 * Initialize the model with default values.
 *
 */
private void init() {
    // Saved preferences come first; blank or whitespace-only values count as unset.
    hostAddress = trimOrNull(GenericPreferencesMgr.get("FIPER_Mail", "host"));
    userId = trimOrNull(GenericPreferencesMgr.get("FIPER_Mail", "userName"));
    fromStr = trimOrNull(GenericPreferencesMgr.get("FIPER_Mail", "address"));

    // The user name falls back to the OS login name, and that name is used to build the from
    // address.
    if (userId == null) {
        userId = System.getProperty("user.name");
    }

    if (fromStr == null) {
        fromStr = guessFrom(userId);
    }

    if (hostAddress == null) {
        hostAddress = guessHostAddress();
    }
}



/**
 * Look up the local host address and user name to guess the "from"
 * address.
 *
 * @param userName  user name to be used
 *
 * @return  from string build from userName@localhost
 */
private String guessFrom(String userName) {

    try {

        // The local address is resolved back to a host name, so the result can be a fully
        // qualified name.
        InetAddress netAddr = InetAddress.getByName(InetAddress.getLocalHost().getHostAddress());
        String hostName = netAddr.getHostName();
        if (hostName != null) {

            // if there is an embedded '.', strip off the component
            // for what would be the user name
            int chk = hostName.indexOf('.');
            // Removes the first label of the host name, for example "ws1.lab.example" becomes
            // "lab.example". A name with no dot, or with its only dot at the end, is used as it
            // is.
            if ((chk >= 0) && (chk < (hostName.length() - 1))) {
                hostName = hostName.substring(chk + 1);
            }
            // This reads the userId field, not the userName parameter; init() passes the same
            // value for both.
            return userId + "@" + hostName;
        }
        else {
            return userId;
        }
    }
    catch (UnknownHostException nohost) {
    }

    // If the local host cannot be resolved, fromStr stays null and verifyFrom will later reject it
    // as blank.
    return null;
}



/**
 * Returns null when neither property is set, and sendEmail then prompts the user for the host.
 */
private String guessHostAddress() {
    // Default the host address, if available.
    // Note: this is as JavaMail would find it
    String host = System.getProperty("mail.smtp.host");
    if (host != null) {
        return host;
    }
    host = System.getProperty("mail.host");
    if (host != null) {
        return host;
    }

    return null;
}



/**
 * Gets put lists of e-mail addresses to which e-mails should be
 * sent.
 *
 * @return the list of cc addresses.
 */
public String getCCList() {
    return ccList;
}



/**
 * Gets put lists of e-mail addresses to which e-mails should be
 * sent.
 *
 * @return the list of bcc addresses.
 */
public String getBCCList() {
    return bccList;
}



/**
 * Gets the e-mail address from which the e-mail should be sent.
 *
 * @return the from e-mail address.
 */
public String getFromStr() {
    return fromStr;
}



public String getHostAddress() {
    return hostAddress;
}



/**
 * Gets the text of the message.
 *
 * @return The message which will be sent.
 */
public String getMessageStr() {
    return messageStr;
}



/**
 * Gets the subject of the e-mail.
 *
 * @return The subject of the message which will be sent.
 */
public String getSubjectStr() {
    return subjectStr;
}



/**
 * Gets put lists of e-mail addresses to which e-mails should be
 * sent.
 *
 * @return the list of to addresses.
 */
public String getToList() {
    return toList;
}



/**
 * Gets the ID of the user sending the e-mail.
 *
 * @return the username of the user sending the e-mail.
 */
public String getUserId() {
    return userId;
}



/**
 * Gets the password for the user.  Notice that this is a <code>String</code>.
 *
 * @return the password.
 */
public String getUserPassword() {
    return userPassword;
}



/**
 * Perform the mail sending process.
 *
 * @return  the user's choice (SUCCESSFUL or FAILED)
 *
 * @throws com.elranex.common.email.EmailException if an error occurred when attempting to send the
 * e-mail.
 */

public int sendEmail() throws EmailException {
    // verify the panel contents
    if (!verify()) {
        // In practice this line is not reached, because each verify method either returns true or
        // throws.
        return EmailModel.FAILED;
    }

    // if no host information on hand, prompt user for this information
    if (hostAddress == null) {
        // Can throw EmailException if the user leaves the host blank.
        promptHostAddress();
    }

    try {

        // The system properties serve as defaults and are not copied. Setting the host here does
        // not change the global properties.
        Properties props = new Properties(System.getProperties());
        MyAuthenticator auth = new MyAuthenticator();
        props.put("mail.smtp.host", hostAddress);
        // getInstance creates a new session each time, so the authenticator built above is the one
        // that is used.
        Session session = Session.getInstance(props, auth);

        //creating message
        MimeMessage msg = new MimeMessage(session);

        msg.setFrom(new InternetAddress(fromStr));

        // set the recipients
        if (toList != null) {
            // The lists are parsed again here because verify() has already rejected any list that
            // does not parse.
            InternetAddress[] addrList = InternetAddress.parse(toList);
            msg.setRecipients(Message.RecipientType.TO, addrList);

        }
        if (ccList != null) {
            InternetAddress[] addrList = InternetAddress.parse(ccList);
            msg.setRecipients(Message.RecipientType.CC, addrList);
        }
        if (bccList != null) {
            InternetAddress[] addrList = InternetAddress.parse(bccList);
            msg.setRecipients(Message.RecipientType.BCC, addrList);
        }

        msg.setSubject(subjectStr);

        // create a new message part that will contain the text of the message
        MimeBodyPart textPart = new MimeBodyPart();
        textPart.setText(messageStr);
        MimeMultipart multiPart = new MimeMultipart();
        multiPart.addBodyPart(textPart);

        // if any files need to be appended, create a new body part for each
        if (attachmentList != null) {
            MimeBodyPart messageBodyPart = null;
            for (int i = 0; i < attachmentList.length; i++) {
                String s = attachmentList[i];
                // Null entries and files that do not exist are skipped without any error.
                if (s != null) {
                    File f = new File(s);
                    if (f.exists()) {
                        messageBodyPart = new MimeBodyPart();
                        FileDataSource source = new FileDataSource(f);
                        messageBodyPart.setDataHandler(new DataHandler(source));
                        messageBodyPart.setFileName(f.getName());
                        multiPart.addBodyPart(messageBodyPart);
                    }
                }
            }
        }

        msg.setContent(multiPart);
        msg.setSentDate(new Date());

        // The mail goes to every TO, CC and BCC address that was set.
        Transport.send(msg, msg.getAllRecipients(), userId, trimOrNull(userPassword));

        // Save the settings
        saveSettings();

        return SUCCESSFUL;
    }
    catch (SendFailedException sfee) {
        // Each invalid address is written with a leading ", ", so a non-empty string starts with a
        // separator.
        String addrstr = "";
        if (sfee.getInvalidAddresses() != null) {
            for (int i = 0; i < sfee.getInvalidAddresses().length; i++) {
                addrstr += ", " + sfee.getInvalidAddresses()[i];
            }
        }
        throw new EmailException(EmailException.SEND_FAILED_EXCEPTION, addrstr, sfee.getMessage());
    }
    catch (MessagingException me) {
        throw new EmailException(EmailException.MESSAGING_EXCEPTION, "", me.getMessage());
    }
}



/**
 * Sets the list of attachments from the user.  This should be a list of file
 * names.
 *
 * @param attachments the list of attachments for this message.
 */
public void setAttachmentList(String[] attachments) {
    if (attachments == null) {
        attachmentList = null;
    }
    else {
        attachmentList = attachments;
    }
}



/**
 * Sets put lists of e-mail addresses to which e-mails should be
 * sent.
 *
 * @param list  the new list of cc addresses.
 */
public void setCCList(String list) {
    ccList = list;
}



/**
 * Sets put lists of e-mail addresses to which e-mails should be
 * sent.
 *
 * @param list  the new list of bcc addresses.
 */
public void setBCCList(String list) {
    bccList = list;
}



/**
 * Sets the e-mail address from which the e-mail should be sent.
 *
 * @param from  the new from e-mail address.
 */
public void setFromStr(String from) {
    fromStr = from;
}



/**
 * Sets the SMTP host to be used for sending e-mail.
 *
 * @param host  the IP or DNS name of the host
 */
public void setHostAddress(String host) {
    hostAddress = host;
}



/**
 * Sets the text of the message to be sent.
 *
 * @param s  the new value to be sent.
 */
public void setMessageStr(String s) {
    messageStr = s;
}



/**
 * Sets the Subject of the message to be sent.
 *
 * @param s  the new Subject value for this message.
 */
public void setSubjectStr(String s) {
    subjectStr = s;
}



/**
 * Sets put lists of e-mail addresses to which e-mails should be
 * sent.
 *
 * @param list  the new list of to addresses.
 */
public void setToList(String list) {
    toList = list;
}



/**
 * Sets the userId..
 *
 * @param s  the new user id used to sending e-mails.
 */
public void setUserId(String s) {
    userId = s;
}



/**
 * Sets the password for the userid used to send e-mails.
 *
 * @param s  the password.
 */
public void setUserPassword(String s) {
    userPassword = s;
}



//
// Allows the dialog prompting for host information to position itself relative
// to this component.
//
public void setParent(Component c) {
    parent = c;
}



/**
 * Verifies that all of the fields are valid.  If there is a problem, an
 * <code>EmailException</code> is thrown.
 *
 * @return A value of <code>true</code> if all fields are valid.
 * @throws com.elranex.common.email.EmailException if an error occurred in the verification of one of the fields.
 */
private boolean verify() throws EmailException {
    // Stops at the first check that fails; each failing check throws rather than returning false.
    if (verifyTo() && verifyFrom() && verifyCC() && verifyBCC() && verifySubject() && verifyMessage()) {
        return true;
    }

    return false;
}



/**
 * Used to verify that the CC addresses are okay.  If there is a problem with the panel,
 * an exception is thrown, indicating the error.
 * @return <code>true</code> if the CC addresses are valid.
 * @throws com.elranex.common.email.EmailException if an error occurred in verifying the CC addresses.
 */
private boolean verifyCC() throws EmailException {
    // CC is optional, so null or an empty string passes.
    if (ccList == null || ccList.length() < 1) {
        return true;
    }

    try {
        ccAddressList = InternetAddress.parse(ccList);
    }
    catch (AddressException ae) {
        // getPos() gives the character index in the list where parsing failed, or -1 if it is not
        // known.
        int stringLocation = ae.getPos();
        throw new EmailException (
            EmailException.ADDRESS_EXCEPTION,
            ResMgr.getMessage(CLASS, 88646, "CC Address"),
            ResMgr.getMessage(CLASS, 70311, "There is an error in the \"CC\" address(es) at position {0}", new Integer(stringLocation)));
    }

    return true;
}



/**
 * Used to verify that the BCC addresses are okay.  If there is a problem with the panel,
 * an exception is thrown, indicating the error.
 * @return <code>true</code> if the BCC addresses are valid.
 * @throws com.elranex.common.email.EmailException if an error occurred in verifying the BCC addresses.
 */
private boolean verifyBCC() throws EmailException {
    if (bccList == null || bccList.length() < 1) {
        return true;
    }

    try {
        bccAddressList = InternetAddress.parse(bccList);
    }
    catch (AddressException ae) {
        int stringLocation = ae.getPos();
        throw new EmailException (
            EmailException.ADDRESS_EXCEPTION,
            ResMgr.getMessage(CLASS, 59522, "BCC Address"),
            ResMgr.getMessage(CLASS, 59336, "There is an error in the \"BCC\" address(es) at position {0}", new Integer(stringLocation)));
    }

    return true;
}



/**
 * Used to verify that the from address is okay.  If there is a problem with the panel,
 * an exception is thrown, indicating the error.
 * @return <code>true</code> if the from address is valid.
 * @throws com.elranex.common.email.EmailException if an error occurred in verifying the from address.
 */
private boolean verifyFrom() throws EmailException {
    // The from address is required, while only the TO list is required among the recipients.
    if (fromStr == null || fromStr.length() < 1) {
        throw new EmailException (
            EmailException.ADDRESS_EXCEPTION,
            ResMgr.getMessage(CLASS, 11293, "From Address"),
            ResMgr.getMessage(CLASS, 69847, "The \"From\" address is blank."));
    }

    // verify that the from address is valid
    try {
        // Only the syntax is checked; the mailbox is not contacted.
        new InternetAddress(fromStr);
    }
    catch (AddressException ae) {
        throw new EmailException (
            EmailException.ADDRESS_EXCEPTION,
            ResMgr.getMessage(CLASS, 11293, "From Address"),
            ResMgr.getMessage(CLASS, 57066, "There is an error in the \"From\" address"));
    }

    return true;
}



/**
 * Used to verify that the Message is okay.  Currently every message is accepted.
 * @return <code>true</code> if the Message is valid.
 */

private boolean verifyMessage() {
    return true;
}



/**
 * Used to verify that the Subject is okay.  Currently every subject is accepted.
 * @return <code>true</code> if the Subject is valid.
 */

private boolean verifySubject() {
    return true;
}



/**
 * Used to verify that the TO addresses are okay.  If there is a problem with the panel,
 * an exception is thrown, indicating the error.
 * @return <code>true</code> if the TO address is valid.
 * @throws com.elranex.common.email.EmailException if an error occurred in verifying the TO address.
 */

private boolean verifyTo() throws EmailException {
    // An empty or null TO list is rejected.
    if (toList == null || toList.length() < 1) {
        throw new EmailException (
            EmailException.ADDRESS_EXCEPTION,
            ResMgr.getMessage(CLASS, 63466, "To Address"),
            ResMgr.getMessage(CLASS, 57407, "The \"To\" address is blank."));
    }

    try {
        toAddressList = InternetAddress.parse(toList);
    }
    catch (AddressException ae) {
        int stringLocation = ae.getPos();
        throw new EmailException (
            EmailException.ADDRESS_EXCEPTION,
            ResMgr.getMessage(CLASS, 63466, "To Address"),
            ResMgr.getMessage(CLASS, 49202, "There is an error in the \"To\" address(es) at position {0}", new Integer(stringLocation)));
    }

    return true;
}


public static void main(String[] args) {
    // Empty strings are not null, so they replace the saved host and user with "". Because
    // hostAddress is then "" rather than null, sendEmail does not prompt for the host.
    EmailModel model = new EmailModel("", "", "");
    model.setToList("tester@mail.example");
    model.setMessageStr("Testing the email bean");
    model.setSubjectStr("Testing");
    model.setFromStr("tester@mail.example");

    try {
        model.sendEmail();
    }
    catch (EmailException fe) {
        fe.printStackTrace();
    }
}



//
// Prompt the user for host name and other optional identification information
// if the host address is not yet specified.
//
private void promptHostAddress() throws EmailException {

    // If parent is null or not inside a Frame, root is cast to Dialog. A root that is a Dialog, or
    // is null, selects the Dialog constructor.
    Component root = SwingUtilities.getRoot(parent);
    EmailHostInfoDialog dlg;
    if (root instanceof Frame) {
        dlg = new EmailHostInfoDialog((Frame) root);
    }
    else {
        dlg = new EmailHostInfoDialog((Dialog) root);
    }
    dlg.setHostName(hostAddress);
    dlg.setUserName(userId);

    Utility.centerWindow(parent, dlg);

    dlg.show();

    // if dialog was dismissed successfully, extract the
    // host and user name information; otherwise keep any
    // previously entered information
    if (dlg.getRetVal() == EmailHostInfoDialog.CHOICE_OK) {
        // Blank input from the dialog becomes null, so a blank host leads to the exception below.
        hostAddress = trimOrNull(dlg.getHostName());
        userId = trimOrNull(dlg.getUserName());
        userPassword = trimOrNull(dlg.getPassword());
    }

    // Cancel keeps the earlier values, so this throws if no host was ever set.
    if (hostAddress == null) {
        throw new EmailException (
            EmailException.ADDRESS_EXCEPTION,
            "HOST",
            ResMgr.getMessage(CLASS, 58158, "Cannot send e-mail unless an " +
                                            "E-Mail Host is supplied."));
    }
}// promptHostAddress()



/**
 * Trims the string and turns an empty result into null; null is returned unchanged.
 */
private String trimOrNull(String str) {
    if (str != null) {
        str = str.trim();
        if (str.length() == 0) {
            str = null;
        }
    }
    return str;
}



//
// Stores off all the non-null settings
//
private void saveSettings() {

    // The password is never saved.
    if (hostAddress != null) {
        GenericPreferencesMgr.put("FIPER_Mail", "host", hostAddress);
    }
    if (userId != null) {
        GenericPreferencesMgr.put("FIPER_Mail", "userName", userId);
    }
    if (fromStr != null) {
        GenericPreferencesMgr.put("FIPER_Mail", "address", fromStr);
    }
}

//
// Inner class to allow JavaMail to get an id and password, if necessary
//
private class MyAuthenticator extends Authenticator {

    /**
     * Called by JavaMail when the server asks for authentication. It reopens the host dialog,
     * which also lets the user change the host during the send.
     */
    protected PasswordAuthentication getPasswordAuthentication() {
        System.out.println("Authenticator called");
        System.out.println("    user name=" + getDefaultUserName());
        System.out.println("       prompt=" + getRequestingPrompt());
        System.out.println("     protocol=" + getRequestingProtocol());
        System.out.println("         site=" + getRequestingSite());
        try {
            promptHostAddress();
        }
        catch (EmailException e) {
            // If the dialog leaves the host unset, the default from Authenticator is used.
            return super.getPasswordAuthentication();
        }
        return new PasswordAuthentication(getUserId(), userPassword);
    }
}// end MyAuthenticator

}
