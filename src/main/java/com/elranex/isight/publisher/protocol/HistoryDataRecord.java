package com.elranex.isight.publisher.protocol;

/**
 * Sent when model replays current solution sets as history for subscriber,
 *  or when generating a new solution set.
 */
public class HistoryDataRecord 
     extends AbstractDataRecord
     implements IsightProtocolConstants
{
    /**
     * Defaults to RESULT_HISTORY; DOE, QUAL and create-source records reuse this class with
     * another subtype.
     */
    public HistoryDataRecord(String dataString)
    {
        this(dataString, RESULT_HISTORY);
    }

    public HistoryDataRecord(String dataString, String prot)
    {
        super(prot, dataString);
    }
}
