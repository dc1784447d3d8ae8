// Stands for the JNIWrapper COM bridge's BSTR (COM string) value.
package com.jniwrapper.win32.automation.types;

import com.jniwrapper.Parameter;

public class BStr extends Parameter
{
    private String value;

    public BStr(String value)
    {
        this.value = value;
    }

    public String getValue()
    {
        return value;
    }

    public String toString()
    {
        return value;
    }
}
