// Stand-in for the desktop SDK's renderer of a limit, a limit plug-in (com.elranex.desktop.sdk); the desktop program is not to be had.
package com.elranex.desktop.sdk;

import com.elranex.sdk.vars.Limit;
import com.elranex.sdk.vars.VariableReference;

import javax.swing.JComponent;

public interface LimitRenderer {
    JComponent getRendererUI(Limit limit, VariableReference ref);
}
