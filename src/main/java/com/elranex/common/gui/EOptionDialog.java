/*
 * Shows modal Yes/No/Cancel or OK prompts and returns the pressed button as an int code. Each
 * static show call finds an owner Frame or Dialog for the parent component, builds a fresh dialog,
 * and calls showMe. showMe fills in the text, title, buttons and icon, then blocks in setVisible
 * until a button closes the dialog. configButtonMnemonic parses each label for an '&' marker, sets
 * the Swing mnemonic and records the button in a key map, which the key listener uses to click the
 * matching visible button. An Apply to all check box, shown for the two ALL types and any
 * unrecognised type, turns Yes or No into ALL_YES_OPTION or ALL_NO_OPTION.
 */
package com.elranex.common.gui;

import com.elranex.sdk.resmgr.ResMgr;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.HashMap;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * <P>A modal message and confirmation dialog in the manner of JOptionPane.
 * It adds the ability to answer yes/no for all items by adding a check box
 * to the dialog, and lets the buttons be triggered by their mnemonic keys.
 */


public class EOptionDialog extends JDialog
{
  /**
   * Class key passed to every ResMgr.getMessage lookup for the button and check box labels.
   */
  private static final transient Class<EOptionDialog> CLASS = EOptionDialog.class;
  
  // type of dialog buttons
  public static final int YES_NO_DIALOG_TYPE = 0;
  public static final int YES_NO_CANCEL_DIALOG_TYPE = 1;
  public static final int OK_CANCEL_DIALOG_TYPE = 2;
  /**
   * The two ALL types also show the Apply to all check box. configButtons treats any unrecognised
   * type like ALL_YES_NO_CANCEL_DIALOG_TYPE.
   */
  public static final int ALL_YES_NO_DIALOG_TYPE = 3;
  public static final int ALL_YES_NO_CANCEL_DIALOG_TYPE = 4;

  // return values for the options that the user can select
  public static final int YES_OPTION = 0;
  public static final int NO_OPTION = 1;
  public static final int CANCEL_OPTION = 2;
  /**
   * ALL_YES_OPTION and ALL_NO_OPTION replace YES and NO when the check box is ticked at the moment
   * Yes or No is pressed.
   */
  public static final int ALL_YES_OPTION = 3;
  public static final int ALL_NO_OPTION = 4;
  /**
   * OK shares code 0 with Yes because the OK dialog reuses the positive button.
   */
  public static final int OK_OPTION = YES_OPTION;
  public static final int CLOSED_OPTION = -1;
  
  // values for messageType
  public static final int ERROR_MESSAGE = 0;
  public static final int INFORMATION_MESSAGE = 1;
  public static final int WARNING_MESSAGE = 2;
  public static final int QUESTION_MESSAGE = 3;
  /**
   * PLAIN_MESSAGE passes getIcon's range check but matches no case, so the dialog gets no icon.
   */
  public static final int PLAIN_MESSAGE = -1;
  
  
  // GUI Elements
  private JLabel lblIcon = new JLabel();
  private JButton btnPositive = new JButton();
  private JButton btnNegative = new JButton();
  private JButton btnCancel = new JButton();
  private JTextArea txtMessage = new JTextArea();
  private JCheckBox chkAll = new JCheckBox();

  /**
   * Read by showMe after the modal dialog closes. It starts as CANCEL_OPTION and only a button
   * click changes it, so closing the window any other way reports cancel.
   */
  private int retVal = CANCEL_OPTION;
  /**
   * Maps upper-cased mnemonic letters to buttons. setButtonForMnemonic creates it on first use, so
   * it is null until a label with a mnemonic has been configured.
   */
  private HashMap<String, AbstractButton> buttonMnemonicHash = null;
  
  /**
   * Creates a new <code>EOptionDialog</code> instance.
   *
   */
  private EOptionDialog ()
  {
    init ();
  }

  private EOptionDialog (Frame pFrame)
  {
    // The true flag makes the dialog modal, which is what lets showMe read retVal as soon as
    // setVisible(true) returns.
    super (pFrame, true);
    init();
  }


  private EOptionDialog (Dialog pDialog)
  {
    super (pDialog, true);
    init();
  }


