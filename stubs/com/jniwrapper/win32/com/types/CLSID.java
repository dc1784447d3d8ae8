// Stands for the JNIWrapper COM bridge's class identifier, looked up from a ProgID in the Windows registry.
package com.jniwrapper.win32.com.types;

import com.jniwrapper.win32.com.ComException;
import com.jniwrapper.win32.registry.RegistryKey;

public class CLSID
{
    /** CO_E_CLASSSTRING: the ProgID is not registered. */
    private static final int CO_E_CLASSSTRING = 0x800401F3;

    private final String value;

    private CLSID(String value)
    {
        this.value = value;
    }

    /**
     * Reads HKEY_CLASSES_ROOT\<progID>\CLSID; a ProgID that is not registered fails as on Windows.
     */
    public static CLSID createFromProgID(String progID)
    {
        String clsid = RegistryKey.CLASSES_ROOT.getValue(progID + "\\CLSID");
        if (clsid == null)
        {
            throw new ComException(CO_E_CLASSSTRING, "Invalid class string \"" + progID + "\"");
        }
        // Kept as the raw registry text, not parsed as a GUID.
        return new CLSID(clsid);
    }

    public String toString()
    {
        return value;
    }
}
