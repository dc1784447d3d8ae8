/*
 * Event with subtype Stop; ReaderThread forwards it as ProcessClientStopMessage.
 */
package com.elranex.isight.publisher.protocol;

public class StopEventMessage extends AbstractEventMessage
{
    public StopEventMessage(String text)
    {
        super(STOP, text);
    }
}
