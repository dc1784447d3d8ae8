/*
 * Subclasses JRadioButton with a constructor mirroring each JRadioButton constructor and no added
 * behaviour. Each constructor only forwards its arguments to super.
 */
package com.elranex.common.gui;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JRadioButton;

@Deprecated
public class ERadioButton extends JRadioButton
{
  

  public ERadioButton ()
  {
    super ();
  }
  
  
  public ERadioButton (Action a)
  {
    super(a);
  }
  
  
  public ERadioButton (Icon icon)
  {
    super (icon);
  }
  
  
  public ERadioButton (Icon icon, boolean selected)
  {
    super (icon, selected);
  }


  public ERadioButton (String text)
  {
    super (text);
  }


  public ERadioButton (String text, boolean selected)
  {
    super(text, selected);
  }
  
  
    public ERadioButton (String text, Icon icon)
  {
    super(text,icon);
  }
  
    public ERadioButton (String text, Icon icon, boolean selected)
  {
    super(text, icon, selected);
  }

    /**
     * Only creates a button that is never shown, then returns.
     */
    public static void main( String[] args )
    {
      new ERadioButton();
    }
  
}
