/*
 * Draws a parameter as a composite icon: a 16x16 structure image at the left and, if a mode is
 * set, a 20x16 mode image beside it. Structure codes 1 to 3 and mode codes 1 to 4 each select one
 * resource image. Any other code draws nothing for that part, but the reserved space still follows
 * getIconWidth. Both paintIcon and getImage look up the images through IconMgr on every call.
 * getImage renders the same layout into a new opaque RGB image.
 */
package com.elranex.common.gui.helpers;

import com.elranex.sdk.resmgr.IconMgr;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ParameterIcon extends ImageIcon implements Icon {
    private final static transient Class CLASS = ParameterIcon.class;

    //structure
    private ImageIcon icon = null;    
    /**
     * Zero means no structure image, but its 16 px slot is still reserved in the width.
     */
    private int structure = 0;
    /**
     * Zero means no mode, which shrinks the icon to 16 px wide. Any non-zero value, even one
     * outside 1 to 4, reserves the 20 px mode slot.
     */
    private int mode = 0;

    /**
     * No image is passed to the superclass, so inherited image state is empty. Drawing goes only
     * through the overridden paintIcon and getImage.
     */
    public ParameterIcon(int structureArg) {
        this.structure = structureArg;               
    }  
    
    public ParameterIcon(int structureArg, int modeArg) {
        this.structure = structureArg;   
        this.mode = modeArg;
    }    
    
    public void paintIcon(Component c, Graphics g, int x, int y) {
        ImageIcon structureIcon = null;        
        // The case numbers must stay in step with the identical switch in getImage.
        switch (structure) {
            case 1: //SCALAR             
                // 16 x 16
                structureIcon = IconMgr.getIcon(CLASS, "com/elranex/sdk/resources/scalar.gif");                
                break;
            case 2: //ARRAY                
                // 16 x 16
                structureIcon = IconMgr.getIcon(CLASS, "com/elranex/sdk/resources/array.gif");                
                break;                
            case 3: //AGGREGATE             
                // 16 x 16
                structureIcon = IconMgr.getIcon(CLASS, "com/elranex/sdk/resources/aggregate.gif");                
                break;                            
        }
        
        ImageIcon modeIcon = null;        
        //mode
        switch (mode) {
            case 1: //INPUT
                // 20 x 16
                modeIcon = IconMgr.getIcon(CLASS, "com/elranex/sdk/resources/modeIn.gif");                
                break;
            case 2: //OUTPUT                            
                // 20 x 16
                modeIcon = IconMgr.getIcon(CLASS, "com/elranex/sdk/resources/modeOut.gif");                
                break;                
            case 3: //INPUTOUPUT   
                // 20 x 16
                modeIcon = IconMgr.getIcon(CLASS, "com/elranex/sdk/resources/modeInOut.gif");                
                break;                            
            case 4: //LOCAL                
                // 20 x 16
                modeIcon = IconMgr.getIcon(CLASS, "com/elranex/sdk/resources/modeLocal.gif");                
                break;                                
        }        
        
        if (structureIcon != null) {
            // Each image is scaled into its fixed slot, so a resource of another size is stretched
            // to 16x16 here or to 20x16 below.
            g.drawImage(structureIcon.getImage(), x, y, 16, 16, structureIcon.getImageObserver());                          
        }
        
        if (modeIcon != null) {
            // Placed right after the 16 px structure slot. For example, at x=4 the mode image
            // spans x=20 to 39.
            g.drawImage(modeIcon.getImage(), x + 16, y, 20, 16, modeIcon.getImageObserver());                              
        }        
    }


    /**
    * Gets the width of the icon.
    * 
    */    
    public int getIconWidth() {
        // For example, ParameterIcon(1) reports 16x16, while ParameterIcon(2, 3) reports 36x16.
        if (mode == 0) {
            return 16;
        } else {
            return 16 + 20;
        }
    }
    
    /**
    * Gets the height of the icon.
    */    
    public int getIconHeight() {
        return 16;
    }    
    
    /**
     * Demo showing three structure and mode pairings stacked in one window.
     */
    public static void main(String[] args) {
        JFrame frame = new JFrame(); 
        JLabel label = new JLabel();
        JLabel label2 = new JLabel();
        JLabel label3 = new JLabel();
        JPanel pan = new JPanel( new BorderLayout());
        
        label.setIcon(new ParameterIcon(1, 1));
        label2.setIcon(new ParameterIcon(2, 3));
        label3.setIcon(new ParameterIcon(3, 2));
                
        pan.add( label2, BorderLayout.NORTH );
        pan.add( label, BorderLayout.CENTER );
        pan.add( label3, BorderLayout.SOUTH );        
        
        
        frame.getContentPane().add( pan );                
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setSize(100, 100);
        frame.show();
    }        
    
    public Image getImage() {
        Image img = null;
        Graphics g = null;        
        
        int x = 0;
        int y = 0;
        
        ImageIcon structureIcon = null;        
        switch (structure) {
            case 1: //SCALAR             
                // 16 x 16
                structureIcon = IconMgr.getIcon(CLASS, "com/elranex/sdk/resources/scalar.gif");                
                break;
            case 2: //ARRAY                
                // 16 x 16
                structureIcon = IconMgr.getIcon(CLASS, "com/elranex/sdk/resources/array.gif");                
                break;                
            case 3: //AGGREGATE             
                // 16 x 16
                structureIcon = IconMgr.getIcon(CLASS, "com/elranex/sdk/resources/aggregate.gif");                
                break;                            
        }
        
        ImageIcon modeIcon = null;        
        //mode
        switch (mode) {
            case 1: //INPUT
                // 20 x 16
                modeIcon = IconMgr.getIcon(CLASS, "com/elranex/sdk/resources/modeIn.gif");                
                break;
            case 2: //OUTPUT                            
                // 20 x 16
                modeIcon = IconMgr.getIcon(CLASS, "com/elranex/sdk/resources/modeOut.gif");                
                break;                
            case 3: //INPUTOUPUT   
                // 20 x 16
                modeIcon = IconMgr.getIcon(CLASS, "com/elranex/sdk/resources/modeInOut.gif");                
                break;                            
            case 4: //LOCAL                
                // 20 x 16
                modeIcon = IconMgr.getIcon(CLASS, "com/elranex/sdk/resources/modeLocal.gif");                
                break;                                
        }        

        // Sized from getIconWidth and getIconHeight so that the image matches what paintIcon lays
        // out. A new RGB image starts black, so an empty structure slot or transparent pixels stay
        // black.
        img = new BufferedImage(getIconWidth(), getIconHeight(), BufferedImage.TYPE_INT_RGB);                                      
        
        g = img.getGraphics();
        if (structureIcon != null) {
            g.drawImage(structureIcon.getImage(), x, y, 16, 16, structureIcon.getImageObserver());                          
        }
        
        if (modeIcon != null) {
            g.drawImage(modeIcon.getImage(), x + 16, y, 20, 16, modeIcon.getImageObserver());                              
        }        
        
        return img;
    }    
}
