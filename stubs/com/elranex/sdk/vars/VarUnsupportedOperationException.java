// Stand-in for the host SDK's variable exception (com.elranex.sdk.vars); the SDK is not to be had.
package com.elranex.sdk.vars;

import com.elranex.sdk.resmgr.IStringIfc;

public class VarUnsupportedOperationException extends VariableException {
    public VarUnsupportedOperationException() { super(); }

    public VarUnsupportedOperationException(Throwable cause) { super(cause); }

    public VarUnsupportedOperationException(IStringIfc msg) { super(msg); }

    public VarUnsupportedOperationException(Throwable cause, IStringIfc msg) { super(cause, msg); }
}
