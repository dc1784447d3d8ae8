// Stand-in for the desktop SDK's filter of the rows of a variable table (com.elranex.desktop.sdk.gui); the desktop program is not to be had.
package com.elranex.desktop.sdk.gui;

import com.elranex.sdk.model.DtComponentPath;
import com.elranex.sdk.vars.VariableReference;

public interface VariableReferenceFilter {
    boolean isDisplayable(VariableContainer container);

    boolean isDisplayable(VariableReference ref, VariableContainer container, DtComponentPath componentPath);
}
