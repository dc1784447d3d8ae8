// Stands for the JNIWrapper Windows registry access. This machine has no Windows registry, so each hive
// starts empty; keys are looked up case-insensitively by their backslash-separated path, as on Windows.
package com.jniwrapper.win32.registry;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RegistryKey
{
    public static final RegistryKey LOCAL_MACHINE = new RegistryKey("HKEY_LOCAL_MACHINE");
    public static final RegistryKey CLASSES_ROOT = new RegistryKey("HKEY_CLASSES_ROOT");

    private final String name;
    /** Key path (lower case, no leading or trailing backslash) to the key's default value. */
    private final Map<String, String> keys = new ConcurrentHashMap<String, String>();

    private RegistryKey(String name)
    {
        this.name = name;
    }

    public boolean exists(String path)
    {
        return keys.containsKey(normalize(path));
    }

    /** The default value of the key at path, or null if there is no such key. */
    public String getValue(String path)
    {
        return keys.get(normalize(path));
    }

    private static String normalize(String path)
    {
        // '/' becomes a separator here; Windows allows it inside key names.
        String p = path.replace('/', '\\');
        while (p.startsWith("\\")) p = p.substring(1);
        while (p.endsWith("\\")) p = p.substring(0, p.length() - 1);
        return p.toLowerCase();
    }

    public String toString()
    {
        return name;
    }
}
