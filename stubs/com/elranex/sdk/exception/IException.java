// Stand-in for the host SDK's checked exception root (com.elranex.sdk.exception); the SDK is not to be had.
package com.elranex.sdk.exception;

import com.elranex.common.ChainableException;
import com.elranex.sdk.resmgr.IStringIfc;

public class IException extends ChainableException {
    private IStringIfc msg;

    public IException() {
        super();
    }

    public IException(Throwable cause) {
        super(cause);
    }

    public IException(String msg) {
        super(msg);
    }

    public IException(Throwable cause, String msg) {
        super(cause, msg);
    }

    public IException(IStringIfc msg) {
        super(msg == null ? null : msg.getMessage());
        this.msg = msg;
    }

    public IException(Throwable cause, IStringIfc msg) {
        super(cause, msg == null ? null : msg.getMessage());
        this.msg = msg;
    }

    public IStringIfc getIStringIfc() {
        return msg;
    }
}
