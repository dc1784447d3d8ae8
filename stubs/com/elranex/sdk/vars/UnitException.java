// Stand-in for the host SDK's unit exception (com.elranex.sdk.vars); the SDK is not to be had.
package com.elranex.sdk.vars;

import com.elranex.sdk.resmgr.IStringIfc;

public class UnitException extends VariableException {
    public UnitException() { super(); }

    public UnitException(Throwable cause) { super(cause); }

    public UnitException(IStringIfc msg) { super(msg); }

    public UnitException(Throwable cause, IStringIfc msg) { super(cause, msg); }
}
