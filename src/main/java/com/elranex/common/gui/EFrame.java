package com.elranex.common.gui;

import java.awt.Dimension;

import javax.swing.JFrame;

/**
 * A frame that can keep a minimum size.
 */
public class EFrame extends JFrame
{
  /**
   * The constructors pass their arguments straight to JFrame.
   */
  public EFrame()
  {
    super();
  }

  public EFrame(String title)
  {
    super(title);
  }

  /** The user cannot make the frame smaller than this. */
  public void setMinWindowSize(Dimension size)
  {
    setMinimumSize(size);
  }
}
