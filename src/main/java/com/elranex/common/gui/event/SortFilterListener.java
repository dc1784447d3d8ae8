package com.elranex.common.gui.event;

import java.util.EventListener;

/**
 * Receives the sort and filter requests of a table.
 */
public interface SortFilterListener extends EventListener
{
    /**
     * Receives each sort or filter request of a table.
     */
    void handleSortFilterRequest(SortFilterEvent event);
}
