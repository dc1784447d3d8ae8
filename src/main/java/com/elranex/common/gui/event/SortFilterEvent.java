package com.elranex.common.gui.event;

import com.elranex.common.gui.helpers.SortFilterConfig;

import java.util.EventObject;

/**
 * A request to sort or filter a table. Types: 10 sort on one column, 11 add a column to the
 * multi-column sort, 12 clear the sort, 13 refresh, 20 filter, 21 clear the filter.
 */
public class SortFilterEvent extends EventObject
{
    private int type;
    /**
     * These defaults, -1 for no column and 0 for no direction, remain for events made with the
     * shorter constructor.
     */
    private int tableColumn = -1;
    private int sortDirection = 0;

    public SortFilterEvent(SortFilterConfig config, int type)
    {
        // The config is the source, so a null config throws IllegalArgumentException.
        super(config);
        this.type = type;
    }

    /**
     * @param column the model index of the column sorted on, -1 for none
     * @param direction 1 ascending, -1 descending, 0 not sorted; null for no direction
     */
    public SortFilterEvent(SortFilterConfig config, int type, int column, Integer direction)
    {
        this(config, type);
        this.tableColumn = column;
        // A null direction keeps the default 0.
        if (direction != null) {
            this.sortDirection = direction.intValue();
        }
    }

    public SortFilterConfig getSortFilterConfig()
    {
        return (SortFilterConfig) getSource();
    }

    public int getType()
    {
        return type;
    }

    public int getTableColumn()
    {
        return tableColumn;
    }

    public int getSortDirection()
    {
        return sortDirection;
    }
}
