// Stands for the JNIWrapper COM bridge's VARIANT: a value tagged with its COM type (VT_*).
package com.jniwrapper.win32.automation.types;

import com.jniwrapper.Parameter;
import com.jniwrapper.win32.automation.IDispatch;

public class Variant extends Parameter
{
    public static final int VT_EMPTY = 0;
    public static final int VT_I4 = 3;
    public static final int VT_R8 = 5;
    public static final int VT_CY = 6;
    public static final int VT_DATE = 7;
    public static final int VT_BSTR = 8;
    public static final int VT_DISPATCH = 9;
    public static final int VT_BOOL = 11;
    public static final int VT_I8 = 20;
    public static final int VT_ARRAY = 0x2000;
    public static final int VT_VARIANT = 12;

    private int vt;
    private Object value;

    public Variant()
    {
        vt = VT_EMPTY;
    }

    public Variant(int value)
    {
        set(VT_I4, Integer.valueOf(value));
    }

    public Variant(boolean value)
    {
        set(VT_BOOL, Boolean.valueOf(value));
    }

    public Variant(double value)
    {
        set(VT_R8, Double.valueOf(value));
    }

    public Variant(String value)
    {
        set(VT_BSTR, value);
    }

    public Variant(SafeArray array)
    {
        set(VT_ARRAY | VT_VARIANT, array);
    }

    /** Wraps a dispatch pointer, a boxed value, a BStr, a SafeArray or another Variant. */
    public Variant(Object value)
    {
        if (value == null) set(VT_EMPTY, null);
        else if (value instanceof Variant) set(((Variant)value).vt, ((Variant)value).value);
        else if (value instanceof IDispatch) set(VT_DISPATCH, value);
        else if (value instanceof SafeArray) set(VT_ARRAY | VT_VARIANT, value);
        else if (value instanceof BStr) set(VT_BSTR, ((BStr)value).getValue());
        else if (value instanceof String) set(VT_BSTR, value);
        else if (value instanceof Boolean) set(VT_BOOL, value);
        else if (value instanceof Integer || value instanceof Short || value instanceof Byte)
            set(VT_I4, Integer.valueOf(((Number)value).intValue()));
        else if (value instanceof Long) set(VT_I8, value);
        else if (value instanceof Number) set(VT_R8, Double.valueOf(((Number)value).doubleValue()));
        else if (value instanceof java.util.Date) set(VT_DATE, Double.valueOf(toOleDate((java.util.Date)value)));
        else throw new IllegalArgumentException("No VARIANT type for " + value.getClass().getName());
    }

    private void set(int vt, Object value)
    {
        this.vt = vt;
        this.value = value;
    }

    /** OLE automation date: days since 30 December 1899 (UTC here). */
    private static double toOleDate(java.util.Date d)
    {
        return d.getTime() / 86400000.0 + 25569.0;
    }

    public VarType getVt()
    {
        return new VarType(vt);
    }

    /** The held value: Integer, Long, Double, String, Boolean, IDispatch, SafeArray or null. */
    public Object getValue()
    {
        if (vt == VT_CY) return Double.valueOf(((Long)value).longValue() / 10000.0);
        return value;
    }

    public IDispatch getPdispVal()
    {
        return vt == VT_DISPATCH ? (IDispatch)value : null;
    }

    /**
     * This stub converts the held value, even parsing a string as a number, whereas the library
     * reads the integer member of the VARIANT union as it is stored, without coercion.
     */
    public Int getIntVal()
    {
        return new Int(value instanceof Number ? ((Number)value).longValue()
                : value instanceof Boolean ? (((Boolean)value).booleanValue() ? -1 : 0)
                : value == null ? 0 : Long.parseLong(value.toString().trim()));
    }

    public BStr getBstrVal()
    {
        return new BStr(value == null ? null : value.toString());
    }

    public VariantBool getBoolVal()
    {
        boolean b = value instanceof Boolean ? ((Boolean)value).booleanValue()
                : value instanceof Number ? ((Number)value).doubleValue() != 0
                : value != null && Boolean.parseBoolean(value.toString().trim());
        return new VariantBool(b);
    }

    public Currency getCiVal()
    {
        long scaled = vt == VT_CY ? ((Long)value).longValue()
                : Math.round(((Number)value).doubleValue() * 10000.0);
        return new Currency(scaled);
    }

    public DateValue getDate()
    {
        return new DateValue(((Number)value).doubleValue());
    }

    public SafeArray getSafeArray()
    {
        return (vt & VT_ARRAY) != 0 ? (SafeArray)value : null;
    }

    public String toString()
    {
        return String.valueOf(getValue());
    }

    /** The VARTYPE tag. */
    public static class VarType
    {
        private final long vt;
        VarType(long vt) { this.vt = vt; }
        public long getValue() { return vt; }
    }

    /** An integer member of the VARIANT union. */
    public static class Int
    {
        private final long v;
        Int(long v) { this.v = v; }
        public long getValue() { return v; }
    }

    /** VARIANT_BOOL. */
    public static class VariantBool
    {
        private final boolean v;
        VariantBool(boolean v) { this.v = v; }
        public boolean getBooleanValue() { return v; }
    }

    /** CURRENCY: a 64-bit integer scaled by 10000. */
    public static class Currency
    {
        private final long v;
        Currency(long v) { this.v = v; }
        public long getInt64() { return v; }
    }

    /** DATE: days since 30 December 1899. */
    public static class DateValue
    {
        private final double v;
        DateValue(double v) { this.v = v; }
        public double getValue() { return v; }
    }
}
