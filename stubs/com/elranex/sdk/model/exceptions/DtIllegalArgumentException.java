// Stand-in for the host SDK's illegal-argument exception (com.elranex.sdk.model.exceptions); the SDK is not to be had.
package com.elranex.sdk.model.exceptions;

import com.elranex.sdk.resmgr.IStringIfc;

public class DtIllegalArgumentException extends DtModelException {
    public DtIllegalArgumentException() { super(); }

    public DtIllegalArgumentException(Throwable cause) { super(cause); }

    public DtIllegalArgumentException(IStringIfc msg) { super(msg); }

    public DtIllegalArgumentException(Throwable cause, IStringIfc msg) { super(cause, msg); }
}
