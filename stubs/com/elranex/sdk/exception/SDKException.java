// Stand-in for the host SDK's general exception (com.elranex.sdk.exception); the SDK is not to be had.
package com.elranex.sdk.exception;

import com.elranex.sdk.resmgr.IStringIfc;

public class SDKException extends IException {
    public SDKException() {
        super();
    }

    public SDKException(Throwable cause) {
        super(cause);
    }

    public SDKException(String msg) {
        super(msg);
    }

    public SDKException(Throwable cause, String msg) {
        super(cause, msg);
    }

    public SDKException(IStringIfc msg) {
        super(msg);
    }

    public SDKException(Throwable cause, IStringIfc msg) {
        super(cause, msg);
    }
}
