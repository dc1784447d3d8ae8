/*
 * Draws a titled border whose title is a Swing component rather than text. getBorderInsets
 * reserves room for the component's preferred height on the side chosen by titlePosition, and
 * getComponentRect computes where the component sits inside that room. paintBorder draws the
 * wrapped border shifted so its edge runs through the title strip, then clears the component's
 * rectangle with the background color and asks the component to repaint over it. The component is
 * never added to a container here; a host such as ComponentTitledPanel adds it and places it with
 * getComponentRect.
 */
package com.elranex.common.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class ComponentTitledBorder extends TitledBorder
{
    /**
     * When this is null, the border paints and sizes like the wrapped border plus a fixed 4-pixel
     * margin.
     */
    protected JComponent component;

    public ComponentTitledBorder(JComponent component)
    {
        this(null, component, LEFT, TOP);
    }

    public ComponentTitledBorder(Border border)
    {
        this(border, null, LEFT, TOP);
    }

    public ComponentTitledBorder(Border border, JComponent component)
    {
        this(border, component, LEFT, TOP);
    }

    public ComponentTitledBorder(
        Border border,
        JComponent component,
        int titleJustification,
        int titlePosition)
    {
        // The title string is passed as null because the component takes the place of the text.
        // When no border is given, TitledBorder.getBorder supplies the look-and-feel default, and
        // storing it gives the paint and inset code a border to delegate to.
        super(border, null, titleJustification, titlePosition, null, null);
        this.component = component;
        if (border == null) {
            this.border = super.getBorder();
        }
    }

    public void paintBorder(
        Component cmp,
        Graphics g,
        int x,
        int y,
        int width,
        int height)
    {
        // Before any title shift, the wrapped border is drawn 2 pixels inside the given area on
        // every side.
        Rectangle borderRect = new Rectangle(x + 2, y + 2, width - 4, height - 4);
        Insets tbInsets;
        if (border != null) {
            tbInsets = border.getBorderInsets(cmp);
        } else {
            tbInsets = new Insets(0, 0, 0, 0);
        }
        Rectangle r = new Rectangle(x, y, width, height);
        Insets borderInsets = getBorderInsets(cmp);
        if (component == null) {
            border.paintBorder(cmp, g, borderRect.x, borderRect.y, borderRect.width, borderRect.height);
            return;
        }
        Rectangle label = getComponentRect(r, borderInsets);
        // Positions not listed, BELOW_TOP and ABOVE_BOTTOM, leave the rectangle at the plain
        // 2-pixel inset.
        switch (titlePosition) {
            case DEFAULT_POSITION:
            case TOP:
                // For TOP, the edge moves down by half the top inset minus the inner top inset
                // minus 2. With a 24-pixel top inset and inner insets of 2, the shift is 12-2-2 =
                // 8, so the edge is drawn at y+10, inside the title strip.
                int diff = borderInsets.top/2 - tbInsets.top - 2;
                borderRect.y += diff;
                borderRect.height -= diff;
                break;
            case ABOVE_TOP:
                diff = label.height + 2;
                borderRect.y += diff;
                borderRect.height -= diff;
                break;
            case BOTTOM:
                diff = borderInsets.bottom/2 - tbInsets.bottom - 2;
                borderRect.height -= diff;
                break;
            case BELOW_BOTTOM:
                diff = label.height + 2;
                borderRect.height -= diff;
                break;
        }
        border.paintBorder(cmp, g, borderRect.x, borderRect.y, borderRect.width, borderRect.height);

        Color color = g.getColor();
        // Filling the component's rectangle with the host background erases the border line behind
        // the title. The caller's color is then restored, and repaint only schedules the component
        // to draw itself on top.
        g.setColor(cmp.getBackground());
        g.fillRect(label.x, label.y, label.width, label.height);
        g.setColor(color);
        component.repaint();
    }

    public Insets getBorderInsets(Component c, Insets insets)
    {
        Insets tbInsets;
        if (border != null) {
            tbInsets = border.getBorderInsets(c);
        } else {
            tbInsets = new Insets(0, 0, 0, 0);
        }
        // Every side starts at the inner border's inset plus 4 pixels, and that is all that is
        // returned when there is no host or no component.
        insets.top = 4 + tbInsets.top;
        insets.right = 4 + tbInsets.right;
        insets.bottom = 4 + tbInsets.bottom;
        insets.left = 4 + tbInsets.left;

        if (c == null || component ==  null) {
            return insets;
        }

        int componentH = 0;
        if (component != null) {
            componentH  = component.getPreferredSize().height;
        }
        switch (titlePosition) {
            case DEFAULT_POSITION:
            case TOP:
                // For TOP, the component shares the inner top inset. A component 20 high with an
                // inner top of 2 gives 4+2 + (20-2) = 24. The ABOVE and BELOW cases add the full
                // height plus 2 instead.
                insets.top += Math.max(componentH, tbInsets.top) - tbInsets.top;
                break;
            case ABOVE_TOP:
                insets.top += componentH + 2;
                break;
            case BELOW_TOP:
                insets.top += componentH + 2;
                break;
            case ABOVE_BOTTOM:
                insets.bottom += componentH + 2;
                break;
            case BOTTOM:
                insets.bottom += Math.max(componentH, tbInsets.bottom) - tbInsets.bottom;
                break;
            case BELOW_BOTTOM:
                insets.bottom += componentH + 2;
                break;
        }
        return insets;
    }

    public JComponent getTitleComponent()
    {
        return component;
    }

    public void setTitleComponent(JComponent c)
    {
        this.component = c;
    }

    /**
     * Returns the component's preferred-size rectangle placed using the given insets. Only r's
     * width and height are read, so the result is relative to r's origin. The title component must
     * be non-null.
     */
    public Rectangle getComponentRect(Rectangle r, Insets borderInsets)
    {
        Dimension size = component.getPreferredSize();
        Rectangle rect = new Rectangle(0, 0, size.width, size.height);
        switch (titlePosition) {
            case TitledBorder.DEFAULT_POSITION:
            case TitledBorder.TOP:
                // Centers the component vertically in the top inset after 2-pixel margins: a 24
                // inset and height 20 give y = 2 + (24-4-20)/2 = 2.
                rect.y = 2 + (borderInsets.top - 2 - 2 - size.height)/2;
                break;
            case TitledBorder.ABOVE_TOP:
                rect.y = 2;
                break;
            case TitledBorder.BELOW_TOP:
                rect.y = borderInsets.top - size.height - 2;
                break;
            case TitledBorder.ABOVE_BOTTOM:
                rect.y = r.height - borderInsets.bottom + 2;
                break;
            case TitledBorder.BOTTOM:
                rect.y = r.height - borderInsets.bottom + 2 +
                         (borderInsets.bottom - 2 - 2 - size.height)/2;
                break;
            case TitledBorder.BELOW_BOTTOM:
                rect.y = r.height - size.height - 2;
                break;
        }
        switch (titleJustification) {
            case TitledBorder.LEFT:
            case TitledBorder.DEFAULT_JUSTIFICATION:
                // Left placement is 5 pixels past the left inset, for example 5 + 6 = 11. Right
                // placement mirrors this from the right edge, and centering ignores the insets.
                rect.x = 5 + borderInsets.left;
                break;
            case TitledBorder.RIGHT:
                rect.x = r.width - borderInsets.right - size.width - 5;
                break;
            case TitledBorder.CENTER:
                rect.x = (r.width - rect.width)/2;
                break;
        }
        return rect;
    }
}
