// Stand-in for the desktop SDK's variable events (com.elranex.desktop.sdk.gui.events); the desktop program is not to be had.
package com.elranex.desktop.sdk.gui.events;

import com.elranex.sdk.vars.VariableReference;

public class VariableAddedEvent {
    private final VariableReference variable;

    public VariableAddedEvent(VariableReference variable) {
        this.variable = variable;
    }

    public VariableReference getVariableReference() {
        return variable;
    }
}
