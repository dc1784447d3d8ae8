// Stand-in for the desktop SDK's variable events (com.elranex.desktop.sdk.gui.events); the desktop program is not to be had.
package com.elranex.desktop.sdk.gui.events;

import com.elranex.sdk.model.DtVariable;
import java.util.EventObject;

public class VariableSelectionEvent extends EventObject {
    private final DtVariable variable;

    public VariableSelectionEvent(Object source, DtVariable variable) {
        super(source);
        this.variable = variable;
    }

    public DtVariable getVariable() {
        return variable;
    }
}
