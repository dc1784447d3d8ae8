package com.elranex.isight.publisher.protocol;

/**
 * Sends save request to model
 */
public class SaveCommand extends AbstractCommand
{
    /**
     * Builds a command with subtype DO_SAVE carrying the given text.
     */
    public SaveCommand(String name)
    {
        super(DO_SAVE, name);
    }
}
