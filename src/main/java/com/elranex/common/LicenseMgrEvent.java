package com.elranex.common;

/**
 * A change of the licence server's status, sent to {@link LicenseMgrListener}s by the
 * licence heartbeat: type 1 reconnection attempt (warning), 2 reconnected, 3 contact lost.
 */
public class LicenseMgrEvent {

    private final String message;
    private final int type;

    public LicenseMgrEvent(String message, int type) {
        this.message = message;
        // The type code is stored as given; nothing here checks that it is 1 to 3.
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public int getType() {
        return type;
    }
}
