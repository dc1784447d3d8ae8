// Stand-in for the host SDK's result access API (com.elranex.sdk.frapi); the SDK is not to be had.
package com.elranex.sdk.frapi.exception;

import com.elranex.sdk.exception.IException;
import com.elranex.sdk.resmgr.IStringIfc;

public class ResultException extends IException {
    public ResultException(IStringIfc msg) {
        super(msg);
    }

    public ResultException(Throwable cause) {
        super(cause);
    }

    public ResultException(Throwable cause, IStringIfc msg) {
        super(cause, msg);
    }
}
