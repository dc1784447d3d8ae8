// Stand-in for the host SDK's element-not-found exception (com.elranex.sdk.model.exceptions); the SDK is not to be had.
package com.elranex.sdk.model.exceptions;

import com.elranex.sdk.resmgr.IStringIfc;

public class DtElementNotFoundException extends DtModelException {
    public DtElementNotFoundException() { super(); }

    public DtElementNotFoundException(Throwable cause) { super(cause); }

    public DtElementNotFoundException(IStringIfc msg) { super(msg); }

    public DtElementNotFoundException(Throwable cause, IStringIfc msg) { super(cause, msg); }
}
