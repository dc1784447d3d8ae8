// Stand-in for the host SDK's preferences shared by every application (com.elranex.sdk.preferences); the SDK is not to be had.
// Values live in java.util.prefs under the user root, one node per preference node name.
package com.elranex.sdk.preferences;


public final class GenericPreferencesMgr {
    private static final PreferencesMgr.Store store = new PreferencesMgr.Store("com/elranex/generic");

    private GenericPreferencesMgr() {}

    public static String get(String node, String key) {
        return store.get(node, key, null);
    }

    public static String get(String node, String key, String def) {
        return store.get(node, key, def);
    }

    public static boolean getBoolean(String node, String key, boolean def) {
        return store.node(node).getBoolean(key, def);
    }

    public static int getInt(String node, String key, int def) {
        return store.node(node).getInt(key, def);
    }

    public static void put(String node, String key, String value) {
        store.put(node, key, value);
    }

    public static void putBoolean(String node, String key, boolean value) {
        store.node(node).putBoolean(key, value);
        store.flush(node);
    }

    public static void putInt(String node, String key, int value) {
        store.node(node).putInt(key, value);
        store.flush(node);
    }
}
