package com.elranex.common.gui;

import com.elranex.common.gui.ui.ElranexLookAndFeel;
import com.elranex.sdk.preferences.GenericPreferencesMgr;
import com.elranex.sdk.resmgr.ResMgr;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Acts like JOptionPane.showMessageDialog except that the dialog presents the option to not show it again, and the
 * value of that option is persisted using GenericPreferencesMgr. If setPreference has not been called, then
 * SuppressibleMessageDialog functions as a regular message dialog with a check box added for suppression.
 */
public class SuppressibleMessageDialog{
    private static final transient Class CLASS = SuppressibleMessageDialog.class;
    
    /**
     * Option that gives the user only an OK button.
     */
    public static final int OK_ONLY_OPTION  = 10;
    
    /**
     * These values match the JOptionPane message-type constants and are passed to it unchanged.
     */
    public static final int ERROR_MESSAGE = 0;
    public static final int INFORMATION_MESSAGE = 1;
    public static final int WARNING_MESSAGE = 2;
    public static final int PLAIN_MESSAGE = -1;
    
    private Component parent;
    private String message;
    private String title;
    private int messageType;
    private Icon icon;

    private String prefSubsystem = null;
    private String prefKey = null;
    
    private JCheckBox cbSuppress = new JCheckBox(ResMgr.getMessage(CLASS, 83523, "Do not show this message again"));
    
    private boolean bSuppressed = false;    

    private Dimension size = new Dimension(400, 100);
    
    public SuppressibleMessageDialog(Component parent, String message){
        this(parent, message, "", PLAIN_MESSAGE, null);
    }

    public SuppressibleMessageDialog(Component parent, String message, int messageType){
        this(parent, message, "", messageType, null);
    }
    
    public SuppressibleMessageDialog(Component parent, String message, String title){
        this(parent, message, title, PLAIN_MESSAGE, null);
    }
    
    public SuppressibleMessageDialog(Component parent, String message, String title, int messageType){
        this(parent, message, title, messageType, null);
    }
    
    public SuppressibleMessageDialog(Component parent, String message, String title,
                                    int messageType, Icon icon){
        this.parent = parent;
        if(message != null){
            // Text that already starts with html is used as it is. Other text is wrapped at 80
            // columns (40 in the Japanese locale), and if that produces line breaks, it is turned
            // into html with br tags so that JLabel shows multiple lines.
            if(message.startsWith("<html>")){
                this.message = message;
            }
            else{
                int numCols = 80;
                if(ElranexLookAndFeel.isJapanLocale()){
                    numCols = 40;
                }
                String msg = Utility.wrapString(message, numCols, true);
                //replace newlines with <br>
                int index = msg.indexOf('\n');
                if(index >= 0){
                    StringBuffer buf = new StringBuffer();
                    buf.append("<html>");
                    int pos = 0;
                    do{
                        buf.append(msg.substring(pos, index));
                        buf.append("<br>");
                        pos = index + 1;
                        index = msg.indexOf('\n', pos);
                    }
                    while(index >= 0);
                    buf.append(msg.substring(pos));
                    buf.append("</html>");                
                    this.message = buf.toString();
                }
                else{
                    this.message = message;
                }
            }
        }
        else{
            this.message = ResMgr.getMessage(CLASS, 9531, "No message was specified.");
        }
        
        if(title != null){
            this.title = title;
        }
        else{
            this.title = ResMgr.getMessage(CLASS, 16755, "Untitled.");
        }

        // Any type other than error, information or warning falls back to PLAIN_MESSAGE.
        switch(messageType){
            case ERROR_MESSAGE:
            case INFORMATION_MESSAGE:
            case WARNING_MESSAGE:
                this.messageType = messageType;
                break;
            default:
                this.messageType = PLAIN_MESSAGE;
                break;
        }
        this.icon = icon;    
    }

    public void setSize(Dimension size){
        this.size = size;
    }
    
