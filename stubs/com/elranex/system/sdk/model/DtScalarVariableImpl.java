// Stand-in for the host's scalar variable implementation (com.elranex.system.sdk.model); the host is not to be had.
package com.elranex.system.sdk.model;

import com.elranex.sdk.model.DtScalarVariable;
import com.elranex.sdk.model.DtVariable;
import com.elranex.sdk.model.DtModelEvent;
import com.elranex.sdk.unit.UnitMgr;
import com.elranex.sdk.vars.Limit;
import com.elranex.sdk.vars.ScalarVariable;
import com.elranex.sdk.vars.UnitProper;
import com.elranex.sdk.vars.Value;
import com.elranex.sdk.vars.ValueChangeEvent;
import com.elranex.sdk.vars.ValueChangeListener;
import com.elranex.sdk.vars.VariableException;

import java.util.ArrayList;
import java.util.List;

public class DtScalarVariableImpl extends DtVariableImpl implements DtScalarVariable {
    private Value value;
    private Limit limit;
    private transient ValueChangeListener valueListener;

    public DtScalarVariableImpl(String name, String type, int role, int mode, String unitType, String limitType) {
        super(name, type, role, mode, unitType, limitType);
        setValueInternal(Value.newInstance(type));
        if (limitType != null && (Limit.RANGE.equals(limitType) || Limit.DISCRETE.equals(limitType))) {
            limit = new Limit(limitType);
        }
    }

    /** A scalar view of an array element: it shares the element's value object. */
    static DtScalarVariableImpl elementOf(DtVariableImpl array, String name, Value element) {
        DtScalarVariableImpl e = new DtScalarVariableImpl(name, array.type, array.role, array.mode, array.unitType, null);
        e.setValueInternal(element);
        e.setParent(array.getParent());
        return e;
    }

    private void setValueInternal(Value v) {
        if (valueListener == null) {
            valueListener = new ValueChangeListener() {
                public void valueChanged(ValueChangeEvent event) {
                    DtScalarVariableImpl.this.valueChanged(value, null);
                }
            };
        }
        if (value != null) {
            value.removeValueChangeListener(valueListener);
        }
        value = v;
        value.addValueChangeListener(valueListener);
    }

    public int getStructure() {
        return 1;
    }

    public Value getValueObj() {
        return value;
    }

    public void setValueObj(Value v) throws VariableException {
        value.assignFrom(v);
    }

    public boolean isValueInitialized() {
        return value.isInitialized();
    }

    public UnitProper getUnit() {
        return UnitMgr.instance().getUnitProper(unitType);
    }

    public Limit getLimit() {
        return limit;
    }

    public void setLimit(Limit limit) {
        Limit old = this.limit;
        this.limit = limit;
        this.limitType = limit == null ? null : limit.getLimitType();
        fireChanged(DtModelEvent.CHANGE_LIMIT, old);
    }

    @Override
    public void verifyLimit() throws VariableException {
        if (limit != null) {
            limit.check(value);
        }
    }

    protected void retype() throws VariableException {
        Value v = Value.newInstance(type);
        if (value.isInitialized()) {
            try {
                v.setValue(value.getAsString());
            } catch (VariableException e) {
                v.setDefaultValue();
            }
        }
        setValueInternal(v);
    }

    public void assignFrom(DtVariable other) throws VariableException {
        if (other instanceof ScalarVariable) {
            value.assignFrom(((ScalarVariable) other).getValueObj());
        }
    }

    public List<Value> getValueList() {
        List<Value> l = new ArrayList<Value>();
        l.add(value);
        return l;
    }

    protected void cloneValues(DtVariableImpl original) {
        DtScalarVariableImpl o = (DtScalarVariableImpl) original;
        value = null;
        valueListener = null;
        setValueInternal(o.value.copy());
        limit = o.limit == null ? null : o.limit.clone();
    }
}
