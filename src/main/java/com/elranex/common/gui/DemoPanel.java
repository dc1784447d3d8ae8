package com.elranex.common.gui;

import com.elranex.common.i18n.IString;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * The notice shown when the licence in use is an evaluation licence: it tells how
 * many days of the evaluation are left.
 */
public class DemoPanel extends JPanel
{
  /**
   * The key for the numbered IString messages of this panel.
   */
  private static final transient Class CLASS = DemoPanel.class;

  private JDialog dialog;

  public DemoPanel (int daysLeft)
  {
    super (new BorderLayout ());
    setBorder (BorderFactory.createEmptyBorder (10, 10, 10, 10));
    add (new JLabel (new IString (CLASS, 1, "This is an evaluation version.").getMessage ()), BorderLayout.NORTH);
    // daysLeft is put into {0} of the message.
    add (new JLabel (new IString (CLASS, 2, "The evaluation expires in {0} days.", new Integer (daysLeft)).getMessage ()),
         BorderLayout.CENTER);
  }

  /**
   * Shows the notice in a modal dialog over the owner and returns when it is closed.
   */
  public void showDialog (Component owner)
  {
    // The JOptionPane dialog is modal, so setVisible blocks until the user closes it.
    JOptionPane pane = new JOptionPane (this, JOptionPane.INFORMATION_MESSAGE);
    // The dialog is kept so that dispose can release it. Each call replaces it with a new one.
    dialog = pane.createDialog (owner, new IString (CLASS, 3, "Evaluation License").getMessage ());
    dialog.setVisible (true);
  }

  public void dispose ()
  {
    // Does nothing when no dialog was shown or it was already disposed.
    if (dialog != null) {
      dialog.dispose ();
      dialog = null;
    }
  }
}
