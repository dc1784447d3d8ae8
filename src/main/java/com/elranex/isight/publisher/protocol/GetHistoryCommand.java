package com.elranex.isight.publisher.protocol;

/**
 * Command to request a scan of a history log file
 */
public class GetHistoryCommand extends AbstractCommand
{
    /**
     * Builds a command with subtype DO_GET_HISTORY carrying the given text.
     */
    public GetHistoryCommand(String name)
    {
        super(DO_GET_HISTORY, name);
    }
}
