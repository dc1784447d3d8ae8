package com.elranex.isight.publisher.protocol;

/**
 * Indicates that a history replay operation has completed.
 */
public class EndOfFileDataRecord 
    extends AbstractDataRecord 
    implements IsightProtocolConstants
{
    /**
     * Defaults to the history end-of-file subtype; DOE and QUAL end-of-file records use the
     * two-argument form.
     */
    public EndOfFileDataRecord(String dataString)
    {
        this(dataString, RESULT_HISTORY_EOF);
    }

    public EndOfFileDataRecord(String dataString, String prot)
    {
        // The superclass takes the subtype first and the data second, the reverse of this
        // constructor.
        super(prot, dataString);
    }
}
