// Stand-in for the host SDK's variable limit (com.elranex.sdk.vars); the SDK is not to be had.
// Two kinds: "com.elranex.limit.Range" (lower and upper bound) and "com.elranex.limit.Discrete" (allowed values).
package com.elranex.sdk.vars;

import com.elranex.common.i18n.IString;
import com.elranex.sdk.metamodel.MetaModel;
import com.elranex.sdk.metamodel.MetaModelManager;
import com.elranex.sdk.metamodel.exceptions.MetaModelException;

import java.util.ArrayList;
import java.util.List;

public class Limit implements Cloneable, java.io.Serializable {
    public static final String RANGE = "com.elranex.limit.Range";
    public static final String DISCRETE = "com.elranex.limit.Discrete";
    /** The limit of a variable without one: every value is within it. */
    public static final String LIMITLESS = VariableUtil.LIMITLESS;

    private final String limitType;
    private String valueType = Value.REAL;
    private Double lowerBound;
    private Double upperBound;
    private List<String> allowedValues = new ArrayList<String>();

    public Limit(String limitType) {
        this.limitType = limitType == null ? RANGE : limitType;
    }

    public String getLimitType() {
        return limitType;
    }

    public MetaModel getMetaModel() {
        try {
            return MetaModelManager.instance().lookupMetaModel(limitType);
        } catch (MetaModelException e) {
            return null;
        }
    }

    public String getValueType() {
        return valueType;
    }

    public void setValueType(String valueType) {
        this.valueType = valueType;
    }

    /** 1 for allowed values, 2 for a range. */
    public int getCategory() {
        return isRange() ? 2 : 1;
    }

    public boolean isRange() {
        return RANGE.equals(limitType);
    }

    public Double getLowerBound() {
        return lowerBound;
    }

    public Double getUpperBound() {
        return upperBound;
    }

    public void setLowerBound(Double lowerBound) {
        this.lowerBound = lowerBound;
    }

    public void setUpperBound(Double upperBound) {
        this.upperBound = upperBound;
    }

    public List<String> getAllowedValues() {
        return new ArrayList<String>(allowedValues);
    }

    /** The allowed values as values of the limit's type; null for a range limit. */
    public List<Value> getAllowedValueList() throws VariableException {
        if (isRange()) {
            return null;
        }
        List<Value> list = new ArrayList<Value>();
        for (String s : allowedValues) {
            Value v = new Value(valueType);
            v.setValue(s);
            list.add(v);
        }
        return list;
    }

    public void setAllowedValues(List<String> values) {
        allowedValues = new ArrayList<String>(values);
    }

    public void setAllowedValues(int[] values) {
        allowedValues.clear();
        for (int v : values) {
            allowedValues.add(Integer.toString(v));
        }
        valueType = Value.INTEGER;
    }

    public void setAllowedValues(double[] values) {
        allowedValues.clear();
        for (double v : values) {
            allowedValues.add(Double.toString(v));
        }
    }

    public void setAllowedValues(String[] values) {
        allowedValues.clear();
        for (String v : values) {
            allowedValues.add(v);
        }
        valueType = Value.STRING;
    }

    /** Whether the value lies within this limit. */
    public boolean isWithin(Value value) {
        if (value == null || LIMITLESS.equals(limitType)) {
            return true;
        }
        if (isRange()) {
            try {
                double d = value.getAsReal();
                return (lowerBound == null || d >= lowerBound) && (upperBound == null || d <= upperBound);
            } catch (VariableException e) {
                return false;
            }
        }
        if (allowedValues.isEmpty()) {
            return true;
        }
        for (String a : allowedValues) {
            Value v = new Value(value.getType());
            try {
                v.setValue(a);
            } catch (VariableException e) {
                continue;
            }
            if (v.compareTo(value) == 0) {
                return true;
            }
        }
        return false;
    }

    public void check(Value value) throws VarLimitsViolatedException {
        if (!isWithin(value)) {
            throw new VarLimitsViolatedException(new IString(Limit.class, 0, "Value {0} violates the limit {1}", value.toString(), getAsString()));
        }
    }

    /** "[lower, upper]" for a range, "{a, b, c}" for discrete values. */
    public String getAsString() {
        if (LIMITLESS.equals(limitType)) {
            return "";
        }
        if (isRange()) {
            return "[" + (lowerBound == null ? "" : lowerBound.toString()) + ", "
                    + (upperBound == null ? "" : upperBound.toString()) + "]";
        }
        StringBuilder b = new StringBuilder("{");
        for (int i = 0; i < allowedValues.size(); i++) {
            if (i > 0) {
                b.append(", ");
            }
            b.append(allowedValues.get(i));
        }
        return b.append('}').toString();
    }

    /** Reads what getAsString wrote. */
    public void setFromString(String s) {
        String t = s.trim();
        if (LIMITLESS.equals(limitType) || t.length() < 2) {
            return;
        }
        if (isRange()) {
            String[] p = t.substring(1, t.length() - 1).split(",", -1);
            lowerBound = p[0].trim().isEmpty() ? null : Double.valueOf(p[0].trim());
            upperBound = p.length < 2 || p[1].trim().isEmpty() ? null : Double.valueOf(p[1].trim());
        } else {
            allowedValues.clear();
            String inner = t.substring(1, t.length() - 1);
            if (!inner.trim().isEmpty()) {
                for (String a : inner.split(",")) {
                    allowedValues.add(a.trim());
                }
            }
        }
    }

    @Override
    public Limit clone() {
        try {
            Limit l = (Limit) super.clone();
            l.allowedValues = new ArrayList<String>(allowedValues);
            return l;
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Limit && limitType.equals(((Limit) o).limitType) && getAsString().equals(((Limit) o).getAsString());
    }

    @Override
    public int hashCode() {
        return getAsString().hashCode();
    }

    @Override
    public String toString() {
        return getAsString();
    }
}
