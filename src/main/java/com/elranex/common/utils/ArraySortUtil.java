package com.elranex.common.utils;

import java.util.Arrays;

/**
 * Sorts an array of indices by the values they point at, leaving the values in place.
 */
public final class ArraySortUtil
{
    /**
     * Orders two indices by the values they refer to.
     */
    public interface IndexComparator
    {
        int compare(int index1, int index2);
    }

    private ArraySortUtil()
    {
    }

    /**
     * Sorts the index array so that the referenced values are in ascending order of the
     * comparator; indices of equal values keep their relative order.
     */
    public static void sort(int[] index, final IndexComparator comparator)
    {
        // The indices are boxed because Arrays.sort takes a comparator only for object arrays.
        // That sort is stable, so indices of equal values keep their order.
        Integer[] boxed = new Integer[index.length];
        for (int i = 0; i < index.length; i++)
        {
            boxed[i] = index[i];
        }
        Arrays.sort(boxed, (a, b) -> comparator.compare(a, b));
        for (int i = 0; i < index.length; i++)
        {
            index[i] = boxed[i];
        }
    }
}
