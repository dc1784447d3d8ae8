package com.elranex.isight.publisher.protocol;

/**
 * Model has begun terminating the connections.
 */
public class ExitingEventMessage extends AbstractEventMessage
{
    /**
     * Builds an event with subtype EXITING; ReaderThread treats it as termination.
     */
    public ExitingEventMessage(String text)
    {
        super(EXITING, text);
    }

}
