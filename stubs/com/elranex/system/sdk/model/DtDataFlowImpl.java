// Stand-in for the host's data flow implementation (com.elranex.system.sdk.model); the host is not to be had.
package com.elranex.system.sdk.model;

import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.model.DtDataFlow;
import com.elranex.sdk.model.DtModelEvent;
import com.elranex.sdk.model.DtVariable;
import com.elranex.sdk.vars.VariableReference;

import java.util.ArrayList;
import java.util.List;

public class DtDataFlowImpl extends DtModelElementImpl implements DtDataFlow {
    private final VariableReference from;
    private final VariableReference to;
    private final List<DtVariable> suppressed = new ArrayList<DtVariable>();

    public DtDataFlowImpl(VariableReference from, VariableReference to) {
        super(from + "->" + to);
        this.from = from;
        this.to = to;
    }

    protected int getSourceType() {
        return DtModelEvent.SOURCE_DATAFLOW;
    }

    public DtVariable getFrom() {
        return (DtVariable) from.getVariable();
    }

    public DtVariable getTo() {
        return (DtVariable) to.getVariable();
    }

    public VariableReference getFromReference() {
        return from;
    }

    public VariableReference getToReference() {
        return to;
    }

    public DtComponent getParentComponent() {
        return parent instanceof DtComponent ? (DtComponent) parent : null;
    }

    public boolean isImplicitlySuppressed(DtVariable variable) {
        return suppressed.contains(variable);
    }

    public void setImplicitlySuppressed(DtVariable variable, boolean suppress) {
        if (suppress && !suppressed.contains(variable)) {
            suppressed.add(variable);
        } else if (!suppress) {
            suppressed.remove(variable);
        }
    }

    public List<DtVariable> getSuppressedList() {
        return new ArrayList<DtVariable>(suppressed);
    }
}
