// Stand-in for the host SDK's licence exception (com.elranex.sdk.exception); the SDK is not to be had.
package com.elranex.sdk.exception;

import com.elranex.sdk.resmgr.IStringIfc;

public class DtLicenseException extends SDKException {
    public DtLicenseException(IStringIfc msg) {
        super(msg);
    }

    public DtLicenseException(Throwable cause, IStringIfc msg) {
        super(cause, msg);
    }
}
