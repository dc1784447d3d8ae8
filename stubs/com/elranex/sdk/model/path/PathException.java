// Stand-in for the host SDK's path exception (com.elranex.sdk.model.path); the SDK is not to be had.
package com.elranex.sdk.model.path;

import com.elranex.sdk.resmgr.IStringIfc;
import com.elranex.sdk.exception.SDKException;

public class PathException extends SDKException {
    public PathException() { super(); }

    public PathException(Throwable cause) { super(cause); }

    public PathException(IStringIfc msg) { super(msg); }

    public PathException(Throwable cause, IStringIfc msg) { super(cause, msg); }
}
