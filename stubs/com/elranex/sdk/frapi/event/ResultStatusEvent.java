// Stand-in for the host SDK's result access API (com.elranex.sdk.frapi); the SDK is not to be had.
package com.elranex.sdk.frapi.event;

import java.util.EventObject;

/** The provider's status changed; STATUS_COMPLETE (1) once every result is in. */
public class ResultStatusEvent extends EventObject {
    public static final int STATUS_RUNNING = 0;
    public static final int STATUS_COMPLETE = 1;

    private final int status;

    public ResultStatusEvent(Object source, int status) {
        super(source);
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
