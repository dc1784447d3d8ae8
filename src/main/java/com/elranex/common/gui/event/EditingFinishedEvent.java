package com.elranex.common.gui.event;

import java.util.EventObject;

/**
 * Fired when editing in an entry field ends; the source is the field's value.
 */
public class EditingFinishedEvent extends EventObject
{
    private boolean cancelled;

    public EditingFinishedEvent(Object value, boolean cancelled)
    {
        // EventObject rejects a null source, so a null value is reported as "".
        super(value == null ? "" : value);
        this.cancelled = cancelled;
    }

    public Object getValue()
    {
        return getSource();
    }

    public boolean isCancelled()
    {
        return cancelled;
    }
}
