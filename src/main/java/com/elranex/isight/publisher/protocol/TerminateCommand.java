/*
 * Command with subtype Do_Terminate whose payload is the given name.
 */
package com.elranex.isight.publisher.protocol;

/**
 * Terminate command
 */
public class TerminateCommand extends AbstractCommand
{
    public TerminateCommand(String name)
    {
        super(DO_TERMINATE, name);
    }
}
