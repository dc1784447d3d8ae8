package com.elranex.isight.publisher.protocol;

/**
 * Holds a results record sent from model to client
 */
public abstract class AbstractDataRecord extends AbstractProtocolMessage
{
    /**
     * The record payload, a list of {Name value} pairs.
     */
    private String data = null;

    /**
     * Package-private, so only subclasses in this package create records.
     */
    AbstractDataRecord(String subType, String dataText)
    {
        // All records share RESULTS_TYPE; subclasses supply only the subtype.
        super(RESULTS_TYPE, subType);
        // The data may be null; toString then shows "Data=null".
        data = dataText;
    }

    public String toString()
    {
        return super.toString()+" Data="+data;
    }

    public String getData()
    {
        return data;
    }
}
