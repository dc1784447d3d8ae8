// Stand-in for the host SDK's runtime API (com.elranex.sdk.runtime); the SDK is not to be had.
package com.elranex.sdk.runtime;

import com.elranex.sdk.exception.SDKException;
import com.elranex.sdk.resmgr.IStringIfc;

public class RtException extends SDKException {
    public RtException(IStringIfc msg) {
        super(msg);
    }

    public RtException(Throwable cause, IStringIfc msg) {
        super(cause, msg);
    }
}
