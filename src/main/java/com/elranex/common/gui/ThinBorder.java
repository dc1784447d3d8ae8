package com.elranex.common.gui;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.SystemColor;

import javax.swing.border.AbstractBorder;

/**
 * The ThinBorder draws a 1-pixel border.
 * Two types of borders are supported: "raised" and "lowered."
 * Raised borders look like they are raised above the surface they surround,
 *  while lowered borders look like they are set into the surface they surround.
 */
public class ThinBorder extends AbstractBorder {
  /** Constant indicating a raised border. Used in constructing a new ThinBorder. */
  public static int RAISED = 0;
  /** Constant indicating a lowered border. Used in constructing a new ThinBorder. */
  public static int LOWERED = 1;

  /**
   * RAISED (0) or LOWERED (1); any value other than 0 is drawn as lowered.
   */
  private int type;

  /**
   * Create a new lowered ThinBorder object.
   */
  public ThinBorder() { type = 1; }

  /**
   * Create a new ThinBorder object of the specified type.
   * Two common colors are available to the ThinBorder class: controlDkShadow and controlLtHighlight.
   * Lowered borders are made up of a dark-colored border on the top and left edges of the
   *  component and a light-colored border on the bottom and right edges.
   * Raised borders reverse the color scheme.
   * @param type int one of RAISED or LOWERED indicating how the border will be drawn
   */
  public ThinBorder(int type) { this.type = type; }

  /**
   * Return the insets of the border around the specified component.
   */
  public Insets getBorderInsets(Component c) { return new Insets(1, 1, 1, 1); }

  /**
   * Reports if the border is opaque. Some components may be able to paint correctly
   *  with transparent borders, while others must have an opaque border painted.
   * ThinBorder is opaque.
   * @see javax.swing.border.AbstractBorder#isBorderOpaque
   */
  public boolean isBorderOpaque() { return true; }

  /**
   * Paint the border around the specified component.
   */
  public void paintBorder(Component c, Graphics g, int x, int y, int w, int h) {
    // first edge: top
    if (type == 0)
      g.setColor(SystemColor.controlLtHighlight);
    else
      g.setColor(SystemColor.controlDkShadow);
    // Edges end at w-1 and h-1 because the border is one pixel inside the w×h area; for w=10 the
    // top line spans x to x+9.
    g.drawLine(x, y, x+w-1, y);
    // second edge: left
    g.drawLine(x, y, x, y+h-1);
    // third edge: right
    if (type != 0)
      g.setColor(SystemColor.controlLtHighlight);
    else
      g.setColor(SystemColor.controlDkShadow);
    // Right and bottom use the opposite color from top and left, giving the raised or sunken look.
    g.drawLine(x+w-1, y, x+w-1, y+h-1);
    // fourth edge: bottom
    g.drawLine(x+w-1, y+h-1, x, y+h-1);
  }
}
