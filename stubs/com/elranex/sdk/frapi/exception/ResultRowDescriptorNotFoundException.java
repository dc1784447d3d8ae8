// Stand-in for the host SDK's result access API (com.elranex.sdk.frapi); the SDK is not to be had.
package com.elranex.sdk.frapi.exception;

import com.elranex.sdk.resmgr.IStringIfc;

/** No row of the result set has the asked-for index or row id. */
public class ResultRowDescriptorNotFoundException extends ResultException {
    public ResultRowDescriptorNotFoundException(IStringIfc msg) {
        super(msg);
    }
}
