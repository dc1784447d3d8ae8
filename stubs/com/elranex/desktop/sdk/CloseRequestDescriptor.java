// Stand-in for the desktop SDK's answer of an editor asked to close (com.elranex.desktop.sdk); the desktop program is not to be had.
package com.elranex.desktop.sdk;

public class CloseRequestDescriptor {
    private final boolean closeAllowed;
    private final String reason;

    public CloseRequestDescriptor(boolean closeAllowed, String reason) {
        this.closeAllowed = closeAllowed;
        this.reason = reason;
    }

    public boolean isCloseAllowed() {
        return closeAllowed;
    }

    public String getReason() {
        return reason;
    }
}
