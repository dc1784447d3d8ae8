/*
 * Mutable holder of a column's visibility flag and four width values, with one getter and one
 * setter per field. Nothing ties the values to each other or to a live table column.
 */
package com.elranex.common.gui.helpers;

/**
 * The visibility and the widths of a table column, kept while the column is hidden.
 */
public class TableColumnData
{
    private boolean visible;
    private int width;
    private int minWidth;
    private int maxWidth;
    private int preferredWidth;

    /**
     * Arguments are stored as given, in the order visible, width, minWidth, maxWidth,
     * preferredWidth. No relation between the widths is checked, so the caller must pass them in a
     * consistent order.
     */
    public TableColumnData(boolean visible, int width, int minWidth, int maxWidth, int preferredWidth)
    {
        this.visible = visible;
        this.width = width;
        this.minWidth = minWidth;
        this.maxWidth = maxWidth;
        this.preferredWidth = preferredWidth;
    }

    public boolean isVisible()
    {
        return visible;
    }

    /**
     * Each setter changes only its own field; the other stored values stay as they were.
     */
    public void setVisible(boolean visible)
    {
        this.visible = visible;
    }

    public int getWidth()
    {
        return width;
    }

    public void setWidth(int width)
    {
        this.width = width;
    }

    public int getMinWidth()
    {
        return minWidth;
    }

    public void setMinWidth(int minWidth)
    {
        this.minWidth = minWidth;
    }

    public int getMaxWidth()
    {
        return maxWidth;
    }

    public void setMaxWidth(int maxWidth)
    {
        this.maxWidth = maxWidth;
    }

    public int getPreferredWidth()
    {
        return preferredWidth;
    }

    public void setPreferredWidth(int preferredWidth)
    {
        this.preferredWidth = preferredWidth;
    }
}
