package com.elranex.common.mstools.utils;

import com.elranex.sdk.exception.SDKException;
import com.elranex.sdk.resmgr.IStringIfc;

/**
 * MSOfficeException is used to indicate errors in Excel- or Word-related components. 
 */
public class MSOfficeException extends SDKException 
{
    /**
     * Constructor.
     *
     * @param cause
     */
    public MSOfficeException(Throwable cause)
    {
        // Wraps another failure without a message of its own.
        super(cause);
    }

    
    /**
     * Constructor. Message is the translatable message.
     *
     * @param msg
     */
    public MSOfficeException(IStringIfc msg)
    {
        // The message is resolved for the current locale by SDKException.
        super(msg);
    }

    /**
     * Constructor. Message is already translated and assumed to need no further processing.
     *
     * @param message
     */
    public MSOfficeException(String  message)
    {
        super(message);
    }

    
    /**
     * Constructor. Message is the translatable message.
     *
     * @param msg
     */
    public MSOfficeException(Throwable cause, IStringIfc msg)
    {
        // Keeps the cause along with a translatable message.
        super(cause, msg);
    }

    /**
     * Constructor. Message is already translated and assumed to need no further processing.
     *
     * @param message
     */
    public MSOfficeException(Throwable cause, String message)
    {
        super(cause, message);
    }

    
 
}
