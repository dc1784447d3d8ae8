// Stand-in for the host SDK's value change listener (com.elranex.sdk.vars); the SDK is not to be had.
package com.elranex.sdk.vars;

import java.util.EventListener;

public interface ValueChangeListener extends EventListener {
    void valueChanged(ValueChangeEvent event) throws VariableException;
}
