/*
 * Command with subtype Do_Stop whose payload is the given name.
 */
package com.elranex.isight.publisher.protocol;

public class StopCommand extends AbstractCommand
{
    public StopCommand(String name)
    {
        super(DO_STOP, name);
    }
}
