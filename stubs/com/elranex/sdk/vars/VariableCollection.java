// Stand-in for the host SDK's variable collection (com.elranex.sdk.vars); the SDK is not to be had.
package com.elranex.sdk.vars;

import java.util.Iterator;

public interface VariableCollection {
    Iterator<? extends Variable> getIterator() throws VariableException;

    Variable getVariable(String name) throws VariableException;

    int size();
}
