package com.elranex.isight.publisher.protocol;

/**
 * Model is passing along current operating mode.
 */
public class RunModeEventMessage extends AbstractEventMessage
{
    /**
     * Builds an event with subtype RUN_MODES carrying the current run mode text.
     */
    public RunModeEventMessage(String text)
    {
        super(RUN_MODES, text);
    }
}
