// Stand-in for the host SDK's library access (com.elranex.sdk.library); the SDK is not to be had.
// Smallest copy (the library stand-ins are part 7's): this process has only its local file library.
package com.elranex.sdk.library;

public class SysLibrary {
    private static boolean localLibrary = true;

    public static boolean isLocalLibrary() {
        return localLibrary;
    }

    public static void setLocalLibrary(boolean local) {
        localLibrary = local;
    }
}
