/*
 * Event with subtype Start; ReaderThread forwards it as ProcessClientStartMessage.
 */
package com.elranex.isight.publisher.protocol;

public class StartEventMessage extends AbstractEventMessage
{
    public StartEventMessage(String text)
    {
        super(START, text);
    }
}
