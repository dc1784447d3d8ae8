package com.elranex.isight.publisher.protocol;

/**
 * Model is passing along log text.
 */
public class LogEventMessage extends AbstractEventMessage
{
    /**
     * Builds an event with subtype LOG carrying the given log text.
     */
    public LogEventMessage(String text)
    {
        super(LOG, text);
    }
}
