// Stands for the SDK source generator's exception.
package com.elranex.sdk.generator;

import com.elranex.sdk.exception.IException;
import com.elranex.sdk.resmgr.IStringIfc;

public class SDKGeneratorException extends IException
{
    public SDKGeneratorException(IStringIfc msg)
    {
        super(msg);
    }
}
