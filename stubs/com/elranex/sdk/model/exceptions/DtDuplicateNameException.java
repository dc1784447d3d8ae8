// Stand-in for the host SDK's duplicate-name exception (com.elranex.sdk.model.exceptions); the SDK is not to be had.
package com.elranex.sdk.model.exceptions;

import com.elranex.sdk.resmgr.IStringIfc;

public class DtDuplicateNameException extends DtModelException {
    public DtDuplicateNameException() { super(); }

    public DtDuplicateNameException(Throwable cause) { super(cause); }

    public DtDuplicateNameException(IStringIfc msg) { super(msg); }

    public DtDuplicateNameException(Throwable cause, IStringIfc msg) { super(cause, msg); }
}
