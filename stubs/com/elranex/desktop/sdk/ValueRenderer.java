// Stand-in for the desktop SDK's value renderer contract (com.elranex.desktop.sdk); the desktop program is not to be had.
package com.elranex.desktop.sdk;

import com.elranex.sdk.vars.Value;
import com.elranex.sdk.vars.Variable;
import javax.swing.JComponent;

public interface ValueRenderer {
    JComponent getRendererUI(Value value, Variable variable);
}