  /**
   * Builds the layout and wires the listeners once per instance. Text, title, icon and button
   * labels are filled in later by showMe, so init leaves them empty.
   */
  private void init()
  {
    Container cont = getContentPane();
    
    // Make the content pane a gridbag so we can center the button panel
    cont.setLayout (new GridBagLayout());
    
    // The buttons sit side by side in columns 0 to 2 of their own panel. Only the cancel button
    // has no right inset, because it is last.
    JPanel btnPanel = new JPanel (new GridBagLayout());
    btnPanel.add (btnPositive,new GridBagConstraints(0,1,1,1,0.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.NONE,new Insets(5,0,5,5),0,0));
    btnPanel.add (btnNegative,new GridBagConstraints(1,1,1,1,0.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.NONE,new Insets(5,0,5,5),0,0));
    btnPanel.add (btnCancel,new GridBagConstraints(2,1,1,1,0.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.NONE,new Insets(5,0,5,0),0,0));

    // Add the icon label to the main panel
    cont.add (lblIcon,new GridBagConstraints(0,0,1,1,0.0,1.0,GridBagConstraints.CENTER,GridBagConstraints.VERTICAL,new Insets(5,5,0,0),0,0));
    // Row 0 holds the icon in column 0 and the message in column 1, row 1 holds the check box
    // under the message, and row 2 holds the button panel across both columns. The message takes
    // all spare width and height (weights 1.0), while the button panel keeps its preferred size
    // and stays centred.
    cont.add (txtMessage,new GridBagConstraints(1,0,1,1,1.0,1.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(5,5,0,5),0,0));
    cont.add (chkAll,new GridBagConstraints(1,1,1,1,1.0,0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(0,0,0,0),0,0));
    cont.add (btnPanel,new GridBagConstraints(0,2,2,1,1.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));
    
    // Makes the text area look like a read-only label: no border, transparent, 25 columns wide for
    // pack to size against, and out of focus traversal.
    txtMessage.setBorder (null);
    txtMessage.setColumns (25);
    txtMessage.setOpaque (false);
    txtMessage.setEditable (false);
    txtMessage.setFocusable (false);
    
    // All three buttons share one listener, and handleActionEvent tells them apart by the event
    // source.
    btnPositive.addActionListener (this.actionListener);
    btnNegative.addActionListener(this.actionListener);
    btnCancel.addActionListener(this.actionListener);
    
    // Key presses on these components go to handleKeyEvent for the mnemonic lookup.
    getContentPane().addKeyListener (this.keyListener);
    txtMessage.addKeyListener (this.keyListener);
    lblIcon.addKeyListener (this.keyListener);
    btnPositive.addKeyListener (this.keyListener);
    btnNegative.addKeyListener (this.keyListener);
    
    setResizable (false);
  }


  public static int showConfirmDialog(Component parentComponent,
                                      String message)
  {
    // Defaults to no title, Yes/No/Cancel buttons and the question icon.
    return showConfirmDialog(parentComponent, message, null, EOptionDialog.YES_NO_CANCEL_DIALOG_TYPE, EOptionDialog.QUESTION_MESSAGE);
  }

  public static int showConfirmDialog(Component parentComponent,
                                      String message,
                                      String title,
                                      int dialogType)
  {
    return showConfirmDialog(parentComponent, message, title, dialogType, EOptionDialog.QUESTION_MESSAGE);
  }

  public static int showConfirmDialog(Component parentComponent,
                                      String message,
                                      String title,
                                      int optionType,
                                      int messageType)
  {
    return showDialog(parentComponent, message, title, optionType, messageType);
  }

  public static void showMessageDialog(Component parentComponent,
                                       String message)
  {
    // A plain message has no title and no icon.
    showMessageDialog(parentComponent, message, null, EOptionDialog.PLAIN_MESSAGE);
  }


  public static void showMessageDialog(Component parentComponent,
                                       String message,
                                       String title,
                                       int messageType)
  {
    // Message dialogs use the OK_CANCEL type, and the return code from showDialog is discarded.
    showDialog(parentComponent, message, title, EOptionDialog.OK_CANCEL_DIALOG_TYPE, messageType);
  }


