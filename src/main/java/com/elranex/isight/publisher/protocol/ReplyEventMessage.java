package com.elranex.isight.publisher.protocol;

/**
 * Model is passing along a reply when an _is_send was successful.
 */
public class ReplyEventMessage extends AbstractEventMessage
{
    /**
     * Stays -1 unless built with the two-argument constructor.
     */
    int id = -1;
    
    public ReplyEventMessage(String text)
    {
        // The text is not parsed here, so an id carried in the text is not extracted.
        this(
             extractIdHeader(text),
             extractMessage(text)
            );
    }
    
    /**
     * Sets the id directly, bypassing text parsing.
     */
    public ReplyEventMessage(int id, String text)
    {
        super(REPLY, text);
        this.id = id;
    }
    
    public int getId()
    {
        return id;
    }
    
    // no id header is parsed from the text; the id is always -1
    private static int extractIdHeader(String text)
    {
        return -1;
    }
    
    // the text is passed through unchanged
    private static String extractMessage(String text)
    {
       return text;
    }
}
