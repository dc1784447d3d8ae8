// Stands for the JNIWrapper COM bridge's failure of a COM call, carrying its HRESULT.
package com.jniwrapper.win32.com;

public class ComException extends RuntimeException
{
    private final int hResult;

    public ComException(int hResult, String message)
    {
        super(message + " (HRESULT 0x" + Integer.toHexString(hResult).toUpperCase() + ")");
        this.hResult = hResult;
    }

    public int getHResult()
    {
        return hResult;
    }
}
