// Stand-in for the host SDK's visual, a plot or table of results (com.elranex.sdk.visual); the SDK is not to be had.
package com.elranex.sdk.visual;

import com.elranex.sdk.exception.IException;
import com.elranex.sdk.resmgr.IStringIfc;

public class VisualException extends IException {
    public VisualException(Throwable cause) {
        super(cause);
    }

    public VisualException(Throwable cause, IStringIfc msg) {
        super(cause, msg);
    }
}
