// Stand-in for the host SDK's variable change listener (com.elranex.sdk.vars); the SDK is not to be had.
package com.elranex.sdk.vars;

import java.util.EventListener;

public interface VariableChangeListener extends EventListener {
    void variableChanged(VariableChangeEvent event) throws VariableException;
}
