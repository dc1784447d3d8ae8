package com.elranex.common.gui.event;

import java.util.EventListener;

/**
 * Told of tab changes; may veto removing or renaming a tab.
 */
public interface TabChangeListener extends EventListener
{
    void tabChanged(TabChangeEvent event);

    /**
     * Returning false vetoes removing the tab.
     */
    boolean canRemoveTab(int tabIndex);

    boolean canRenameTab(int tabIndex, String newName);
}
