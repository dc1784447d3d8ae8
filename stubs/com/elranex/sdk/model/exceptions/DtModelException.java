// Stand-in for the host SDK's model exception (com.elranex.sdk.model.exceptions); the SDK is not to be had.
package com.elranex.sdk.model.exceptions;

import com.elranex.sdk.resmgr.IStringIfc;
import com.elranex.sdk.exception.SDKException;

public class DtModelException extends SDKException {
    public DtModelException() { super(); }

    public DtModelException(Throwable cause) { super(cause); }

    public DtModelException(IStringIfc msg) { super(msg); }

    public DtModelException(Throwable cause, IStringIfc msg) { super(cause, msg); }
}