  private static int showDialog (Component parentComponent,
                                 String message,
                                 String title,
                                 int optionType,
                                 int messageType)
  {
    int value = CANCEL_OPTION;
    Window window = null;
    EOptionDialog pomb = null;

    // Instantiate with the owner type that applies, Frame or Dialog.
    Window newParentWindow = getWindowForComponent (parentComponent);
    // getWindowForComponent returns the component itself or an ancestor that is a Frame or Dialog,
    // or else a new EFrame. Anything that is not a Frame takes the Dialog constructor.
    if (newParentWindow instanceof Frame)
    {
      // Each call builds a new dialog, so retVal, the check box state and the mnemonic map start
      // fresh for every prompt.
      pomb = new EOptionDialog ((Frame)newParentWindow);
    }
    else
    {
      pomb = new EOptionDialog ((Dialog)newParentWindow);
    }

    // Show the dialog and return the result
    return pomb.showMe (message,title,optionType,messageType);
  }


  /**
   * Everything is configured before showing because setVisible(true) blocks on a modal dialog
   * until handleActionEvent hides it. Only then is retVal returned.
   */
  private int showMe (String message,
                      String title,
                      int optionType,
                      int messageType)
  {
    // Configure the text field
    txtMessage.setText (message);
    
    // Set the window's title
    setTitle (title);
    
    // Show the buttons (and possibly the check box) of the dialog and give
    // them mnemonics
    configButtons (optionType);
    
    // Add the icon to the window if want one
    lblIcon.setIcon (getIcon (messageType));
    
    // Resize the window, center the dialog, and show
    this.pack();
    // pack runs first, so the dialog has its laid-out size before it is centred over the owner.
    Utility.centerWindow (getOwner(),this);
    
    this.setVisible (true);
    return retVal;
  }

  
  // Returns the component itself or its first ancestor that is a Frame or Dialog.
  // Returns a new EFrame if component is null or there is no such ancestor.
  static Window getWindowForComponent (Component component)
  {
    if (component != null)
    {
      if (component instanceof Frame || component instanceof Dialog)
      {
        return (Window)component;
      }
      else
      {
        // Walks up the parent chain recursively. For example, a button in a panel in a JFrame
        // resolves to the JFrame after two steps.
        return getWindowForComponent(component.getParent());
      }
    }
    else
    {
      // Reached both for a null parent and when the chain ends without finding a Frame or Dialog.
      return new EFrame();
    }
  }



  // Shows the buttons and possibly the check box, then sets the
  // default button
  private void configButtons (int optionType)
  {
    // The labels are applied again on every call. If a label resolves to "&Yes", the button shows
    // Yes and Y is registered as its key.
    configButtonMnemonic (btnPositive, ResMgr.getMessage (CLASS, 56571, "&Yes"));
    configButtonMnemonic (btnNegative, ResMgr.getMessage (CLASS, 64885, "&No"));
    configButtonMnemonic (btnCancel, ResMgr.getMessage (CLASS, 41239, "&Cancel"));
    configButtonMnemonic (chkAll, ResMgr.getMessage (CLASS, 6695, "&Apply to all"));
    
    // Every control is made visible first, and the switch then hides the ones the type does not
    // use.
    btnPositive.setVisible (true);
    btnNegative.setVisible (true);
    btnCancel.setVisible (true);
    chkAll.setVisible (true);

    switch (optionType)
    {
      case YES_NO_DIALOG_TYPE:
        chkAll.setVisible (false);
        btnCancel.setVisible (false);
        break;
        
      case YES_NO_CANCEL_DIALOG_TYPE:
        chkAll.setVisible (false);
        break;
        
      case OK_CANCEL_DIALOG_TYPE:
        chkAll.setVisible (false);
        btnNegative.setVisible (false);
        // OK replaces the Yes label on the positive button, so an OK press still returns 0.
        configButtonMnemonic (btnPositive, ResMgr.getMessage (CLASS, 86013, "&OK"));
        break;
        
      case ALL_YES_NO_DIALOG_TYPE:
        btnCancel.setVisible (false);
        break;
        
      // default is grouped with ALL_YES_NO_CANCEL, so an unknown type shows all three buttons and
      // the check box.
      default:
      case ALL_YES_NO_CANCEL_DIALOG_TYPE:
        break;
    }

    // Called after the switch, so the labels, including OK, are final when the buttons are passed
    // to Utility.sizeButtons.
    Utility.sizeButtons (new JButton[] { btnPositive, btnNegative, btnCancel });

    // Set the default button as the positive button
    getRootPane().setDefaultButton (btnPositive);
  }


