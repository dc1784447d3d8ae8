// Stand-in for the host SDK's variable exception (com.elranex.sdk.vars); the SDK is not to be had.
package com.elranex.sdk.vars;

import com.elranex.sdk.resmgr.IStringIfc;

public class VarInvalidValueException extends VariableException {
    public VarInvalidValueException() { super(); }

    public VarInvalidValueException(Throwable cause) { super(cause); }

    public VarInvalidValueException(IStringIfc msg) { super(msg); }

    public VarInvalidValueException(Throwable cause, IStringIfc msg) { super(cause, msg); }
}
