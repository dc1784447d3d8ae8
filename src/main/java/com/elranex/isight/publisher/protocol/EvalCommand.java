package com.elranex.isight.publisher.protocol;

/**
 *  Sends a custom evaluation request to model
 */
public class EvalCommand extends AbstractCommand
{
    /**
     * Builds a command with subtype DO_EVAL carrying the given text.
     */
    public EvalCommand(String name)
    {
        super(DO_EVAL, name);
    }
}