    /**
     * Shows the message unless the value in GenericPreferencesMgr for the given keys is false. If the user checks the
     * suppress box, the value false is stored for the keys in GenericPreferencesMgr.
     */
    public void show(){
        // A stored false means the user suppressed this message before; no dialog is shown and
        // isSuppressed returns true.
        if(!checkPreference()){
            bSuppressed = true;
            return;
        }
        
        // Reset on each call, because the same check box is reused across showings.
        cbSuppress.setSelected(false);
        
        JOptionPane.showMessageDialog(parent, getMessagePane(),
                                        title, messageType, icon);
        
        bSuppressed = cbSuppress.isSelected();
        // The preference is written only when both keys are set, and only as false, so a
        // suppression is never undone from here.
        if ((prefSubsystem != null) && (prefKey != null) && bSuppressed){
            GenericPreferencesMgr.putBoolean(prefSubsystem, prefKey, false);
        }
    }

    /**
     *
     * @return By default, the return value will be defaultResult. 
     */
    public int showConfirmDialog(int optionType, int defaultResult){
        // When the dialog is suppressed, the caller gets defaultResult instead of a user choice.
        // OK_ONLY_OPTION also returns defaultResult.
        if(!checkPreference()){
            bSuppressed = true;
            return defaultResult;
        }

        cbSuppress.setSelected(false);

        int result = defaultResult;
        if(optionType == OK_ONLY_OPTION){
            JOptionPane.showMessageDialog(parent, getMessagePane(),
                                        title, messageType, icon);
        }
        else{
            result = JOptionPane.showConfirmDialog(parent, getMessagePane(),
                                                   title, optionType, messageType, icon);
        }
        
        bSuppressed = cbSuppress.isSelected();
        if ((prefSubsystem != null) && (prefKey != null) && bSuppressed){
            GenericPreferencesMgr.putBoolean(prefSubsystem, prefKey, false);
        }
        return result;
    }
    
    private boolean checkPreference(){
        // Without both keys the dialog is always shown.
        if(!((prefSubsystem != null) && (prefKey != null))){
            return true;
        }
        return GenericPreferencesMgr.getBoolean(prefSubsystem, prefKey, true);
    }
    
    private JPanel getMessagePane(){

        JLabel lblMessage = new JLabel(message);
        JPanel panel = new JPanel(new GridBagLayout());

        int row = 0;
        panel.add(lblMessage, new GridBagConstraints(0, row++, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                                                    GridBagConstraints.NONE, new Insets(8, 8, 0, 8), 0, 0));
        JComponent customGUI = getCustomGUI();
        if(customGUI != null){
            panel.add(customGUI, new GridBagConstraints(0, row++, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                                                   GridBagConstraints.BOTH, new Insets(4, 8, 0, 8), 0, 0));
        }
        // row+1 leaves a blank grid row before the check box; GridBagLayout gives empty rows no
        // height, so the gap has no visible effect.
        panel.add(cbSuppress, new GridBagConstraints(0, row+1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                                   GridBagConstraints.NONE, new Insets(4, 8, 0, 8), 0, 0));
        return panel;
    }
    
    /**
     * Returns a flag indicating whether the user suppressed the message.
     */
    public boolean isSuppressed(){
        return bSuppressed;
    }

    /**
     * Sets the text to use in the check box for suppressing the message. 
     */
    public void setSuppressMessage(String msg){
        cbSuppress.setText(msg);
    }
        
    /**
     * The keys for the subsystem and name for suppression must be non-null, otherwise the message will always be shown
     * and the value for the key will not be stored.
     */
    public void setPreference(String subsystem, String key){
        prefSubsystem = subsystem;
        prefKey = key;
    }    
    
    /**
     * Creates and returns a component to represent all custom content. The returned component is placed between the
     * message and the suppress check box. The default version returns null, so the general message and suppress check box
     * are the only elements in the window.
     */
    protected JComponent getCustomGUI(){
        return null;
    }

    public void setTitle(String title){
        this.title = title;
    }
}
