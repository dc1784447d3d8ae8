package com.elranex.isight.publisher.protocol;

/**
 * Carries the final answer data.
 */
public class FinalAnswerDataRecord extends AbstractDataRecord
{
    /**
     * Builds a record with subtype RESULT_FINAL_ANSWER carrying the given data.
     */
    public FinalAnswerDataRecord(String dataText)
    {
        super(RESULT_FINAL_ANSWER, dataText);
    }
}
