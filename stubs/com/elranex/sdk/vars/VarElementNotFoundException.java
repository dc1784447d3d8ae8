// Stand-in for the host SDK's variable exception (com.elranex.sdk.vars); the SDK is not to be had.
package com.elranex.sdk.vars;

import com.elranex.sdk.resmgr.IStringIfc;

public class VarElementNotFoundException extends VariableException {
    public VarElementNotFoundException() { super(); }

    public VarElementNotFoundException(Throwable cause) { super(cause); }

    public VarElementNotFoundException(IStringIfc msg) { super(msg); }

    public VarElementNotFoundException(Throwable cause, IStringIfc msg) { super(cause, msg); }
}
