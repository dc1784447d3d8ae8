// Stand-in for the host SDK's job-server exception (com.elranex.sdk.pse); the SDK is not to be had.
package com.elranex.sdk.pse;

import com.elranex.sdk.resmgr.IStringIfc;

public class ServerFailureException extends PSEException {
    public ServerFailureException(Throwable cause, IStringIfc msg) {
        super(cause, msg);
    }
}
