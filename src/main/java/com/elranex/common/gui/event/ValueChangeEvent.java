package com.elranex.common.gui.event;

import java.util.EventObject;

/**
 * The value of an entry widget changed.
 */
public class ValueChangeEvent extends EventObject
{
    private Object value;

    /**
     * Here the source is the widget, while the value is carried apart and may be null.
     */
    public ValueChangeEvent(Object source, Object value)
    {
        super(source);
        this.value = value;
    }

    public Object getValue()
    {
        return value;
    }
}
