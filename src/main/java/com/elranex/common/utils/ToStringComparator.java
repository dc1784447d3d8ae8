/*
 * Orders objects by comparing their toString() text lexicographically; both arguments must be
 * non-null because each is dereferenced.
 */
package com.elranex.common.utils;

import java.util.Comparator;

public class ToStringComparator implements Comparator
{

    public ToStringComparator() {
    }

    @Override
    public int compare(Object oS1, Object oS2) {
        return oS1.toString().compareTo(oS2.toString());
    }

    @Override
    public boolean equals(Object o) {
        return false;
    }

}
