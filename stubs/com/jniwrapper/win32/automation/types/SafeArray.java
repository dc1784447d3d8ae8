// Stands for the JNIWrapper COM bridge's SAFEARRAY: a multi-dimensional array with per-dimension lower bounds.
package com.jniwrapper.win32.automation.types;

import com.jniwrapper.Parameter;

public class SafeArray extends Parameter
{
    private final int[] lower;
    private final int[] sizes;
    private final Class elementType;
    private Object[] elements;

    /** A zero-based array with the given size in each dimension. */
    public SafeArray(int[] sizes, Class elementType)
    {
        this(new int[sizes.length], sizes, elementType);
    }

    /** An array with the given lower bound and size in each dimension (Excel ranges are 1-based). */
    public SafeArray(int[] lowerBounds, int[] sizes, Class elementType)
    {
        this.lower = lowerBounds.clone();
        this.sizes = sizes.clone();
        this.elementType = elementType;
        int n = 1;
        for (int s : sizes) n *= s;
        elements = new Object[n];
    }

    private int offset(int[] idx)
    {
        if (elements == null) throw new IllegalStateException("SafeArray has been released");
        if (idx.length != sizes.length)
            throw new IllegalArgumentException(idx.length + " indexes for " + sizes.length + " dimensions");
        int off = 0;
        for (int d = 0; d < sizes.length; d++)
        {
            int i = idx[d] - lower[d];
            if (i < 0 || i >= sizes[d])
                throw new ArrayIndexOutOfBoundsException("Index " + idx[d] + " out of bounds in dimension " + d);
            off = off * sizes[d] + i;
        }
        return off;
    }

    public void set(int[] idx, Object value)
    {
        if (value != null && elementType != null && elementType != Variant.class && !elementType.isInstance(value))
            throw new IllegalArgumentException(value.getClass().getName() + " is not a " + elementType.getName());
        elements[offset(idx)] = value;
    }

    /** The element as a Variant. */
    public Parameter get(int[] idx)
    {
        Object v = elements[offset(idx)];
        return v instanceof Variant ? (Variant)v : new Variant(v);
    }

    public int getDimensions()
    {
        return sizes.length;
    }

    public void release()
    {
        elements = null;
    }
}
