/*
 * Draws a wrapped image shrunk onto a folder picture that is chosen by size, for use as a Swing
 * icon. The constructor clamps the size, and width and height follow from it: the height is the
 * size and the width is 1.25 times the size. paintIcon draws the pair straight onto a Graphics,
 * while getImage renders the same layout into a new BufferedImage. Both pick the folder and the
 * overlay geometry the same way, so a change to one needs the same change to the other.
 */
package com.elranex.common.gui.helpers;

import com.elranex.sdk.resmgr.IconMgr;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Icon that draws a given image on top of a folder image, scaled to the
 * icon size.
 */
public class ProcessIcon extends ImageIcon implements Icon {
    private static final transient Class CLASS = ProcessIcon.class;
    
    private ImageIcon icon = null;
    
    private ImageIcon folder_l = IconMgr.getIcon(CLASS,"images/folder.gif",true);
    private ImageIcon folder_m = IconMgr.getIcon(CLASS,"images/folder_m.gif",true);
    private ImageIcon folder_s = IconMgr.getIcon(CLASS,"images/folder_s.gif",true);
    
    public static int SMALL = 16;
    public static int MEDIUM = 24;
    public static int LARGE = 32;
    
    private int size = LARGE;
    
    public ProcessIcon(ImageIcon icon,int size) {
        // The wrapped icon must not be null, since its image is read here before anything else
        // runs.
        super(icon.getImage());
        this.icon = icon;
        // Goes through setSize so the size is clamped: 8 becomes 16 and 100 becomes 64.
        setSize(size);
    }
    
    /**
     * paint an icon on the file folder.  
     */    
    public void paintIcon(Component c, Graphics g, int x, int y) {
        
        // For size 32 the icon is 40 by 32, so the overlay starts 8 pixels right and 6 pixels
        // down, since (int) 6.4 is 6.
        int ox = x + (int) (getIconWidth() * 0.2);
        int oy = y + (int) (getIconHeight() * 0.2);
        // The overlay is square and its side comes from the height only, so at size 32 it is 24 by
        // 24 inside a 40-wide folder.
        int w = (int) (getIconHeight() * 0.75);        
        ImageIcon folder = folder_s;      
        
        // Sizes 16 to 23 use the small folder, 24 to 31 the medium one, and 32 to 64 the large
        // one.
        if (size < 24) {
            folder = folder_s;            
        } else if (size < 32) {
            folder = folder_m;
        } else {
            folder = folder_l;
        }
        
        // The folder is stretched to the full icon bounds, and the overlay is drawn after it so it
        // sits on top.
        g.drawImage(folder.getImage(),x,y,getIconWidth(),getIconHeight(),folder.getImageObserver());        
        g.drawImage(icon.getImage(),ox,oy,w,w,icon.getImageObserver());        

        return;
    }
    
    /**
     * return the width of the ImageIcon
     * @return the width
     */
    public int getIconWidth() {
        // The cast truncates, so size 17 gives width 21.
        return (int) (this.size * 1.25);
    }
    
    /**
     * returns the ImageIcon height
     * @return the height
     */    
    public int getIconHeight() {
        return this.size;
    }    
    
    /**
     * get the icon size
     * @return the size of the icon
     */
    public int getSize() {
        return size;
    }

    /**
     * set the icon size (clamped between 16 and 64)
     * @param size the new size
     */
    public void setSize(int size) {
        
        if (size < 16) {
            this.size = 16;
        } else if (size > 64) {
            this.size = 64;
        } else {
            this.size = size;
        }
    }

    public static void main(String[] arg) {
        JFrame frame = new JFrame();
        JLabel label = new JLabel();
        JLabel label1 = new JLabel();
        JLabel label2 = new JLabel();
        
        JPanel p = new JPanel(new BorderLayout());
        
        label.setIcon(new ProcessIcon(IconMgr.getIcon(CLASS, "sdk/resources/DOE.gif"),
                                      LARGE));
        label1.setIcon(new ProcessIcon(IconMgr.getIcon(CLASS, "sdk/resources/DOE.gif"),
                MEDIUM));
        label2.setIcon(new ProcessIcon(IconMgr.getIcon(CLASS, "sdk/resources/DOE.gif"),
                SMALL));
        p.add(label1,BorderLayout.NORTH);
        p.add(label,BorderLayout.CENTER);
        p.add(label2,BorderLayout.SOUTH);
        frame.getContentPane().add(p);

        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setSize(100, 100);
        frame.show();
    }
    
    
    /**
     * Builds a fresh image on each call. TYPE_INT_RGB has no alpha channel, so transparent folder
     * pixels are filled with white through the drawImage background colour.
     */
    public Image getImage() {
        Graphics g = null;
        BufferedImage bi = null;
        int x = 0;
        int y = 0;
        
        int ox = x + (int) (getIconWidth() * 0.2);
        int oy = y + (int) (getIconHeight() * 0.2);
        int w = (int) (getIconHeight() * 0.75);        
        ImageIcon folder = folder_s;      
        
        if (size < 24) {
            folder = folder_s;            
        } else if (size < 32) {
            folder = folder_m;
        } else {
            folder = folder_l;
        }

        bi = new BufferedImage(getIconWidth(), getIconHeight(),
                BufferedImage.TYPE_INT_RGB);
        g = bi.getGraphics();
        g.drawImage(folder.getImage(), x, y, getIconWidth(), getIconHeight(),
                Color.white, folder.getImageObserver());
        g.drawImage(icon.getImage(), ox, oy, w, w, icon
                .getImageObserver());
        
        return bi;
    }    
    
}
