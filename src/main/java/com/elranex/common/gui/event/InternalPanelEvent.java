package com.elranex.common.gui.event;

import com.elranex.common.gui.EInternalPanel;

import java.awt.Rectangle;

/**
 * An internal panel was closed, dragged or (de)selected.
 */
public class InternalPanelEvent<T extends EInternalPanel>
{
    public static final int CLOSED = 0;
    public static final int DRAGGED = 1;
    public static final int SELECTED = 2;

    private T panel;
    private int eventType;
    /**
     * Set only for DRAGGED and null otherwise.
     */
    private Rectangle dragRectangle;
    /**
     * These two are set only for SELECTED and stay false otherwise.
     */
    private boolean selected;
    private boolean addToList;

    /** The panel was closed. */
    public InternalPanelEvent(T panel)
    {
        this.panel = panel;
        // The event type is fixed by the constructor used, so each constructor matches one of
        // CLOSED, DRAGGED or SELECTED.
        this.eventType = CLOSED;
    }

    /** The panel was dragged to the given bounds. */
    public InternalPanelEvent(T panel, Rectangle dragRectangle)
    {
        this.panel = panel;
        this.eventType = DRAGGED;
        this.dragRectangle = dragRectangle;
    }

    /** The panel was selected or deselected; addToList keeps the other selected panels. */
    public InternalPanelEvent(T panel, boolean selected, boolean addToList)
    {
        this.panel = panel;
        this.eventType = SELECTED;
        this.selected = selected;
        this.addToList = addToList;
    }

    public T getPanel()
    {
        return panel;
    }

    public int getEventType()
    {
        return eventType;
    }

    public Rectangle getDragRectangle()
    {
        return dragRectangle;
    }

    public boolean isSelected()
    {
        return selected;
    }

    public boolean isAddToList()
    {
        return addToList;
    }
}
