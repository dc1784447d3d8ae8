/*
 * Base class for event messages: the type is always Event, the subclass supplies the subtype, and
 * the optional text is the payload.
 */
package com.elranex.isight.publisher.protocol;

/**
 * Holds an event sent from model to client
 */
public abstract class AbstractEventMessage extends AbstractProtocolMessage
{
    private String text = null;

    AbstractEventMessage(String subType)
    {
        this(subType, null);
    }

    AbstractEventMessage(String subType, String name)
    {
        super(EVENT_TYPE, subType);

        text = name;
    }

    public String toString()
    {
        if(text != null)
        {
            return super.toString()+" Text="+text;
        }
        else
        {
            // A null text prints as empty quotes, but getData still returns null.
            return super.toString()+" Text=\"\"";
        }
    }

    public String getData()
    {
        return text;
    }
}
