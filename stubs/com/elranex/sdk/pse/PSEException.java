// Stand-in for the host SDK's job-server exception (com.elranex.sdk.pse); the SDK is not to be had.
package com.elranex.sdk.pse;

import com.elranex.sdk.exception.IException;
import com.elranex.sdk.resmgr.IStringIfc;

public class PSEException extends IException {
    public PSEException() {
        super();
    }

    public PSEException(Throwable cause) {
        super(cause);
    }

    public PSEException(IStringIfc msg) {
        super(msg);
    }

    public PSEException(Throwable cause, IStringIfc msg) {
        super(cause, msg);
    }
}
