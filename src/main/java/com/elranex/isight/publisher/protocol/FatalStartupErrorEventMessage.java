package com.elranex.isight.publisher.protocol;

/**
 * Model has started and has found what it considers to be a fatal error.
 */
public class FatalStartupErrorEventMessage extends AbstractEventMessage
{
    /**
     * Builds an event with subtype FATAL; ReaderThread treats it as termination.
     */
    public FatalStartupErrorEventMessage(String text)
    {
        super(FATAL, text);
    }
}
