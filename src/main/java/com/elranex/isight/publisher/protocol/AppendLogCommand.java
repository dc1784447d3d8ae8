package com.elranex.isight.publisher.protocol;

/**
 * Send command to append text to log file
 */
public class AppendLogCommand extends AbstractCommand
{
    /**
     * Builds a command with subtype DO_APPEND_LOG carrying the given text.
     */
    public AppendLogCommand(String name)
    {
        super(DO_APPEND_LOG, name);
    }
}
