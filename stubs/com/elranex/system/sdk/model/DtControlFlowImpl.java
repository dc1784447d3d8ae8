// Stand-in for the host's control flow implementation (com.elranex.system.sdk.model); the host is not to be had.
package com.elranex.system.sdk.model;

import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.model.DtControlFlow;
import com.elranex.sdk.model.DtModelEvent;
import com.elranex.sdk.model.DtVariable;
import com.elranex.sdk.model.exceptions.DtModelException;
import com.elranex.sdk.vars.Variable;
import com.elranex.sdk.vars.VariableException;

import java.util.LinkedHashMap;
import java.util.Map;

public class DtControlFlowImpl extends DtModelElementImpl implements DtControlFlow {
    private final DtComponent from;
    private final DtComponent to;
    private String condition;
    private String label;

    public DtControlFlowImpl(DtComponent from, DtComponent to) throws DtModelException {
        super(from.getName() + "->" + to.getName());
        this.from = from;
        this.to = to;
    }

    protected int getSourceType() {
        return DtModelEvent.SOURCE_CONTROLFLOW;
    }

    public DtComponent getFrom() {
        return from;
    }

    public DtComponent getTo() {
        return to;
    }

    public DtComponent getParentComponent() {
        return parent instanceof DtComponent ? (DtComponent) parent : null;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        String old = this.condition;
        this.condition = condition;
        fireChanged(DtModelEvent.CHANGE_VALUE, old);
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /** The variables a condition can use: the parameters of the source component and of the parent, by name. */
    public Map<String, Variable> createPotentialConditionVariables() throws DtModelException, VariableException {
        Map<String, Variable> m = new LinkedHashMap<String, Variable>();
        if (getParentComponent() != null) {
            for (DtVariable v : getParentComponent().getParameterList()) {
                m.put(v.getName(), v);
            }
        }
        for (DtVariable v : from.getParameterList()) {
            m.put(from.getName() + "." + v.getName(), v);
        }
        return m;
    }
}
