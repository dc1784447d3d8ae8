package com.elranex.common.gui;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JCheckBox;

/**
 * Adds no behavior of its own; every constructor passes its arguments straight to JCheckBox.
 */
public class ECheckBox extends JCheckBox
{
  public ECheckBox()
  {
    super();
  }

  public ECheckBox(Action a)
  {
    super(a);
  }

  /**
   * As in JCheckBox, the icon is drawn in place of the check box.
   */
  public ECheckBox(Icon icon)
  {
    super(icon);
  }

  public ECheckBox(String text)
  {
    super(text);
  }

  public ECheckBox(String text, boolean selected)
  {
    super(text, selected);
  }
}
