// Stands for the JNIWrapper COM bridge's COM library calls (CoInitialize, CoCreateInstance, GetActiveObject).
// There is no COM runtime here: initialization is counted per thread, and no COM server can be started or found.
package com.jniwrapper.win32.com;

import com.jniwrapper.win32.com.types.CLSID;
import com.jniwrapper.win32.com.types.ClsCtx;

public class ComFunctions
{
    /** REGDB_E_CLASSNOTREG */
    private static final int REGDB_E_CLASSNOTREG = 0x80040154;
    /** MK_E_UNAVAILABLE */
    private static final int MK_E_UNAVAILABLE = 0x800401E3;
    /** CO_E_NOTINITIALIZED */
    private static final int CO_E_NOTINITIALIZED = 0x800401F0;

    private static final ThreadLocal<int[]> initCount = ThreadLocal.withInitial(() -> new int[1]);

    public static void coInitialize()
    {
        initCount.get()[0]++;
    }

    public static void coUninitialize()
    {
        int[] count = initCount.get();
        if (count[0] > 0)
        {
            count[0]--;
        }
    }

    /**
     * Ignores outer and context; every class fails, where Windows creates registered ones.
     */
    public static IUnknown coCreateInstance(CLSID clsid, IUnknown outer, ClsCtx context)
    {
        checkInitialized();
        throw new ComException(REGDB_E_CLASSNOTREG, "Class not registered: " + clsid);
    }

    public static IUnknown getActiveObject(CLSID clsid)
    {
        checkInitialized();
        throw new ComException(MK_E_UNAVAILABLE, "No running object of class " + clsid);
    }

    private static void checkInitialized()
    {
        if (initCount.get()[0] == 0)
        {
            throw new ComException(CO_E_NOTINITIALIZED, "CoInitialize has not been called");
        }
    }
}
