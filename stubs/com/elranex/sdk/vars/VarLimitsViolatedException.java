// Stand-in for the host SDK's variable exception (com.elranex.sdk.vars); the SDK is not to be had.
package com.elranex.sdk.vars;

import com.elranex.sdk.resmgr.IStringIfc;

public class VarLimitsViolatedException extends VariableException {
    public VarLimitsViolatedException() { super(); }

    public VarLimitsViolatedException(Throwable cause) { super(cause); }

    public VarLimitsViolatedException(IStringIfc msg) { super(msg); }

    public VarLimitsViolatedException(Throwable cause, IStringIfc msg) { super(cause, msg); }

    /** The message as given, without the messages of causes. */
    public String getOriginalMessage() {
        return getIStringIfc() == null ? getMessage() : getIStringIfc().getMessage();
    }
}
