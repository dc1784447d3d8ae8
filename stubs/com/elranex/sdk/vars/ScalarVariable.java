// Stand-in for the host SDK's scalar variable (com.elranex.sdk.vars); the SDK is not to be had.
package com.elranex.sdk.vars;

public interface ScalarVariable extends Variable {
    Value getValueObj();

    void setValueObj(Value value) throws VariableException;

    UnitProper getUnit();

    Limit getLimit();

    void setLimit(Limit limit) throws VariableException;

    boolean isValueInitialized();
}
