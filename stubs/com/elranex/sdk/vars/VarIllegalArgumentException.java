// Stand-in for the host SDK's variable exception (com.elranex.sdk.vars); the SDK is not to be had.
package com.elranex.sdk.vars;

import com.elranex.sdk.resmgr.IStringIfc;

public class VarIllegalArgumentException extends VariableException {
    public VarIllegalArgumentException() { super(); }

    public VarIllegalArgumentException(Throwable cause) { super(cause); }

    public VarIllegalArgumentException(IStringIfc msg) { super(msg); }

    public VarIllegalArgumentException(Throwable cause, IStringIfc msg) { super(cause, msg); }
}
