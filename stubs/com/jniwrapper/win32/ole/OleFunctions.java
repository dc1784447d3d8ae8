// Stands for the JNIWrapper COM bridge's OLE library calls (OleInitialize/OleUninitialize), counted per thread.
package com.jniwrapper.win32.ole;

public class OleFunctions
{
    private static final ThreadLocal<int[]> initCount = ThreadLocal.withInitial(() -> new int[1]);

    /**
     * Unlike OleInitialize, this does not initialize COM.
     */
    public static void oleInitialize()
    {
        initCount.get()[0]++;
    }

    public static void oleUninitialize()
    {
        int[] count = initCount.get();
        if (count[0] > 0)
        {
            count[0]--;
        }
    }
}
