// Stand-in for the host SDK's value change event (com.elranex.sdk.vars); the SDK is not to be had.
package com.elranex.sdk.vars;

import java.util.EventObject;

public class ValueChangeEvent extends EventObject {
    private final Value oldValue;
    private final Value newValue;

    public ValueChangeEvent(Object source) {
        this(source, null, null);
    }

    public ValueChangeEvent(Object source, Value oldValue, Value newValue) {
        super(source);
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    public Value getOldValue() {
        return oldValue;
    }

    public Value getNewValue() {
        return newValue;
    }

    public Value getValueObj() {
        return newValue;
    }
}
