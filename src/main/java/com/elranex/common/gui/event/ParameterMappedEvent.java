package com.elranex.common.gui.event;

import java.util.EventObject;

/**
 * A parameter was mapped to (or unmapped from) an entry field; the source is the parameter, or
 * the empty string when none is mapped.
 */
public class ParameterMappedEvent extends EventObject
{
    private Object parameter;

    public ParameterMappedEvent(Object parameter)
    {
        // The source uses "" for null, but getParameter still returns null when nothing is mapped.
        super(parameter == null ? "" : parameter);
        this.parameter = parameter;
    }

    public Object getParameter()
    {
        return parameter;
    }
}
