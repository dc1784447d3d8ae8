// Stand-in for the desktop SDK's variable events (com.elranex.desktop.sdk.gui.events); the desktop program is not to be had.
package com.elranex.desktop.sdk.gui.events;

public interface VariableSelectionListener {
    void variableSelectionChanged(VariableSelectionEvent evt);
}
