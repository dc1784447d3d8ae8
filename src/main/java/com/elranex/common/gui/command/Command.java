package com.elranex.common.gui.command;

/**
 * Base of the edit commands: a command is made by its getInstance(), given its inputs through
 * setters, and then run with execute().
 */
public abstract class Command {
    /**
     * Protected, so commands are only made by subclasses.
     */
    protected Command() {
    }

    /**
     * Perform the command.
     */
    public abstract void execute() throws Throwable;
}
