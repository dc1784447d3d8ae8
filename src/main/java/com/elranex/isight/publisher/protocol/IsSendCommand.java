package com.elranex.isight.publisher.protocol;

/** Prefixes the command text with a "ReplyId" header carrying a
 *  request counter.
 */
public class IsSendCommand extends AbstractCommand
{

    /**
     * Shared by all instances; reading and incrementing it is not synchronized.
     */
    private static int next = 0;
    
    private int id = -1;

    public IsSendCommand(String text)
    {
        // The header uses next before the increment, so getId is one higher than the number in the
        // text: the first command sends "ReplyId 0 ..." and returns id 1.
        super(DO_IS_SEND, "ReplyId "+next+" "+text);
        id = ++next;
    }
    
    public int getId()
    {
        return id;
    }
}
