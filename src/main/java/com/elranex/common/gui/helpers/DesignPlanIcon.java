package com.elranex.common.gui.helpers;

import com.elranex.sdk.resmgr.IconMgr;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Icon for a DtComponent in the tree objects, drawn with a design plan overlay. This is the icon
 * that is used for design plans where the icon needs to be altered from the standard icon that is
 * used for the component. The background color given to the constructor is used to fill the image
 * behind the icon.
 */

public class DesignPlanIcon extends ImageIcon implements Icon {

  private static final transient Class CLASS = DesignPlanIcon.class;

  /**
   * ImageIcon for the component icon.
   */
  private ImageIcon icon = null;
  /**
   * ImageIcon for the drawPlan overlay on the component icon.
   */
  private ImageIcon dpIcon = null;

  private Color bgColor = Color.white;
  /**
   * Creates a DesignPlanIcon component with the given background color for the overlay.
   */
  public DesignPlanIcon(ImageIcon origIcon, Color bgColor) {
    super(origIcon.getImage());

    icon = origIcon;
    this.bgColor = bgColor;
    dpIcon = IconMgr.getIcon(CLASS, "sdk/resources/taskplan_s.gif");
  }
  /**
   * paintIcon draws the image for the component icon and overlays the design plan icon.
   */
  public void paintIcon(Component c, Graphics g, int x, int y) {
    // find the size of the drawing area for the icon
    int w = icon.getIconWidth();
    // The overlay side is half the icon's smaller dimension, never below 12. For example, a 32x24
    // icon gives 12, while a 16x16 icon gives 8, which is raised to 12.
    int h = icon.getIconHeight();
    int size = 0;
    // find a size for the design plan overlay icon that is reasonable
    if (w > h) {
      size = h/2;
    }
    else {
      size = w/2;
    }
    // the smallest the overlay icon should get is 12
    if (size < 12) {
      // On icons smaller than 12 pixels the overlay is larger than the icon itself and is drawn
      // outside its bounds.
      size = 12;
    }

    // draw the icon
    g.drawImage(icon.getImage(), x, y, w, h, icon.getImageObserver());

    // overlay the drawPlan icon
    g.drawImage(dpIcon.getImage(), x, y, size , size , dpIcon.getImageObserver());

  }
  /**
   * Gets the width of the component icon.
   */
  public int getIconWidth() {
    return icon.getIconWidth();
  }
  /**
   * Gets the height of the component icon.
   */
  public int getIconHeight() {
    return icon.getIconHeight();
  }

  /**
   * Returns an Image of the component icon on the background color with the design plan
   * overlay drawn on top.
   */
  public Image getImage() {
    // Builds a fresh opaque RGB image on every call. Transparent pixels show bgColor, because the
    // image has no alpha.
    Graphics g = null;
    Color c = null;
    int x = 0;
    int y = 0;

    int w = icon.getIconWidth();
    int h = icon.getIconHeight();
    int size = 0;
    // find a size for the design plan overlay icon that is reasonable
    if (w > h) {
      size = h/2;
    }
    else {
      size = w/2;
    }
    Image img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
    g = img.getGraphics();

    c = g.getColor();
    g.setColor(bgColor);
    // Fills the whole image first, since a new TYPE_INT_RGB image starts out black.
    g.fillRect(x, y, w, h);
    g.setColor(c);

    // the smallest the overlay icon should get is 12
    if (size < 12) {
      size = 12;
    }

    // draw the icon
    g.drawImage(icon.getImage(), x, y, w, h, bgColor, icon.getImageObserver());

    // overlay the drawPlan icon
    g.drawImage(dpIcon.getImage(), x, y, size , size , dpIcon.getImageObserver());

    return img;
  }
}
