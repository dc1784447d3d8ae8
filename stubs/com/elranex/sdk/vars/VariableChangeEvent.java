// Stand-in for the host SDK's variable change event (com.elranex.sdk.vars); the SDK is not to be had.
package com.elranex.sdk.vars;

import java.util.EventObject;

public class VariableChangeEvent extends EventObject {
    private final Value value;
    private final int[] indexes;

    public VariableChangeEvent(Variable source, Value value, int[] indexes) {
        super(source);
        this.value = value;
        this.indexes = indexes;
    }

    public Variable getVariable() {
        return (Variable) getSource();
    }

    public Value getValueObj() {
        return value;
    }

    public int[] getIndexes() {
        return indexes;
    }
}
