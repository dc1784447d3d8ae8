// Stand-in for the host SDK's not-editable exception (com.elranex.sdk.model.exceptions); the SDK is not to be had.
package com.elranex.sdk.model.exceptions;

import com.elranex.sdk.resmgr.IStringIfc;

public class DtNotEditableException extends DtModelException {
    public DtNotEditableException() { super(); }

    public DtNotEditableException(Throwable cause) { super(cause); }

    public DtNotEditableException(IStringIfc msg) { super(msg); }

    public DtNotEditableException(Throwable cause, IStringIfc msg) { super(cause, msg); }
}
