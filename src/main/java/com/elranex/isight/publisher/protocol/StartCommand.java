/*
 * Command with subtype Do_Start whose payload is the given name.
 */
package com.elranex.isight.publisher.protocol;

public class StartCommand extends AbstractCommand
{
    public StartCommand(String name)
    {
        super(DO_START, name);
    }
}
