// Stand-in for the host SDK's application preferences (com.elranex.sdk.preferences); the SDK is not to be had.
// Values live in java.util.prefs under the user root, one node per preference node name.
package com.elranex.sdk.preferences;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

public final class PreferencesMgr {
    static final Store store = new Store("com/elranex/preferences");

    private PreferencesMgr() {}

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

    /** One java.util.prefs subtree; node names may hold any characters. */
    static final class Store {
        private final String root;

        Store(String root) {
            this.root = root;
        }

        Preferences node(String name) {
            // '/' separates java.util.prefs paths; keep node names flat
            return Preferences.userRoot().node(root).node(name.replace('/', '_'));
        }

        String get(String node, String key, String def) {
            return node(node).get(key, def);
        }

        void put(String node, String key, String value) {
            if (value == null) {
                node(node).remove(key);
            } else {
                node(node).put(key, value);
            }
            flush(node);
        }

        void flush(String node) {
            try {
                node(node).flush();
            } catch (BackingStoreException e) {
                com.elranex.sdk.log.SysLog.log(2, e, "Preferences could not be saved.");
            }
        }
    }
}
