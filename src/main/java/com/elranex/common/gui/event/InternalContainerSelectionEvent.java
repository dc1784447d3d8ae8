/*
 * Carries the panel whose selection changed, the change type and the panels selected when the
 * event was made.
 */
package com.elranex.common.gui.event;

import java.util.ArrayList;
import java.util.List;

/**
 * The selection of panels in an internal container changed; type 0 selected, 1 deselected.
 */
public class InternalContainerSelectionEvent<T>
{
    private T component;
    private int type;
    private List<T> selectedList;

    public InternalContainerSelectionEvent(T component, int type, List<T> selectedList)
    {
        this.component = component;
        this.type = type;
        // The list is copied, so later changes to the caller's list do not show in the event, and
        // a null list becomes an empty one, so getSelectedList never returns null.
        this.selectedList = selectedList == null ? new ArrayList<T>() : new ArrayList<T>(selectedList);
    }

    public T getComponent()
    {
        return component;
    }

    public int getType()
    {
        return type;
    }

    public List<T> getSelectedList()
    {
        return selectedList;
    }
}
