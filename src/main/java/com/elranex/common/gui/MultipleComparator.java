package com.elranex.common.gui;

import java.util.Comparator;

/**
 * A Comparator that can sort a multiple columns.  Takes an array
 * of Comparators, one for each column in the sort keys.
 */
public class MultipleComparator implements Comparator {

    /** Specific comparators for each column */
    private Comparator[] comparatorArray = null;

    /** A zero value indicates that the corresponding comparator should
        not be used.  A value of 1 indicates ascending order, -1 indicates
        descending order */
    private int[] order = null;

    public MultipleComparator(Comparator[] comparatorArray, int[] order) {
        this.comparatorArray = comparatorArray;
        this.order = order;
    }

    public int compare(Object o1, Object o2) {
        Object[] a1 = (Object[])o1;
        Object[] a2 = (Object[])o2;

        if (comparatorArray == null || comparatorArray.length < 1) {
            return 0;
        }

        for (int i = 0; i < comparatorArray.length; i++) {
            Comparator c = comparatorArray[i];
            if (c != null) {
                // An order of 0 turns that column's result into 0, so the column is skipped. -1
                // reverses it.
                int compareResult = order[i] * c.compare(a1[i], a2[i]);
                if (compareResult != 0) {
                    return compareResult;
                }
            }
        }
        return 0;
    }
}
