// Stand-in for the host SDK's version exception (com.elranex.sdk.version); the SDK is not to be had.
package com.elranex.sdk.version;

import com.elranex.sdk.exception.IException;
import com.elranex.sdk.resmgr.IStringIfc;

public class VersionException extends IException {
    public VersionException(IStringIfc msg) {
        super(msg);
    }
}
