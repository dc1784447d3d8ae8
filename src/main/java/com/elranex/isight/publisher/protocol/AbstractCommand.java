/*
 * Base class for command messages: it fixes the type to Command, keeps the given subtype, and
 * returns the command text as its payload.
 */
package com.elranex.isight.publisher.protocol;

/**
 * Holds a command message
 */
public class AbstractCommand
        extends AbstractProtocolMessage
{
    String text = null;
    
    AbstractCommand(String subType, String name)
    {
        super(COMMAND_TYPE, subType);
        text = name;
    }
    
    public String toString()
    {
        return super.toString() + " Cmd="+text;
    }
    
    public String getData()
    {
        return text;
    }
}
