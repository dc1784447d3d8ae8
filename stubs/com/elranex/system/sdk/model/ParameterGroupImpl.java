// Stand-in for the host's parameter group implementation (com.elranex.system.sdk.model); the host is not to be had.
package com.elranex.system.sdk.model;

import com.elranex.common.i18n.IString;
import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.model.DtVariable;
import com.elranex.sdk.model.ParameterGroup;
import com.elranex.sdk.vars.VarElementNotFoundException;
import com.elranex.sdk.vars.VariableException;

import java.util.ArrayList;
import java.util.List;

public class ParameterGroupImpl implements ParameterGroup {
    public static final String DEFAULT_NAME = "Default";

    private final DtComponentImpl component;
    private String name;
    private String description = "";
    private final List<DtVariable> parameters = new ArrayList<DtVariable>();

    ParameterGroupImpl(DtComponentImpl component, String name) {
        this.component = component;
        this.name = name;
    }

    boolean contains(DtVariable v) {
        return parameters.contains(v);
    }

    void addParameterInternal(DtVariable v) {
        if (!parameters.contains(v)) {
            parameters.add(v);
        }
    }

    void removeParameterInternal(DtVariable v) {
        parameters.remove(v);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public DtComponent getComponent() {
        return component;
    }

    public List<DtVariable> getParameterList() {
        return new ArrayList<DtVariable>(parameters);
    }

    /** Moves the parameter of the component into this group. */
    public void addParameter(DtVariable v) throws VariableException {
        if (!component.hasParameter(v.getName()) || find(v.getName()) != v) {
            throw new VarElementNotFoundException(new IString(ParameterGroupImpl.class, 0, "{0} is not a parameter of {1}",
                    v.getName(), component.getName()));
        }
        for (ParameterGroup g : component.getParameterGroupList()) {
            ((ParameterGroupImpl) g).removeParameterInternal(v);
        }
        parameters.add(v);
    }

    private DtVariable find(String pname) throws VariableException {
        for (DtVariable p : component.getParameterList()) {
            if (p.getName().equals(pname)) {
                return p;
            }
        }
        return null;
    }

    /** Moves the parameter back to the default group. */
    public void removeParameter(DtVariable v) {
        if (parameters.remove(v)) {
            ((ParameterGroupImpl) component.getDefaultParameterGroup()).addParameterInternal(v);
        }
    }

    public int getParameterIndex(DtVariable v) {
        return parameters.indexOf(v);
    }

    public void setParameterIndex(DtVariable v, int index) throws VariableException {
        if (!parameters.remove(v)) {
            throw new VarElementNotFoundException(new IString(ParameterGroupImpl.class, 0, "{0} is not in the group",
                    v.getName()));
        }
        parameters.add(Math.max(0, Math.min(index, parameters.size())), v);
    }

    public void clear() {
        for (DtVariable v : new ArrayList<DtVariable>(parameters)) {
            removeParameter(v);
        }
    }
}
