package com.elranex.common.aliasmaps;

/**
 * The equality an {@link AliasHashMap} uses for its keys in place of the keys' own
 * equals and hashCode.
 */
public interface AliasIdentity {

    /**
     * @return the hash code of the key under this identity.
     */
    int hashCode(Object key);

    /**
     * @return whether the two keys are the same under this identity.
     */
    boolean equals(Object a, Object b);
}
