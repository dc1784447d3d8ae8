package com.elranex.common.aliasmaps;

import java.util.Arrays;

/**
 * Identity of String arrays by content: two arrays with equal strings in the same
 * order are the same key.
 */
public class StringArrayAliasIdentity implements AliasIdentity {

    /**
     * Keys must be String arrays; any other type fails with ClassCastException.
     */
    public int hashCode(Object key) {
        return Arrays.hashCode((String[]) key);
    }

    public boolean equals(Object a, Object b) {
        return Arrays.equals((String[]) a, (String[]) b);
    }
}
