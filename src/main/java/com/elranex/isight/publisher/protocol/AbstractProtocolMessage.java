package com.elranex.isight.publisher.protocol;

import com.elranex.isight.common.Log;

/**
 *  Use this inheriting structure to hold all the messages sent between the
 *  java client and the model.
 */
public abstract class AbstractProtocolMessage implements IsightProtocolConstants
{
    /**
     * Type and subtype are fixed at construction and have no setters.
     */
    private String type = null;
    private String subType = null;
    
    /**
     * Package-private constructor, so only classes in this package can define new message kinds.
     */
    AbstractProtocolMessage(String t, String s)
    {
        super();
        type = t;
        subType = s;
        Log.logDebug(8,"AbstractProtocolMessage created :"+t+":"+s);
    }
    
    public String getType()
    {
        return type;
    }
    public String getSubType()
    {
        return subType;
    }
    public String toString()
    {
        // Example output: "Type=Event SubType=Log"; subclasses append their payload.
        return "Type="+getType()+" SubType="+getSubType();
    }

    /** This should be the payload of the message and it must be a String
     */
    public abstract String getData();
}