  /**
   * Returns null for codes outside -1..3. Inside that range it looks up the look-and-feel's option
   * pane icon. Subclasses can override this method to supply other icons.
   */
  protected Icon getIcon (int messageType)
  {
    // For example, 7 fails the upper bound, and -1 passes but falls through the switch; both give
    // no icon.
    if (messageType < EOptionDialog.PLAIN_MESSAGE || messageType > EOptionDialog.QUESTION_MESSAGE)
    {
      return null;
    }
    
    Icon iconLook = null;

    switch (messageType)
    {
      case EOptionDialog.ERROR_MESSAGE:
        iconLook = UIManager.getIcon ("OptionPane.errorIcon");
        break;
      case EOptionDialog.INFORMATION_MESSAGE:
        iconLook = UIManager.getIcon ("OptionPane.informationIcon");
        break;
      case EOptionDialog.WARNING_MESSAGE:
        iconLook = UIManager.getIcon ("OptionPane.warningIcon");
        break;
      case EOptionDialog.QUESTION_MESSAGE:
        iconLook = UIManager.getIcon ("OptionPane.questionIcon");
        break;
    }

    return iconLook;
  }

  private ActionListener actionListener = new ActionListener ()
  {
    public void actionPerformed (ActionEvent pEvt)
    {
      handleActionEvent (pEvt);
    }
  };



  private void handleActionEvent (ActionEvent pEvt)
  {
    // The check box only affects Yes and No. For example, Yes with the box ticked gives
    // ALL_YES_OPTION (3).
    boolean allChecked = chkAll.isSelected();
    Object source = pEvt.getSource();

    // Determine which button was selected and set the return value
    if (source == btnPositive)
      retVal = allChecked ? EOptionDialog.ALL_YES_OPTION : EOptionDialog.YES_OPTION;
    else if (source == btnNegative)
      retVal = allChecked ? EOptionDialog.ALL_NO_OPTION : EOptionDialog.NO_OPTION;
    else if (source == btnCancel)
      retVal = EOptionDialog.CANCEL_OPTION;
    
    // Hiding the dialog ends the modal wait in showMe, which then returns retVal.
    setVisible (false);
    dispose();
  }


  private KeyListener keyListener = new KeyAdapter ()
  {
    public void keyPressed (KeyEvent pEvt)
    {
      handleKeyEvent (pEvt);
    }
  };



  private void handleKeyEvent (KeyEvent pEvt)
  {
    // getKeyText turns the key code into its name, for example "Y" for the Y key, which matches
    // the upper-cased map keys. Keys with longer names find no entry.
    AbstractButton btn = getButtonForMnemonic (KeyEvent.getKeyText(pEvt.getKeyCode()));
    // The visibility check stops a hidden control, such as Cancel in a Yes/No dialog or the check
    // box in an OK dialog, from being triggered by its letter.
    if (btn != null && btn.isVisible())
    {
      btn.doClick();
    }
  }

  private void configButtonMnemonic (AbstractButton pButton, String pText)
  {
    String mnemonic = null;
    
    // The character after '&' becomes the mnemonic; the '&' is removed from the text.
    String text = pText;
    
    if (text != null)
    {
      int i = text.indexOf ('&');
      // A character must follow the '&'. For example, "&No" gives i=0, mnemonic "N" and text "No",
      // while "No&" stays unchanged with no mnemonic.
      if (i >= 0 && text.length() >= i+2)
      {
        mnemonic = text.substring (i+1,i+2);
        text = text.substring (0,i)+text.substring (i+1);
      }
    }
    if (pButton != null)
    {
      pButton.setText (text);
      if (mnemonic != null && mnemonic.length() > 0)
      {
        // Sets the underlined Swing mnemonic and also records the letter in the map that
        // handleKeyEvent searches.
        pButton.setMnemonic (mnemonic.charAt (0));
        setButtonForMnemonic (pButton, mnemonic);
      }
    }
  }


