/*
 * A contract for a table that keeps sort and filter listeners, fires SortFilterEvent to them,
 * opens filter and info dialogs, clears all sorting and filtering, and reports three separate row
 * counts.
 */
package com.elranex.common.gui;

import com.elranex.common.gui.event.SortFilterEvent;
import com.elranex.common.gui.event.SortFilterListener;

public interface SortableFilterableTable
{
    void addSortFilterListener(SortFilterListener listener);

    void removeSortFilterListener(SortFilterListener listener);

    void fireSortFilterEvent(SortFilterEvent event);

    void showFilterDialog();

    void showInfoDialog();

    void clearAllSorting();

    void clearAllFiltering();

    int getRowCount();

    int getShownRowCount();

    int getTotalRowCount();
}
