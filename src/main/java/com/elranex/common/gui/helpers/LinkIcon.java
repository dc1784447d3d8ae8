/*
 * Wraps an ImageIcon and overlays a small link badge, internal or external by reference type, at
 * its bottom-left corner. The badge side is half of the icon's smaller dimension. paintIcon draws
 * straight onto the given Graphics. getImage renders the same picture into a new RGB image, with
 * bgColor filling the base icon's transparent pixels. Size is always reported from the wrapped
 * icon.
 */
package com.elranex.common.gui.helpers;

import com.elranex.sdk.resmgr.IconMgr;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class LinkIcon extends ImageIcon implements Icon {
    private final static transient Class CLASS = LinkIcon.class;
    /**
     * Any type other than REF_EXTERNAL, not only REF_INTERNAL, selects the internal badge.
     */
    final static public int REF_INTERNAL = 0;
    final static public int REF_EXTERNAL = 1;
    
    private int referenceType = REF_INTERNAL;
    private ImageIcon icon = null;
    private ImageIcon linkIcon = null;
    private Color bgColor = Color.white;
    
    public LinkIcon(ImageIcon iconArg, int type, Color bgColorArg) {
        // iconArg must be non-null, because its image is read here. The width, height, paint and
        // image methods all delegate to the wrapped icon rather than to this inherited image.
        super(iconArg.getImage());
        this.icon = iconArg;
        this.referenceType = type;
        this.bgColor = bgColorArg;
        
        if (referenceType == REF_EXTERNAL) {
            linkIcon = IconMgr.getIcon(CLASS, "images/linkExternal.gif");
        } else {
            linkIcon = IconMgr.getIcon(CLASS, "images/linkInternal.gif");
        }        
    }  
    
    public void paintIcon(Component c, Graphics g, int x, int y) {   
        int iconWidth = icon.getIconWidth();
        int iconHeight = icon.getIconHeight();
        
        int origin = 0;
        int decoratorWidth = 0;        
        
        // For a 20x16 icon the badge is 8x8 and is drawn at y+8. For 16x20 it is also 8x8, drawn
        // at y+12.
        if (iconWidth > iconHeight) {            
            decoratorWidth = iconHeight / 2;
            origin = 0;
        } else {            
            decoratorWidth = iconWidth / 2;
            origin = 0;
        }  

        g.drawImage(icon.getImage(), x, y, iconWidth, iconHeight, icon.getImageObserver());                  
        // The badge is scaled to a square of decoratorWidth, whatever its own size.
        g.drawImage(linkIcon.getImage(), x, y+(iconHeight - decoratorWidth), decoratorWidth, decoratorWidth, linkIcon.getImageObserver());
    }

    /**
    * Gets the width of the icon.
    * 
    */    
    public int getIconWidth() {
        return icon.getIconWidth();
    }
    
    /**
    * Gets the height of the icon.
    */    
    public int getIconHeight() {
        return icon.getIconHeight();
    }    
    
    public Image getImage() {
        Image img = null;
        Graphics g = null;        
        
        int x = 0;
        int y = 0;
        
        int iconWidth = icon.getIconWidth();
        int iconHeight = icon.getIconHeight();
        
        int origin = 0;
        int decoratorWidth = 0;        
        
        if (iconWidth > iconHeight) {            
            decoratorWidth = iconHeight / 2;
            origin = 0;
        } else {            
            decoratorWidth = iconWidth / 2;
            origin = 0;
        }         
        
        // TYPE_INT_RGB has no alpha channel, so the result is opaque. A zero-sized wrapped icon
        // makes this constructor throw IllegalArgumentException.
        img = new BufferedImage(iconWidth, iconHeight, BufferedImage.TYPE_INT_RGB);
        g = img.getGraphics();        
        // The bgColor argument fills the base icon's transparent pixels, since the RGB image
        // cannot keep them transparent.
        g.drawImage(icon.getImage(), x, y, iconWidth, iconHeight, bgColor, icon.getImageObserver());                          
        g.drawImage(linkIcon.getImage(), x, y+(iconHeight - decoratorWidth), decoratorWidth, decoratorWidth, linkIcon.getImageObserver());
        
        return img;
    }    
}
