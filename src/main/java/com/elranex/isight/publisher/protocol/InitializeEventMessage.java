package com.elranex.isight.publisher.protocol;

/**
 * Model has started and is initializing.
 */
public class InitializeEventMessage extends AbstractEventMessage
{
    /**
     * Builds an event with subtype INITIALIZING carrying the given text.
     */
    public InitializeEventMessage(String text)
    {
        super(INITIALIZING, text);
    }
}
