package com.elranex.isight.publisher.protocol;

/**
 * Model has new run data and wants the client to know
 * nothing historic, nothing fancy.
 */
public class PostedRunDataRecord extends AbstractDataRecord
{
    /**
     * Builds a record with subtype RESULT_POSTED, sent to clients as kind 0.
     */
    public PostedRunDataRecord(String dataString)
    {
        super(RESULT_POSTED, dataString);
    }
}
