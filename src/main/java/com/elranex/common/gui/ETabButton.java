/*
 * Holds the image, tooltip text, action command and placement rectangle for one tab button.
 * Callers set the position and size with setXY and setSize and read them back with the getters.
 * The String constructor looks up the image through IconMgr relative to this class. Nothing here
 * paints or dispatches actions; the values are plain data for the code that draws and handles the
 * tab.
 */
package com.elranex.common.gui;

import com.elranex.sdk.resmgr.IconMgr;

import java.awt.Image;

//---------------------------------------------------------
/**
 Simple container for a tab button.
 */

public class ETabButton {
//---------------------------------------------------------

    /** Class used to look up icons */
    private static final transient Class CLASS = ETabButton.class;

    /**
     * The empty-string default is always overwritten by the constructor, which stores cmd_p as
     * given, including null.
     */
    private String acionCmd = new String();
    private Image image = null;
    private String toolTip = null;
    /**
     * The position and size stay zero until setXY and setSize are called.
     */
    private int imgX, imgY, imgWidth, imgHeight;

    //---------------------------------------------------------

    public ETabButton(Image img_p, String tip_p, String cmd_p) {
        image = img_p;
        setTooTipText(tip_p);
        setActionCommand(cmd_p);
    }

    //---------------------------------------------------------

    public ETabButton(String img_p, String tip_p, String cmd_p) {
        // Resolves img_p as an icon path relative to this class, then hands that icon's Image to
        // the other constructor.
        this(IconMgr.getIcon(CLASS, img_p).getImage(), tip_p, cmd_p);
    }

    //---------------------------------------------------------

    public Image getImage() {
        return image;
    }

    //---------------------------------------------------------

    public void  setTooTipText(String tip_p) {
        toolTip = tip_p;
    }

    //---------------------------------------------------------

    public String  getTooTipText() {
        return toolTip;
    }

    //---------------------------------------------------------

    public void setActionCommand(String cmd_p) {
        acionCmd = cmd_p;
    }

    //---------------------------------------------------------

    public String getActionCommand() {
        return acionCmd;
    }

    //---------------------------------------------------------

    public void setXY(int x_p, int y_p) {
        imgX = x_p;
        imgY = y_p;
    }

    //---------------------------------------------------------

    public int getX() {
        return imgX;
    }

    //---------------------------------------------------------

    public int getY() {
        return imgY;
    }

    //---------------------------------------------------------

    public void setSize(int w_p, int h_p) {
        imgWidth = w_p;
        imgHeight = h_p;
    }

    //---------------------------------------------------------

    public int getWidth() {
        return imgWidth;
    }

    //---------------------------------------------------------

    public int getHeight() {
        return imgHeight;
    }
}
