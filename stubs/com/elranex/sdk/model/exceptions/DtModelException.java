// Stand-in for the host SDK's model exception (com.elranex.sdk.model.exceptions); the SDK is not to be had.
package com.elranex.sdk.model.exceptions;

import com.elranex.sdk.exception.IException;
import com.elranex.sdk.resmgr.IStringIfc;

public class DtModelException extends IException {
    public DtModelException(IStringIfc msg) {
        super(msg);
    }

    public DtModelException(Throwable cause, IStringIfc msg) {
        super(cause, msg);
    }
}
