// Stand-in for the host SDK's visual, a plot or table of results (com.elranex.sdk.visual); the SDK is not to be had.
package com.elranex.sdk.visual.options;

import com.elranex.sdk.exception.IException;
import com.elranex.sdk.resmgr.IStringIfc;

/** An option that was asked for but never set. */
public class OptionNotSetException extends IException {
    public OptionNotSetException(IStringIfc msg) {
        super(msg);
    }
}