  private AbstractButton getButtonForMnemonic (String pKey)
  {
    AbstractButton button = null;
    
    if (this.buttonMnemonicHash != null && pKey != null)
    {
      // Upper-casing makes the lookup case-insensitive, matching the way setButtonForMnemonic
      // stores keys.
      button = this.buttonMnemonicHash.get (pKey.toUpperCase());
    }
    
    return button;
  }


  private void setButtonForMnemonic (AbstractButton pButton, String pKey)
  {
    if (this.buttonMnemonicHash == null)
    {
      this.buttonMnemonicHash = new HashMap<String, AbstractButton>();
    }
    
    if (pKey != null)
    {
      // A later label with the same letter replaces the earlier button under that key.
      this.buttonMnemonicHash.put (pKey.toUpperCase(),pButton);
    }
  }


  /**
   * Demo that opens each dialog variant in turn over a new EFrame. Each call blocks until that
   * dialog is dismissed.
   */
  public static void main (String[] args)
  {
    EFrame mainFrame = new EFrame();
    showMessageDialog (mainFrame, "Hello World, how the hell are you." + 
        " I wrote this entire class to support Dana's request" +
        " the you be able to click 'Y' and dismiss the model save dialog." +
        " That is the dumbest damn thing I can imagine that I could" +
        " possibly spend time on."
        );
    showMessageDialog (mainFrame, "Hello World, how the hell are you. " +
        "\nI wrote this entire class to support Dana's request " +
        "\nthe you be able to click 'Y' and dismiss the " +
        "\nmodel save dialog. That is the dumbest " +
        "\ndamn thing I can imagine that I could " +
        "\npossibly spend time on.",
        "My Title",
        EOptionDialog.INFORMATION_MESSAGE);

    showConfirmDialog (mainFrame, "Hello World, how the hell are you." + 
        " I wrote this entire class to support Dana's request" +
        " the you be able to click 'Y' and dismiss the model save dialog." +
        " That is the dumbest damn thing I can imagine that I could" +
        " possibly spend time on."
        );
    showConfirmDialog (mainFrame, "Hello World, how the hell are you." + 
        " I wrote this entire class to support Dana's request" +
        " the you be able to click 'Y' and dismiss the model save dialog." +
        " That is the dumbest damn thing I can imagine that I could" +
        " possibly spend time on.",
        "My Title",
        EOptionDialog.OK_CANCEL_DIALOG_TYPE);

    showConfirmDialog (mainFrame, "Hello World, how the hell are you." + 
        " I wrote this entire class to support Dana's request" +
        " the you be able to click 'Y' and dismiss the model save dialog." +
        " That is the dumbest damn thing I can imagine that I could" +
        " possibly spend time on.",
        "My Title",
        EOptionDialog.YES_NO_DIALOG_TYPE,
        EOptionDialog.QUESTION_MESSAGE);
    showConfirmDialog (mainFrame, "Hello World, how the hell are you." + 
        " I wrote this entire class to support Dana's request" +
        " the you be able to click 'Y' and dismiss the model save dialog." +
        " That is the dumbest damn thing I can imagine that I could" +
        " possibly spend time on.",
        "My Title",
        EOptionDialog.ALL_YES_NO_DIALOG_TYPE);
    showConfirmDialog (mainFrame, "Hello World, how the hell are you." + 
        " I wrote this entire class to support Dana's request" +
        " the you be able to click 'Y' and dismiss the model save dialog." +
        " That is the dumbest damn thing I can imagine that I could" +
        " possibly spend time on.",
        "My Title",
        EOptionDialog.ALL_YES_NO_CANCEL_DIALOG_TYPE,
        EOptionDialog.QUESTION_MESSAGE);

    // Ends the process explicitly after the last dialog closes.
    System.exit (0);
  }
}
