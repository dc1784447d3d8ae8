// Stand-in for the host SDK's variable exception (com.elranex.sdk.vars); the SDK is not to be had.
package com.elranex.sdk.vars;

import com.elranex.sdk.resmgr.IStringIfc;
import com.elranex.sdk.exception.SDKException;

public class VariableException extends SDKException {
    public VariableException() { super(); }

    public VariableException(Throwable cause) { super(cause); }

    public VariableException(IStringIfc msg) { super(msg); }

    public VariableException(Throwable cause, IStringIfc msg) { super(cause, msg); }
}
