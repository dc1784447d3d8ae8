// Stand-in for the host SDK's model variable exception (com.elranex.sdk.model.exceptions); the SDK is not to be had.
package com.elranex.sdk.model.exceptions;

import com.elranex.sdk.resmgr.IStringIfc;

public class DtModelVariableException extends DtModelException {
    public DtModelVariableException() { super(); }

    public DtModelVariableException(Throwable cause) { super(cause); }

    public DtModelVariableException(IStringIfc msg) { super(msg); }

    public DtModelVariableException(Throwable cause, IStringIfc msg) { super(cause, msg); }
}
