// Stands for the SDK's exception of a run that was cancelled.
package com.elranex.sdk.runtime;

import com.elranex.sdk.exception.SDKException;
import com.elranex.sdk.resmgr.IStringIfc;

public class RtCancelledException extends SDKException
{
    public RtCancelledException(IStringIfc msg)
    {
        super(msg);
    }
}
