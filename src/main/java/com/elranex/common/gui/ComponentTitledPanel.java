/*
 * Panel that shows a title component drawn on a ComponentTitledBorder and a separate content panel
 * inside it. It uses no layout manager: doLayout places the title with the border's
 * getComponentRect and fills the inset area with the content panel. The constructors,
 * setBorderStyle and setTitleComponent keep the component field and the border's title component
 * in step. Size queries come from the content panel, plus the title height where height is
 * involved.
 */
package com.elranex.common.gui;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

public class ComponentTitledPanel extends JPanel
{

    protected ComponentTitledBorder border;
    protected JComponent component;
    protected JComponent panel;

    public ComponentTitledPanel()
    {
        this(new JLabel("Title"));
    }

    public ComponentTitledPanel(JComponent c)
    {
        component = c;
        border = new ComponentTitledBorder(component);
        init();
    }

    public ComponentTitledPanel(JComponent c, Border b)
    {
        component = c;
        border = new ComponentTitledBorder(b, component);
        init();
    }

    /**
     * The new border is installed on the panel and kept in the border field, which
     * doLayout and setTitleComponent use.
     */
    public void setBorderStyle(Border b)
    {
        border = new ComponentTitledBorder(b, component);
        setBorder(border);
    }

    private void init()
    {
        setBorder(border);
        // The default content is an empty JPanel, and callers add children to it through
        // getContentPane.
        panel = new JPanel();
        // With a null layout, only doLayout positions the two children.
        setLayout(null);
        add(component);
        add(panel);
    }

    public JComponent getTitleComponent()
    {
        return component;
    }

    public void setTitleComponent(JComponent c)
    {
        // The old title is swapped out of both the children and the border, so painting, insets
        // and layout all use the new one.
        remove(component);
        add(c);
        border.setTitleComponent(c);
        component = c;
    }

    public JComponent getContentPane()
    {
        return panel;
    }

    public void setContentPane(JComponent c)
    {
        // removeAll drops the title too, so the title is added back ahead of the new content.
        removeAll();
        panel = c;
        add(component);
        add(panel);
        invalidate();
        validate();
    }

    public void doLayout()
    {
        Insets insets = getInsets();
        Rectangle r = this.getBounds();
        r.x = 0;
        r.y = 0;
        // The bounds are moved to the origin because the children are placed in this panel's own
        // coordinates.
        Rectangle componentBounds = border.getComponentRect(r, insets);

        component.setBounds(componentBounds);
        // The content takes the inset area narrowed by 5 more pixels on each side. With 200x100
        // bounds, a top inset of 24 and 6 elsewhere, it lands at (11, 24) with a size of 178 by
        // 70.
        r.x += insets.left + 5;
        r.y += insets.top;
        r.width -= insets.left + insets.right + 10;
        r.height -= insets.top + insets.bottom;
        panel.setBounds(r);
    }

    public Dimension getMinimumSize()
    {
        Dimension d = panel.getMinimumSize();
        d.height += component.getMinimumSize().height;
        return d;
    }

    public Dimension getPreferredSize()
    {
        Dimension d = panel.getPreferredSize();
        // The preferred size adds 10 pixels beyond the title height, but the minimum size does
        // not.
        d.height += component.getPreferredSize().height + 10;
        return d;
    }

    public Dimension getMaximumSize()
    {
        Dimension d = panel.getMaximumSize();
        return d;
    }

    public void hideTitle()
    {
        // The border's component is the same object as the component field, since every setter in
        // this class updates both.
        border.component.setVisible(false);
    }
}
