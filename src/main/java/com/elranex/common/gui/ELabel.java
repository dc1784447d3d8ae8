package com.elranex.common.gui;

import com.elranex.common.gui.ui.OutlinedLabelUI;

import java.awt.Color;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.plaf.LabelUI;

/**
 * ELabel is a standard {@link javax.swing.JLabel JLabel} with the additional
 * ability to add an outline or shadow.
 */
@Deprecated
public class ELabel
    extends JLabel
{

    /**
     * These values form the valid range for setType. Anything outside 0..3 is treated as
     * TYPE_NONE.
     */
    public final static int TYPE_NONE               = 0;
    public final static int TYPE_OUTLINE            = 1;
    public final static int TYPE_SHADOW             = 2;
    public final static int TYPE_OUTLLINE_AND_SHADOW= 3;

    private int type = TYPE_NONE;
    private OutlinedLabelUI outlineLabelUI = null;
    private LabelUI defaultUI = null;

    /**
     * Constructs a ELabel with no text
     */
    public ELabel()
    {
        super();
        init();
    }

    /**
     * Constructs a ELabel with the image
     * @param image the image to display
     */
    public ELabel(Icon image)
    {
        super(image);
        init();
    }

    /**
     * Constructs a ELabel with the image and specified horizontal alignment
     * @param image the image to display
     * @param hAlign the horizontal alignment of the label
     */
    public ELabel(Icon image, int hAlign)
    {
        super(image, hAlign);
        init();
    }

    /**
     * Constructs a ELabel with the text
     * @param text the text to display
     */
    public ELabel(String text)
    {
        super(text);
        init();
    }

    /**
     * Constructs a ELabel with the text, image, and horizontal alignment
     * @param text the text to display
     * @param image the image to display
     * @param hAlign the horizontal alignment of the label
     */
    public ELabel(String text, Icon image, int hAlign)
    {
        super(text, image, hAlign);
        init();
    }

    /**
     * Constructs a ELabel with the text with the specified horizontal alignment
     * @param text the text to display
     * @param hAlign the horizontal alignment of the label
     */
    public ELabel(String text, int hAlign)
    {
        super(text, hAlign);
        init();
    }

    /**
     * Captures the UI that JLabel's constructor installed, so setType(TYPE_NONE) can restore it
     * after the outlined UI was used. Every constructor must call this after super().
     */
    private void init()
    {
        defaultUI = getUI();
    }
    
    /**
     * Only constructs an instance; nothing is shown.
     */
    public static void main (String[] args)
    {
        new ELabel();
    }

    /**
     * Return the type 
     * @return enum
     */
    public int getType()
    {
        return type;
    }

    /**
     * Set the type. 
     * @param type
     */
    public void setType(int type)
    {
        //Range Check value
        if ( ((type < 0) || (type > TYPE_OUTLLINE_AND_SHADOW)))
            type = TYPE_NONE;
            
        this.type = type;
        // The outlined UI is created once and shared with the color setters. Colors set before
        // setType therefore carry over when it is installed.
        if (outlineLabelUI == null)
            outlineLabelUI = new OutlinedLabelUI();

        // TYPE_NONE reinstalls the UI captured at construction. Every other type installs the same
        // outlined UI instance.
        if (this.type == TYPE_NONE)
            setUI(defaultUI);
        else
            setUI(outlineLabelUI);
    }

    /**
     * Set outline color.
     * @param color outline color
     */
    public void setOutlineColor(Color color)
    {
        if (outlineLabelUI == null)
            outlineLabelUI = new OutlinedLabelUI();

        // Colors may be set before any type. They are kept on the outlined UI and only show once
        // setType installs that UI.
        outlineLabelUI.setOutlineColor(color);
        repaint();
    }

    /**
     * Set shadow color.
     * @param color shadow color
     */
    public void setShadowColor(Color color)
    {
        if (outlineLabelUI == null)
            outlineLabelUI = new OutlinedLabelUI();

        outlineLabelUI.setShadowColor(color);
        repaint();
    }
}
