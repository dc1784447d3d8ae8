package com.elranex.common.aliasmaps;

import java.util.HashMap;

/**
 * A hash map whose keys are compared through an {@link AliasIdentity}, so that distinct
 * key objects that the identity holds equal (for example two String arrays with the same
 * content) find the same entry.
 */
public class AliasHashMap {

    private final AliasIdentity identity;
    private final HashMap<Key, Object> map = new HashMap<Key, Object>();

    public AliasHashMap(AliasIdentity identity) {
        this.identity = identity;
    }

    /**
     * @return the value stored under a key equal to the given one, or null.
     */
    public Object get(Object key) {
        // Each call wraps the key anew, so hashing and equality go through the identity, not the
        // key's own methods.
        return map.get(new Key(key));
    }

    /**
     * Stores the value under the key.
     * @return the value it replaced, or null.
     */
    public Object put(Object key, Object value) {
        return map.put(new Key(key), value);
    }

    public int size() {
        return map.size();
    }

    private final class Key {
        private final Object key;

        Key(Object key) {
            this.key = key;
        }

        public int hashCode() {
            // A null key hashes to 0 and matches only another null key, so the identity never
            // receives null.
            return key == null ? 0 : identity.hashCode(key);
        }

        public boolean equals(Object o) {
            if (!(o instanceof Key)) {
                return false;
            }
            Object other = ((Key) o).key;
            if (key == null || other == null) {
                return key == other;
            }
            return identity.equals(key, other);
        }
    }
}
