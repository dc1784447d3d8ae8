// Stand-in for the host SDK's value of a variable (com.elranex.sdk.vars); the SDK is not to be had.
// A value of one data type: Real (Double), Integer (Long), Bool (Boolean), String or File (String).
package com.elranex.sdk.vars;

import com.elranex.common.i18n.IString;
import com.elranex.sdk.metamodel.MetaModel;

import java.util.ArrayList;
import java.util.List;

public class Value implements Cloneable, Comparable<Value>, java.io.Externalizable {
    public static final String REAL = "com.elranex.datatype.Real";
    public static final String INTEGER = "com.elranex.datatype.Integer";
    public static final String BOOL = "com.elranex.datatype.Bool";
    public static final String STRING = "com.elranex.datatype.String";
    public static final String FILE = "com.elranex.datatype.File";

    private String type;
    private Object value;
    private boolean initialized;
    private MetaModel metaModel;
    private transient List<ValueChangeListener> listeners = new ArrayList<ValueChangeListener>();

    public Value() {
        this(REAL);
    }

    public Value(String type) {
        this.type = type == null ? REAL : type;
        setDefaultValue();
        initialized = false;
    }

    /**
     * A new value of the type: a FileValueType for File, a RealValue, IntegerValue, StringValue or
     * BoolValue for the other built-in types (value renderers tell the type by the class name), else
     * a plain Value.
     */
    public static Value newInstance(String type) {
        return FILE.equals(type) ? new FileValueType() : REAL.equals(type) ? new RealValue()
                : INTEGER.equals(type) ? new IntegerValue() : STRING.equals(type) ? new StringValue()
                : BOOL.equals(type) ? new BoolValue() : new Value(type);
    }

    public static class RealValue extends Value {
        public RealValue() {
            super(REAL);
        }
    }

    public static class IntegerValue extends Value {
        public IntegerValue() {
            super(INTEGER);
        }
    }

    public static class StringValue extends Value {
        public StringValue() {
            super(STRING);
        }
    }

    public static class BoolValue extends Value {
        public BoolValue() {
            super(BOOL);
        }
    }

    public String getType() {
        return type;
    }

    public MetaModel getMetaModel() {
        return metaModel;
    }

    public void setMetaModel(MetaModel metaModel) {
        this.metaModel = metaModel;
        if (metaModel != null && metaModel.getName() != null && !metaModel.getName().equals(type)) {
            String old = String.valueOf(value);
            type = metaModel.getName();
            try {
                setValue(old);
            } catch (VariableException e) {
                setDefaultValue();
            }
        }
    }

    public void addValueChangeListener(ValueChangeListener l) {
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }

    public void removeValueChangeListener(ValueChangeListener l) {
        listeners.remove(l);
    }

