// Stands for the SDK design driver's exception.
package com.elranex.sdk.designdriver.exceptions;

import com.elranex.sdk.exception.SDKException;
import com.elranex.sdk.resmgr.IStringIfc;

public class DesignDriverException extends SDKException
{
    public DesignDriverException(Throwable cause)
    {
        super(cause);
    }

    public DesignDriverException(IStringIfc msg)
    {
        super(msg);
    }
}
