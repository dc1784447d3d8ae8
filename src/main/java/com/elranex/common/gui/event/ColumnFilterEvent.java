package com.elranex.common.gui.event;

import java.util.EventObject;

/**
 * Tells that the set of shown columns of a table changed; the source is the new column info.
 */
public class ColumnFilterEvent extends EventObject
{
    public ColumnFilterEvent(Object columnFilterInfo)
    {
        // EventObject rejects a null source, so null becomes "", and getColumnFilterInfo then
        // returns "".
        super(columnFilterInfo == null ? "" : columnFilterInfo);
    }

    public Object getColumnFilterInfo()
    {
        return getSource();
    }
}