    /** Tells the listeners that the value changed from the old one. */
    protected void fireValueChanged(Value old) {
        if (listeners.isEmpty() || (old != null && old.equals(this))) {
            return;
        }
        ValueChangeEvent e = new ValueChangeEvent(this, old, this);
        for (ValueChangeListener l : new ArrayList<ValueChangeListener>(listeners)) {
            try {
                l.valueChanged(e);
            } catch (VariableException ex) {
                // a listener that fails does not undo the change
            }
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setDefaultValue() {
        if (REAL.equals(type)) {
            value = 0.0d;
        } else if (INTEGER.equals(type)) {
            value = 0L;
        } else if (BOOL.equals(type)) {
            value = Boolean.FALSE;
        } else {
            value = "";
        }
        initialized = true;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object v) throws VariableException {
        if (v == null) {
            setDefaultValue();
        } else if (v instanceof Value) {
            assignFrom((Value) v);
        } else if (v instanceof Number) {
            setValue(((Number) v).doubleValue());
            if (STRING.equals(type) || FILE.equals(type)) {
                value = v.toString();
            }
        } else if (v instanceof Boolean) {
            setValue(((Boolean) v).booleanValue());
        } else {
            setValue(v.toString());
        }
    }

    public void setValue(String s) throws VariableException {
        Value old = listeners.isEmpty() ? null : copy();
        String t = s == null ? "" : s.trim();
        try {
            if (REAL.equals(type)) {
                value = t.isEmpty() ? 0.0d : Double.parseDouble(t);
            } else if (INTEGER.equals(type)) {
                value = t.isEmpty() ? 0L : (long) Double.parseDouble(t);
            } else if (BOOL.equals(type)) {
                value = "true".equalsIgnoreCase(t) || "1".equals(t) || "yes".equalsIgnoreCase(t);
            } else {
                value = s == null ? "" : s;
            }
        } catch (NumberFormatException e) {
            throw new VarInvalidValueException(e, new IString(Value.class, 0, "Invalid value \"" + s + "\" for " + type));
        }
        initialized = true;
        fireValueChanged(old);
    }

    public void setValue(double d) throws VariableException {
        Value old = listeners.isEmpty() ? null : copy();
        if (REAL.equals(type)) {
            value = d;
        } else if (INTEGER.equals(type)) {
            value = (long) d;
        } else if (BOOL.equals(type)) {
            value = d != 0;
        } else {
            value = Double.toString(d);
        }
        initialized = true;
        fireValueChanged(old);
    }

    public void setValue(long l) throws VariableException {
        Value old = listeners.isEmpty() ? null : copy();
        if (REAL.equals(type)) {
            value = (double) l;
        } else if (INTEGER.equals(type)) {
            value = l;
        } else if (BOOL.equals(type)) {
            value = l != 0;
        } else {
            value = Long.toString(l);
        }
        initialized = true;
        fireValueChanged(old);
    }

    public void setValue(int i) throws VariableException {
        setValue((long) i);
    }

    public void setValue(boolean b) throws VariableException {
        if (BOOL.equals(type)) {
            Value old = listeners.isEmpty() ? null : copy();
            value = b;
            initialized = true;
            fireValueChanged(old);
        } else {
            setValue(b ? 1L : 0L);
        }
    }

    public String getAsString() throws VariableException {
        return String.valueOf(value);
    }

    public double getAsReal() throws VariableException {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1 : 0;
        }
        try {
            return Double.parseDouble(value.toString().trim());
        } catch (NumberFormatException e) {
            throw new VarInvalidValueException(e, new IString(Value.class, 0, "Not a number: " + value));
        }
    }

    public long getAsInteger() throws VariableException {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        return (long) getAsReal();
    }

    public int getAsInt() throws VariableException {
        return (int) getAsInteger();
    }

    /** The value as a Double, Long, Boolean or String. */
    public Object getAsObject() throws VariableException {
        return value;
    }

    public long getAsLong() throws VariableException {
        return getAsInteger();
    }

    public boolean getAsBoolean() throws VariableException {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return getAsReal() != 0;
    }

    public boolean isNumericallyRepresentable() {
        if (value instanceof Number || value instanceof Boolean) {
            return true;
        }
        try {
            Double.parseDouble(String.valueOf(value).trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public void assignFrom(Value other) throws VariableException {
        if (other == null) {
            setDefaultValue();
        } else if (type.equals(other.type)) {
            Value old = listeners.isEmpty() ? null : copy();
            value = other.value;
            initialized = other.initialized;
            fireValueChanged(old);
        } else {
            setValue(other.getAsString());
        }
    }

    public int compareTo(Value other) {
        if (other == null) {
            return 1;
        }
        if (isNumericallyRepresentable() && other.isNumericallyRepresentable()) {
            try {
                return Double.compare(getAsReal(), other.getAsReal());
            } catch (VariableException e) {
                // falls through to the text comparison
            }
        }
        return String.valueOf(value).compareTo(String.valueOf(other.value));
    }

    /** Writes the type, whether the value was set, and the value as text. */
    public void writeExternal(java.io.ObjectOutput out) throws java.io.IOException {
        out.writeUTF(type);
        out.writeBoolean(initialized);
        out.writeUTF(String.valueOf(value));
    }

    public void readExternal(java.io.ObjectInput in) throws java.io.IOException {
        type = in.readUTF();
        boolean wasSet = in.readBoolean();
        try {
            setValue(in.readUTF());
        } catch (VariableException e) {
            throw new java.io.IOException(e);
        }
        initialized = wasSet;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        Value v = (Value) super.clone();
        v.listeners = new ArrayList<ValueChangeListener>();
        return v;
    }

    /** A copy of the value, with no listeners. */
    public Value copy() {
        try {
            return (Value) clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Value)) {
            return false;
        }
        Value v = (Value) o;
        return type.equals(v.type) && String.valueOf(value).equals(String.valueOf(v.value));
    }

    @Override
    public int hashCode() {
        return type.hashCode() * 31 + String.valueOf(value).hashCode();
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
