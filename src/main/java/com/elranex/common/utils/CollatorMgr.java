package com.elranex.common.utils;

import java.text.Collator;
import java.util.ArrayList;

/**
 * A pool of Collators for the default locale. A Collator is not thread safe, so each
 * caller checks one out for its comparison and checks it back in.
 */
public final class CollatorMgr {

    private static final ArrayList<Collator> pool = new ArrayList<Collator>();

    private CollatorMgr() {
    }

    public static synchronized Collator checkoutCollator() {
        if (!pool.isEmpty()) {
            // Taking from the end means nothing in the list shifts.
            return pool.remove(pool.size() - 1);
        }
        // A new Collator joins the pool at check-in, so the pool grows to the most ever checked
        // out at once.
        return Collator.getInstance();
    }

    /**
     * Returns a Collator to the pool; null is ignored.
     */
    public static synchronized void checkinCollator(Collator collator) {
        if (collator != null) {
            pool.add(collator);
        }
    }
}
