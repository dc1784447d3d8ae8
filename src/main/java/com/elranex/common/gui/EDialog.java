package com.elranex.common.gui;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JDialog;

/**
 * A dialog that can keep a minimum size and name its default button.
 */
public class EDialog extends JDialog
{
  /**
   * The constructors pass their arguments straight to JDialog.
   */
  public EDialog()
  {
    super();
  }

  public EDialog(Frame owner)
  {
    super(owner);
  }

  public EDialog(Frame owner, boolean modal)
  {
    super(owner, modal);
  }

  public EDialog(Frame owner, String title)
  {
    super(owner, title);
  }

  public EDialog(Frame owner, String title, boolean modal)
  {
    super(owner, title, modal);
  }

  public EDialog(Dialog owner)
  {
    super(owner);
  }

  public EDialog(Dialog owner, boolean modal)
  {
    super(owner, modal);
  }

  public EDialog(Dialog owner, String title)
  {
    super(owner, title);
  }

  public EDialog(Dialog owner, String title, boolean modal)
  {
    super(owner, title, modal);
  }

  public void setDefaultButton(JButton button)
  {
    // Enter presses this button while the dialog has focus. Null leaves no default button.
    getRootPane().setDefaultButton(button);
  }

  /** The user cannot make the dialog smaller than this. */
  public void setMinWindowSize(Dimension size)
  {
    setMinimumSize(size);
  }
}
