// Stand-in for the host's array variable implementation (com.elranex.system.sdk.model); the host is not to be had.
// Values are kept row-major in one flat list; sizes can change only while the array is sizeable.
package com.elranex.system.sdk.model;

import com.elranex.common.i18n.IString;
import com.elranex.sdk.model.DtArrayVariable;
import com.elranex.sdk.model.DtModelEvent;
import com.elranex.sdk.model.DtScalarVariable;
import com.elranex.sdk.model.DtVariable;
import com.elranex.sdk.unit.UnitMgr;
import com.elranex.sdk.vars.ArrayVariable;
import com.elranex.sdk.vars.Limit;
import com.elranex.sdk.vars.ProblemInfo;
import com.elranex.sdk.vars.UnitProper;
import com.elranex.sdk.vars.Unit;
import com.elranex.sdk.vars.ScalarVariable;
import com.elranex.sdk.vars.Value;
import com.elranex.sdk.vars.ValueChangeEvent;
import com.elranex.sdk.vars.ValueChangeListener;
import com.elranex.sdk.vars.VarElementNotFoundException;
import com.elranex.sdk.vars.VarUnsupportedOperationException;
import com.elranex.sdk.vars.VariableException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DtArrayVariableImpl extends DtVariableImpl implements DtArrayVariable {
    private int[] dims;
    private List<Value> values = new ArrayList<Value>();
    private boolean sizeable = true;
    private Map<Integer, String> elementUnits = new HashMap<Integer, String>();
    private Map<Integer, ProblemInfo> elementProblems = new HashMap<Integer, ProblemInfo>();
    private transient ValueChangeListener valueListener;

    /** An empty array, to be filled by readExternal. */
    public DtArrayVariableImpl() {
        this("", Value.REAL, 1, 1, null, null);
    }

    public DtArrayVariableImpl(String name, String type, int role, int mode, String unitType, int[] dims) {
        super(name, type, role, mode, unitType, null);
        this.dims = dims == null || dims.length == 0 ? new int[] {0} : dims.clone();
        resize(this.dims);
    }

    private ValueChangeListener listener() {
        if (valueListener == null) {
            valueListener = new ValueChangeListener() {
                public void valueChanged(ValueChangeEvent event) {
                    Value v = (Value) event.getSource();
                    int i = values.indexOf(v);
                    DtArrayVariableImpl.this.valueChanged(v, i < 0 ? null : mapToIndexes(i));
                }
            };
        }
        return valueListener;
    }

    private static int product(int[] d) {
        int n = 1;
        for (int x : d) {
            n *= x;
        }
        return n;
    }

    /** Resizes, keeping each value that has the same indexes in the new shape. */
    private void resize(int[] newDims) {
        List<Value> old = values;
        int[] oldDims = dims;
        values = new ArrayList<Value>();
        int n = product(newDims);
        for (int i = 0; i < n; i++) {
            int[] idx = toIndexes(i, newDims);
            Value v = null;
            if (oldDims.length == newDims.length && !old.isEmpty()) {
                boolean inside = true;
                for (int d = 0; d < idx.length; d++) {
                    inside &= idx[d] < oldDims[d];
                }
                if (inside) {
                    v = old.get(toIndex(idx, oldDims));
                }
            }
            if (v == null) {
                v = Value.newInstance(type);
                v.addValueChangeListener(listener());
            }
            values.add(v);
        }
        dims = newDims.clone();
    }

    private static int[] toIndexes(int index, int[] d) {
        int[] idx = new int[d.length];
        for (int i = d.length - 1; i >= 0; i--) {
            idx[i] = d[i] == 0 ? 0 : index % d[i];
            index = d[i] == 0 ? 0 : index / d[i];
        }
        return idx;
    }

    private static int toIndex(int[] idx, int[] d) {
        int index = 0;
        for (int i = 0; i < d.length; i++) {
            index = index * d[i] + idx[i];
        }
        return index;
    }

    public int getStructure() {
        return 2;
    }

    public int getNumDims() {
        return dims.length;
    }

    public int[] getDimSize() {
        return dims.clone();
    }

    public int[] getDimList() {
        return dims.clone();
    }

    /** The size of dimension dim, counted from 1 (the array viewers read rows as 1 and columns as 2). */
    public int getDimSize1(int dim) {
        return dims[dim - 1];
    }

    public int getSize() {
        return values.size();
    }

    public void setDimSize(int size) throws VariableException {
        setDimSize(new int[] {size});
    }

    public void setDimSize(int rows, int cols) throws VariableException {
        setDimSize(new int[] {rows, cols});
    }

    public void setDimSize(int[] sizes) throws VariableException {
        if (Arrays.equals(sizes, dims)) {
            return;
        }
        if (!sizeable) {
            throw new VarUnsupportedOperationException(new IString(DtArrayVariableImpl.class, 0,
                    "The array {0} cannot be resized", name));
        }
        int[] old = dims;
        resize(sizes);
        fireChanged(DtModelEvent.CHANGE_STRUCTURE, old);
    }

    public boolean isSizeable() {
        return sizeable;
    }

    public void setSizeable(boolean sizeable) {
        this.sizeable = sizeable;
    }

    public int[] mapToIndexes(int index) {
        return toIndexes(index, dims);
    }

    public int mapToIndex(int[] indexes) {
        return toIndex(indexes, dims);
    }

    private int check(int index) throws VariableException {
        if (index < 0 || index >= values.size()) {
            throw new VarElementNotFoundException(new IString(DtArrayVariableImpl.class, 0,
                    "Index {0} is outside the array {1}", index, name));
        }
        return index;
    }

    private int check(int[] indexes) throws VariableException {
        if (indexes.length != dims.length) {
            throw new VarElementNotFoundException(new IString(DtArrayVariableImpl.class, 0,
                    "The array {0} has {1} dimensions", name, dims.length));
        }
        for (int d = 0; d < dims.length; d++) {
            if (indexes[d] < 0 || indexes[d] >= dims[d]) {
                throw new VarElementNotFoundException(new IString(DtArrayVariableImpl.class, 0,
                        "Index {0} is outside the array {1}", Arrays.toString(indexes), name));
            }
        }
        return toIndex(indexes, dims);
    }

    public Value getValueObj(int index) throws VariableException {
        return values.get(check(index));
    }

    public Value getValueObj(int row, int col) throws VariableException {
        return values.get(check(new int[] {row, col}));
    }

    public Value getValueObj(int[] indexes) throws VariableException {
        return values.get(check(indexes));
    }

    public ScalarVariable getElement(int index) throws VariableException {
        return element(Arrays.toString(mapToIndexes(check(index))), getValueObj(index));
    }

    public ScalarVariable getElement(int[] indexes) throws VariableException {
        return element(Arrays.toString(indexes), getValueObj(indexes));
    }

    private ScalarVariable element(String indexes, Value value) {
        DtScalarVariableImpl e = new DtScalarVariableImpl(getName() + indexes, type, role, mode, unitType, null);
        e.shareValue(value);
        return e;
    }

    /** The element at the indexes as a scalar variable that shares the element's value. */
    public DtScalarVariable getElementVariable(int[] indexes) throws VariableException {
        Value v = getValueObj(indexes);
        StringBuilder b = new StringBuilder(name).append('[');
        for (int i = 0; i < indexes.length; i++) {
            b.append(i > 0 ? "," : "").append(indexes[i]);
        }
        String u = elementUnits.get(toIndex(indexes, dims));
        return new DtScalarVariableImpl(b.append(']').toString(), this, u == null ? unitType : u, v);
    }

    public boolean isValueInitialized(int index) {
        return index >= 0 && index < values.size() && values.get(index).isInitialized();
    }

    public Limit getLimit(int[] indexes) {
        return null;
    }

    public UnitProper getUnit(int[] indexes) {
        String u = indexes == null ? null : elementUnits.get(toIndex(indexes, dims));
        return UnitMgr.instance().getUnitProper(u == null ? unitType : u);
    }

    public void setUnitType(String unit, int[] indexes) throws VariableException {
        if (indexes == null) {
            setUnitType(unit);
        } else {
            String old = elementUnits.put(check(indexes), unit);
            fireChanged(DtModelEvent.CHANGE_UNIT, old);
        }
    }

    public ProblemInfo getProblemInfo(int[] indexes) {
        ProblemInfo p = indexes == null ? null : elementProblems.get(toIndex(indexes, dims));
        return p == null ? problemInfo : p;
    }

    public void setProblemInfo(int[] indexes, ProblemInfo pi) {
        elementProblems.put(toIndex(indexes, dims), pi);
    }

    protected void retype() throws VariableException {
        for (int i = 0; i < values.size(); i++) {
            Value o = values.get(i);
            Value v = Value.newInstance(type);
            if (o.isInitialized()) {
                try {
                    v.setValue(o.getAsString());
                } catch (VariableException e) {
                    v.setDefaultValue();
                }
            }
            o.removeValueChangeListener(listener());
            v.addValueChangeListener(listener());
            values.set(i, v);
        }
    }

    /** Takes the other array's sizes and values. */
    public void assignFrom(DtVariable other) throws VariableException {
        if (!(other instanceof ArrayVariable)) {
            return;
        }
        ArrayVariable a = (ArrayVariable) other;
        if (!Arrays.equals(a.getDimSize(), dims)) {
            setDimSize(a.getDimSize());
        }
        for (int i = 0; i < values.size(); i++) {
            values.get(i).assignFrom(a.getValueObj(i));
        }
    }

    public List<Value> getValueList() {
        return new ArrayList<Value>(values);
    }

    protected void cloneValues(DtVariableImpl original) {
        DtArrayVariableImpl o = (DtArrayVariableImpl) original;
        valueListener = null;
        values = new ArrayList<Value>();
        for (Value v : o.values) {
            Value c = v.copy();
            c.addValueChangeListener(listener());
            values.add(c);
        }
        dims = o.dims.clone();
        elementUnits = new HashMap<Integer, String>(o.elementUnits);
        elementProblems = new HashMap<Integer, ProblemInfo>(o.elementProblems);
    }
}
