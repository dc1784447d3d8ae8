// Stand-in for the desktop SDK's rule of which rows of a variable table can be selected (com.elranex.desktop.sdk.gui); the desktop program is not to be had.
package com.elranex.desktop.sdk.gui;

import com.elranex.sdk.vars.VariableReference;

public interface VariableReferenceSelector {
    boolean isSelectable(VariableContainer container);

    boolean isSelectable(VariableReference ref, VariableContainer container);
}
