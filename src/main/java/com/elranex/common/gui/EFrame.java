package com.elranex.common.gui;

import javax.swing.JFrame;

/**
 * The application's top-level frame.
 */
public class EFrame extends JFrame
{
  public EFrame ()
  {
    super ();
  }

  public EFrame (String title)
  {
    super (title);
  }
}
