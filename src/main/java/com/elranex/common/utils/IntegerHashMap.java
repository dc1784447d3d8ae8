/*
 * Each int key is boxed to an Integer for the backing HashMap. Null values are allowed, and put
 * and remove return the previous value, or null if there was none.
 */
package com.elranex.common.utils;

import java.util.HashMap;

/**
 * A map from int keys to objects.
 */
public class IntegerHashMap {
    private final HashMap<Integer, Object> map = new HashMap<Integer, Object>();

    public Object get(int key) {
        return map.get(key);
    }

    public Object put(int key, Object value) {
        return map.put(key, value);
    }

    public Object remove(int key) {
        return map.remove(key);
    }

    public boolean containsKey(int key) {
        return map.containsKey(key);
    }

    public int size() {
        return map.size();
    }

    public void clear() {
        map.clear();
    }
}
