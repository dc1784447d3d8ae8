// Stands for the JNIWrapper COM bridge's late-bound automation helper (IDispatch::Invoke by member name).
// The arguments are marshalled to VARIANTs as the bridge does; the call itself needs a live COM server,
// which this platform has none of, so every member call on a dispatch fails with a ComException.
package com.jniwrapper.win32.automation;

import com.jniwrapper.Parameter;
import com.jniwrapper.win32.automation.impl.IDispatchImpl;
import com.jniwrapper.win32.automation.types.Variant;
import com.jniwrapper.win32.com.ComException;

public class Automation
{
    /** E_POINTER */
    private static final int E_POINTER = 0x80004003;
    /** RPC_E_DISCONNECTED */
    private static final int RPC_E_DISCONNECTED = 0x80010108;
    /** CO_E_SERVER_EXEC_FAILURE */
    private static final int CO_E_SERVER_EXEC_FAILURE = 0x80080005;

    private static final int DISPATCH_METHOD = 1, DISPATCH_PROPERTYGET = 2, DISPATCH_PROPERTYPUT = 4;

    private IDispatch dispatch;
    private boolean useCurrentThread;

    public Automation(IDispatch dispatch)
    {
        this(dispatch, false);
    }

    public Automation(IDispatch dispatch, boolean useCurrentThread)
    {
        this.dispatch = dispatch;
        this.useCurrentThread = useCurrentThread;
    }

    public boolean isUseCurrentThread()
    {
        return useCurrentThread;
    }

    public void setUseCurrentThread(boolean useCurrentThread)
    {
        this.useCurrentThread = useCurrentThread;
    }

    public Variant getProperty(String name, Object... args)
    {
        return call(dispatch, DISPATCH_PROPERTYGET, name, toVariantArray(args));
    }

    public void setProperty(String name, Object... values)
    {
        call(dispatch, DISPATCH_PROPERTYPUT, name, toVariantArray(values));
    }

    public Variant invoke(String name, Object... args)
    {
        return call(dispatch, DISPATCH_METHOD, name, toVariantArray(args));
    }

    public void release()
    {
        if (dispatch != null)
        {
            dispatch.release();
            dispatch = null;
        }
    }

    public static Object invokeDispatch(IDispatch dispatch, String name, Parameter[] args, Class returnType)
    {
        return call(dispatch, DISPATCH_METHOD, name, toVariantArray(args));
    }

    /** Each argument as a Variant; an argument that is a Variant is taken as it is. */
    public static Variant[] toVariantArray(Object[] args)
    {
        if (args == null)
        {
            return new Variant[0];
        }
        Variant[] result = new Variant[args.length];
        for (int i = 0; i < args.length; i++)
        {
            result[i] = args[i] instanceof Variant ? (Variant)args[i] : new Variant(args[i]);
        }
        return result;
    }

    private static Variant call(IDispatch dispatch, int kind, String name, Variant[] args)
    {
        if (dispatch == null)
        {
            throw new ComException(E_POINTER, "No dispatch for member " + name);
        }
        if (dispatch instanceof IDispatchImpl && ((IDispatchImpl)dispatch).getPeer() == null)
        {
            throw new ComException(RPC_E_DISCONNECTED, "The object invoked for member " + name + " has been released");
        }
        throw new ComException(CO_E_SERVER_EXEC_FAILURE, "No COM automation server on this platform to "
                + (kind == DISPATCH_PROPERTYPUT ? "set " : kind == DISPATCH_PROPERTYGET ? "get " : "invoke ") + name);
    }
}
