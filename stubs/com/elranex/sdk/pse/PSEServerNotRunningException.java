// Stand-in for the host SDK's job-server exception (com.elranex.sdk.pse); the SDK is not to be had.
package com.elranex.sdk.pse;

import com.elranex.sdk.resmgr.IStringIfc;

/** The server answered but is not in its running state; carries the state it is in. */
public class PSEServerNotRunningException extends PSEException {
    private final Object currState;

    public PSEServerNotRunningException(Object currState, IStringIfc msg) {
        super(null, msg);
        this.currState = currState;
    }

    public Object getCurrState() {
        return currState;
    }
}
