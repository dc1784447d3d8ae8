/*
 * Records what happened to one tab: the tab's component, its name, the change type and the tab's
 * index before and after the change.
 */
package com.elranex.common.gui.event;

import java.awt.Component;

/**
 * A tab of a tabbed pane was inserted, removed, renamed or moved.
 */
public class TabChangeEvent
{
    /**
     * Codes for the type argument; the constructors do not check a value against them.
     */
    public static final int TAB_INSERTED = 0;
    public static final int TAB_REMOVED = 1;
    public static final int TAB_RENAMED = 2;
    public static final int TAB_MOVED = 3;

    private Component component;
    private String name;
    private int originalTabIndex;
    private int newTabIndex;
    private int type;

    /**
     * For a change that does not move a tab, both indexes get the same value; index 2 gives an
     * original and a new index of 2.
     */
    public TabChangeEvent(Component component, String name, int index, int type)
    {
        this(component, name, index, index, type);
    }

    /**
     * Only a move needs two different indexes; moving tab 1 to position 3 gives original 1 and new
     * 3.
     */
    public TabChangeEvent(Component component, String name, int originalIndex, int newIndex, int type)
    {
        this.component = component;
        this.name = name;
        this.originalTabIndex = originalIndex;
        this.newTabIndex = newIndex;
        this.type = type;
    }

    public Component getComponent()
    {
        return component;
    }

    public String getName()
    {
        return name;
    }

    public int getOriginalTabIndex()
    {
        return originalTabIndex;
    }

    public int getNewTabIndex()
    {
        return newTabIndex;
    }

    public int getType()
    {
        return type;
    }
}
