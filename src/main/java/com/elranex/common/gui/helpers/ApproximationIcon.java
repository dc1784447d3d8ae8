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
 * This icon class will draw an icon with an approximation icon
 * (com/elranex/sdk/resources/approx_l_on2.gif) in the lower
 * right corner, if the approximation argument is true, otherwise it draws
 * the "off" approximation icon (com/elranex/sdk/resources/approx_l_off2.gif)
 *
 *
 */
public class ApproximationIcon extends ImageIcon implements Icon {
    /**
     * Used as the lookup key for loading the approximation overlay images.
     */
    private static final transient Class CLASS = ApproximationIcon.class;
    private ImageIcon icon = null;
    private ImageIcon approxIcon = null;
    private Color bgColor = Color.white;
    private boolean approximationOn = false;

    /**
     * Wraps the input ImageIcon with a new one that includes a resized
     * approximation icon (alternative is a empty-looking icon)
     *
     * @param icon icon representing the type of item
     * @param approximationOn specifies whether to show the approximation icon
     * or not
     * @param bgColor color of the background
     */
    public ApproximationIcon(ImageIcon icon, boolean approximationOn, Color bgColor) {
        // The wrapped icon must be non-null, because its image is read immediately.
        super(icon.getImage());

        this.icon = icon;
        this.approximationOn = approximationOn;
        this.bgColor = bgColor;

        if (this.approximationOn) {
            approxIcon = IconMgr.getIcon(CLASS, "com/elranex/sdk/resources/approx_l_on2.gif");
        } else {
            approxIcon = IconMgr.getIcon(CLASS, "com/elranex/sdk/resources/approx_l_off2.gif");
        }
    }

    /**
     * Paints the icon and approximation icon (scaled).
     * @param c the component on which the icon is painted
     * @param g the graphics object to draw with
     * @param x the x position
     * @param y the y position
     */

    public void paintIcon(Component c, Graphics g, int x, int y) {
        // The overlay side is 3/4 of the smaller dimension, at least 12. For example, a 32x20 icon
        // gives 20*3/4 = 15.
        int iW = this.icon.getIconWidth();
        int iH = this.icon.getIconHeight();
        int ibW = 0;

        if ((iW) > (iH)) {
            ibW = (iH * 3) / 4;
        } else {
            ibW = (iW * 3) / 4;
        }

        // The base icon is drawn at 3/4 of its size, leaving room for the overlay in the
        // lower-right corner.
        int ibWS = (iW * 3) / 4;
        int ibHS = (iH * 3) / 4;

        if (ibW < 12) {
            ibW = 12; // this is the smallest size for the approximation icon
        }

        // icon
        g.drawImage(this.icon.getImage(), x, y, ibWS, ibHS,
                    this.icon.getImageObserver());

        // approx-icon
        g.drawImage(this.approxIcon.getImage(), x + (iW - ibW), y + (iH - ibW),
                    ibW, ibW, this.approxIcon.getImageObserver());
    }

    /**
     * Returns the icon's width.
     *
     * @return an int specifying the fixed width of the icon.
     */
    public int getIconWidth() {
        return this.icon.getIconWidth();
    }

    /**
     * Returns the icon's height.
     *
     * @return an int specifying the fixed height of the icon.
     */
    public int getIconHeight() {
        return this.icon.getIconHeight();
    }

    /**
     * Returns the icon's visualized image.
     *
     * @return an Image.
     */
    public Image getImage() {
        // Builds an RGB snapshot of the composite image. There is no alpha channel, so bgColor
        // fills what would otherwise be transparent.
        Image sImage = null;
        Graphics g = null;
        Color c = null;
        int x = 0;
        int y = 0;

        //get the original icon size, save this size to use for the
        //smaller icon overlayed in bottom right corner
        int iW = this.icon.getIconWidth();
        int iH = this.icon.getIconHeight();
        int ibW = 0;

        if ((iW) > (iH)) {
            ibW = (iH * 3) / 4;
        } else {
            ibW = (iW * 3) / 4;
        }

        //create new image
        sImage = new BufferedImage(iW, iH, BufferedImage.TYPE_INT_RGB);

        int ibWS = (iW * 3) / 4;
        int ibHS = (iH * 3) / 4;

        //fill the image
        if (sImage != null) {
            g = sImage.getGraphics();
            c = g.getColor();

            g.setColor(this.bgColor);
            g.fillRect(x, y, iW, iH);
            // The original color is restored after the fill, so the following drawImage calls see
            // the Graphics in its prior state.
            g.setColor(c);

            if (ibW < 12) {
                ibW = 12; //this is the minimum size
            }

            // bgColor is passed so that transparent pixels of the icon are painted in that color.
            g.drawImage(this.icon.getImage(), x, y, ibWS, ibHS, this.bgColor,
                        this.icon.getImageObserver());

            g.drawImage(this.approxIcon.getImage(), x + (iW - ibW),
                        y + (iH - ibW), ibW, ibW, this.approxIcon.getImageObserver());
        }

        return sImage;
    }
}
