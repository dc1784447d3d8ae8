// Stands for the JNIWrapper COM bridge's CLSCTX flags (where a COM server may run).
package com.jniwrapper.win32.com.types;

public class ClsCtx
{
    public static final ClsCtx INPROC_SERVER = new ClsCtx(0x1);
    public static final ClsCtx LOCAL_SERVER = new ClsCtx(0x4);
    public static final ClsCtx ALL = new ClsCtx(0x17);

    private final int flags;

    private ClsCtx(int flags)
    {
        this.flags = flags;
    }

    public int getValue()
    {
        return flags;
    }
}
