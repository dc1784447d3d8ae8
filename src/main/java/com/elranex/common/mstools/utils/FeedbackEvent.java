package com.elranex.common.mstools.utils;

import java.util.EventObject;

/**
 * FeedbackEvent
 *
 * This event is used in the context of MSApplication or Macro to pass
 * a feedback string from one class to another.
 */
public class FeedbackEvent extends EventObject
{
    /**
     * The value -1 means no type was given; the constructor always overwrites it.
     */
    protected int eventType = -1;

    /**
     * @param source the object the event originates from
     * @param eventType the type of the event
     */
    public FeedbackEvent(Object source, int eventType)
    {
        // EventObject rejects a null source with IllegalArgumentException.
        super(source);    
        this.eventType = eventType;
    }

     /**
     * @return the type of the event
     */
    public int getEventType()
    {
        return eventType;
    }
}
