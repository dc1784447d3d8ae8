package com.elranex.common.utils;

/**
 * Compares indices by the x value at those positions, then by the y value when the x values
 * are equal; ascending, NaN sorts last.
 */
public class IndirectDoubleXYComparator implements ArraySortUtil.IndexComparator
{
    private final double[] x;
    private final double[] y;

    public IndirectDoubleXYComparator(double[] x, double[] y)
    {
        this.x = x;
        this.y = y;
    }

    public int compare(int index1, int index2)
    {
        // Double.compare gives a total order: -0.0 before 0.0, NaN after everything.
        int c = Double.compare(x[index1], x[index2]);
        return (c != 0) ? c : Double.compare(y[index1], y[index2]);
    }
}
