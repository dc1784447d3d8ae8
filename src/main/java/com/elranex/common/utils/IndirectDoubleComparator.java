package com.elranex.common.utils;

/**
 * Compares indices by the double values at those positions, ascending; NaN sorts last.
 */
public class IndirectDoubleComparator implements ArraySortUtil.IndexComparator
{
    private final double[] values;

    public IndirectDoubleComparator(double[] values)
    {
        // The array is held, not copied, so later changes to it change the order.
        this.values = values;
    }

    public int compare(int index1, int index2)
    {
        return Double.compare(values[index1], values[index2]);
    }
}
