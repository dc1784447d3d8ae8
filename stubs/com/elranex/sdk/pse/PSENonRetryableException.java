// Stand-in for the host SDK's job-server failure that a retry cannot mend (com.elranex.sdk.pse); the SDK is not to be had.
package com.elranex.sdk.pse;

import com.elranex.sdk.resmgr.IStringIfc;

public class PSENonRetryableException extends PSEException {
    public PSENonRetryableException() {
        super();
    }

    public PSENonRetryableException(Throwable cause) {
        super(cause);
    }

    public PSENonRetryableException(IStringIfc msg) {
        super(msg);
    }

    public PSENonRetryableException(Throwable cause, IStringIfc msg) {
        super(cause, msg);
    }
}
