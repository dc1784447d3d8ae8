// Stands for the JNIWrapper COM bridge's IDispatch implementation over a queried COM interface pointer.
package com.jniwrapper.win32.automation.impl;

import com.jniwrapper.win32.automation.IDispatch;
import com.jniwrapper.win32.com.ComException;
import com.jniwrapper.win32.com.IUnknown;

public class IDispatchImpl implements IDispatch
{
    /** E_POINTER */
    private static final int E_POINTER = 0x80004003;

    private IUnknown peer;
    private boolean autoDelete = true;

    public IDispatchImpl(IUnknown unknown)
    {
        if (unknown == null)
        {
            throw new ComException(E_POINTER, "Null interface pointer");
        }
        this.peer = unknown;
    }

    public void setAutoDelete(boolean autoDelete)
    {
        this.autoDelete = autoDelete;
    }

    public boolean isAutoDelete()
    {
        return autoDelete;
    }

    /** The interface this dispatch was queried from; null once released. */
    public IUnknown getPeer()
    {
        return peer;
    }

    public void release()
    {
        if (peer != null)
        {
            IUnknown p = peer;
            peer = null;
            p.release();
        }
    }
}
