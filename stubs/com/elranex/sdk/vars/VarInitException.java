// Stand-in for the host SDK's variable exception (com.elranex.sdk.vars); the SDK is not to be had.
package com.elranex.sdk.vars;

import com.elranex.sdk.resmgr.IStringIfc;

public class VarInitException extends VariableException {
    public VarInitException() { super(); }

    public VarInitException(Throwable cause) { super(cause); }

    public VarInitException(IStringIfc msg) { super(msg); }

    public VarInitException(Throwable cause, IStringIfc msg) { super(cause, msg); }
}
