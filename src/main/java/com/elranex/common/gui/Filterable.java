package com.elranex.common.gui;

/**
 * Turns filter text into Comparable values used when filtering items.
 */
public interface Filterable {

    /**
     * Receives a String and returns a corresponding Comparable.
     * 
     * @param filterString
     * @return the Comparable for the given String
     */
    public Comparable getComparable(final String filterString);
    
    public boolean isLikeable();
}
