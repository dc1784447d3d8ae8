// Stand-in for the host SDK's data flow: a mapping from one variable to another (com.elranex.sdk.model); the SDK is not to be had.
package com.elranex.sdk.model;

import com.elranex.sdk.vars.VariableReference;

public interface DtDataFlow extends DtModelElement {
    DtVariable getFrom();

    DtVariable getTo();

    VariableReference getFromReference();

    VariableReference getToReference();

    DtComponent getParentComponent();

    /** Whether the implicit mapping of this flow onto the variable is switched off. */
    boolean isImplicitlySuppressed(DtVariable variable);

    void setImplicitlySuppressed(DtVariable variable, boolean suppressed);
}
