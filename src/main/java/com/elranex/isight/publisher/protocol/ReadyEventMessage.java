package com.elranex.isight.publisher.protocol;

/**
 * Model has properly established connections and now is prepared
 * to accept and process client requests.
 */
public class ReadyEventMessage extends AbstractEventMessage
{
    /**
     * Builds an event with subtype READY; ReaderThread only passes it to the event monitor.
     */
    public ReadyEventMessage(String text)
    {
        super(READY,text);
    }
}
