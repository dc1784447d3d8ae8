// Stand-in for the host SDK's job-server facade (com.elranex.sdk.pse); the SDK is not to be had.
package com.elranex.sdk.pse;

public final class SysPSE {
    private SysPSE() {}

    /** Whether this process runs inside the server (as set by SysFiper.setFiperEnv). */
    public static boolean inServer() {
        return SysFiper.getFiperConfig().isInServer();
    }
}
