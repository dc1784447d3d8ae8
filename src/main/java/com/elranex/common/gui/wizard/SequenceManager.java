package com.elranex.common.gui.wizard;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds, for each wizard page, the page that comes after it and the one before it.
 */
public class SequenceManager {

    private Map<String, String> nextMap = new HashMap<String, String>();
    private Map<String, String> previousMap = new HashMap<String, String>();

    public void setNext(String current, String next) {
        // One successor per page; setting again replaces it. Null makes getNext report none, so
        // the wizard falls back to the adding order.
        nextMap.put(current, next);
    }

    /** The page after current, null when none was set. */
    public String getNext(String current) {
        return nextMap.get(current);
    }

    public void setPrevious(String current, String previous) {
        // Kept apart from the next map: setting b after a does not set a before b.
        previousMap.put(current, previous);
    }

    /** The page before current, null when none was set. */
    public String getPrevious(String current) {
        return previousMap.get(current);
    }

    public void clear() {
        nextMap.clear();
        previousMap.clear();
    }
}
