// Stand-in for the desktop SDK's renderer of a value, a data type plug-in (com.elranex.desktop.sdk); the desktop program is not to be had.
package com.elranex.desktop.sdk;

import com.elranex.sdk.vars.Value;
import com.elranex.sdk.vars.Variable;

import javax.swing.JComponent;

public interface ValueRenderer {
    /** The component that shows the value of the variable; (null, null) releases it. */
    JComponent getRendererUI(Value value, Variable variable);
}
