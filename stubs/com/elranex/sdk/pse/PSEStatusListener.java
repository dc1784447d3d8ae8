// Stand-in for the host SDK's connection-state listener (com.elranex.sdk.pse); the SDK is not to be had.
// Status values: PSE.STATUS_*.
package com.elranex.sdk.pse;

public interface PSEStatusListener {
    void statusChanged(int status);
}
