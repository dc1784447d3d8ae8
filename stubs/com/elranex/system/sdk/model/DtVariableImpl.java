// Stand-in for the host's variable implementation (com.elranex.system.sdk.model); the host is not to be had.
// The attributes every variable has; scalar, array and aggregate subclasses hold the values.
package com.elranex.system.sdk.model;

import com.elranex.sdk.model.DtAggregateVariable;
import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.model.DtDataFlow;
import com.elranex.sdk.model.DtModelEvent;
import com.elranex.sdk.model.DtUtils;
import com.elranex.sdk.model.DtVariable;
import com.elranex.sdk.model.MappingDescriptor;
import com.elranex.sdk.model.exceptions.DtModelException;
import com.elranex.sdk.vars.ProblemInfo;
import com.elranex.sdk.vars.Value;
import com.elranex.sdk.vars.Variable;
import com.elranex.sdk.vars.VariableChangeEvent;
import com.elranex.sdk.vars.VariableChangeListener;
import com.elranex.sdk.vars.VariableException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.UUID;

public abstract class DtVariableImpl extends DtModelElementImpl implements DtVariable, java.io.Externalizable {
    public static final String UNITLESS = "com.elranex.unit.defaults.unitless.Unitless";

    protected String displayName;
    protected String description = "";
    protected String tag;
    protected String type;
    protected int mode;
    protected int role;
    protected String unitType;
    protected String limitType;
    protected boolean saveToDB = true;
    protected ProblemInfo problemInfo;
    protected transient List<VariableChangeListener> changeListeners = new ArrayList<VariableChangeListener>();

    protected DtVariableImpl(String name, String type, int role, int mode, String unitType, String limitType) {
        super(name);
        this.type = type;
        this.role = role;
        this.mode = mode;
        this.unitType = unitType == null ? UNITLESS : unitType;
        this.limitType = limitType;
    }

    protected int getSourceType() {
        return DtModelEvent.SOURCE_VARIABLE;
    }

    public String getDisplayName() {
        return displayName == null || displayName.isEmpty() ? name : displayName;
    }

    public String getDescription() {
        return description;
    }

    public String getTag() {
        return tag == null ? name : tag;
    }

    public String getType() {
        return type;
    }

    public int getMode() {
        return mode;
    }

    public int getRole() {
        return role;
    }

    public String getUnitType() {
        return unitType;
    }

    public String getLimitType() {
        return limitType;
    }

    public boolean isSaveToDB() {
        return saveToDB;
    }

    public ProblemInfo getProblemInfo() {
        return problemInfo;
    }

    public void setProblemInfo(ProblemInfo pi) {
        problemInfo = pi;
    }

    public Variable getParentVariable() {
        return parent instanceof Variable ? (Variable) parent : null;
    }

    public void setName(String newName) throws VariableException {
        if (parent instanceof DtAggregateVariableImpl) {
            ((DtAggregateVariableImpl) parent).renameMember(name, newName);
        }
        rename(newName);
    }

    public void setDisplayName(String displayName) {
        String old = getDisplayName();
        this.displayName = displayName;
        fireChanged(DtModelEvent.CHANGE_DISPLAYNAME, old);
    }

    public void setDescription(String description) {
        String old = this.description;
        this.description = description == null ? "" : description;
        fireChanged(DtModelEvent.CHANGE_DESCRIPTION, old);
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setType(String type) throws VariableException {
        String old = this.type;
        this.type = type;
        retype();
        fireChanged(DtModelEvent.CHANGE_TYPE, old);
    }

    /** Converts the values to the new type. */
    protected abstract void retype() throws VariableException;

    public void setMode(int mode) {
        int old = this.mode;
        this.mode = mode;
        fireChanged(DtModelEvent.CHANGE_MODE, old);
    }

    /** A parameter or property of a component moves to the component's list of its new role. */
    public void setRole(int role) throws DtModelException {
        int old = this.role;
        DtComponentImpl c = parent instanceof DtComponentImpl ? (DtComponentImpl) parent : null;
        if (c != null && role == ROLE_PROPERTY && c.getParameterList().contains(this)) {
            c.removeParameter(this);
            c.addProperty(this);
        } else if (c != null && role == ROLE_PARAMETER && c.getPropertyList().contains(this)) {
            c.removeProperty(this);
            c.addParameter(this);
        }
        this.role = role;
        fireChanged(DtModelEvent.CHANGE_ROLE, old);
    }

    public void setUnitType(String unitType) throws VariableException {
        String old = this.unitType;
        this.unitType = unitType == null ? UNITLESS : unitType;
        fireChanged(DtModelEvent.CHANGE_UNIT, old);
    }

    public void setLimitType(String limitType) throws VariableException {
        String old = this.limitType;
        this.limitType = limitType;
        fireChanged(DtModelEvent.CHANGE_LIMIT, old);
    }

    public void setSaveToDB(boolean saveToDB) {
        boolean old = this.saveToDB;
        this.saveToDB = saveToDB;
        fireChanged(DtModelEvent.CHANGE_SAVETODB, old);
    }

    /** Variables without a limit of their own pass. */
    public void verifyLimit() throws VariableException {
    }

    public void addVariableChangeListener(VariableChangeListener l) {
        if (!changeListeners.contains(l)) {
            changeListeners.add(l);
        }
    }

    public void removeVariableChangeListener(VariableChangeListener l) {
        changeListeners.remove(l);
    }

    /** Tells the variable listeners and the model that a value changed. */
    protected void valueChanged(Value value, int[] indexes) {
        VariableChangeEvent e = new VariableChangeEvent(this, value, indexes);
        for (VariableChangeListener l : new ArrayList<VariableChangeListener>(changeListeners)) {
            try {
                l.variableChanged(e);
            } catch (VariableException ex) {
                com.elranex.sdk.log.SysLog.log(3, ex, "Variable listener failed");
            }
        }
        fireChanged(DtModelEvent.CHANGE_VALUE, null);
    }

    // ------------------------------------------------------------ data flows

    public void mapFrom(DtVariable source) throws DtModelException, VariableException {
        DtUtils.createDataMapping(source, this, null);
    }

    /** The data flows of this variable: those in its component and in the component above it. */
    public Collection<DtDataFlow> getDataFlowList() throws DtModelException {
        LinkedHashSet<DtDataFlow> list = new LinkedHashSet<DtDataFlow>();
        DtComponent c = getParentComponent();
        if (c != null) {
            collectFlows(c, list);
            if (c.getParentComponent() != null) {
                collectFlows(c.getParentComponent(), list);
            }
        }
        return list;
    }

    private void collectFlows(DtComponent c, Collection<DtDataFlow> list) throws DtModelException {
        for (DtDataFlow df : c.getDataFlowList()) {
            if (df.getFrom() == this || df.getTo() == this) {
                list.add(df);
            }
        }
    }

    private Collection<DtDataFlow> flows() throws VariableException {
        try {
            return getDataFlowList();
        } catch (DtModelException e) {
            throw new VariableException(e, e.getIStringIfc());
        }
    }

    public Collection<DtDataFlow> getFromDataFlowList(DtComponent c) throws DtModelException {
        List<DtDataFlow> list = new ArrayList<DtDataFlow>();
        for (DtDataFlow df : c.getDataFlowList()) {
            if (df.getFrom() == this) {
                list.add(df);
            }
        }
        return list;
    }

    public Collection<DtDataFlow> getToDataFlowList(DtComponent c) throws DtModelException {
        List<DtDataFlow> list = new ArrayList<DtDataFlow>();
        for (DtDataFlow df : c.getDataFlowList()) {
            if (df.getTo() == this) {
                list.add(df);
            }
        }
        return list;
    }

    public boolean isMapped() throws VariableException {
        try {
            return !getMapping(null, MappingDescriptor.INTO | MappingDescriptor.OUT_OF).isEmpty();
        } catch (DtModelException e) {
            throw new VariableException(e, e.getIStringIfc());
        }
    }

    /** 1: a flow leads into this variable, 2: one leads out of it, 3: either. */
    public boolean isMapped(int direction) throws VariableException {
        for (DtDataFlow df : flows()) {
            if ((direction & 1) != 0 && df.getTo() == this) {
                return true;
            }
            if ((direction & 2) != 0 && df.getFrom() == this) {
                return true;
            }
        }
        return false;
    }

    /** Whether a flow sets this variable (directly or through an aggregate or array above it). */
    public boolean isActivelyMapped() throws VariableException {
        if (isMapped(1)) {
            return true;
        }
        try {
            return !getMapping(null, MappingDescriptor.INTO).isEmpty();
        } catch (DtModelException e) {
            throw new VariableException(e, e.getIStringIfc());
        }
    }

    /**
     * The mappings of this variable whose other end is in the component (any component if null):
     * direction 1 those into it, 2 those out of it, 3 both. A mapping is explicit when a flow joins
     * this variable itself, implicit when a flow joins aggregates above it: then the remote variable
     * is the member at the same path under the other end. The flows looked at are those of this
     * variable's component and of the one above it.
     */
    public Collection<MappingDescriptor> getMapping(DtComponent other, int direction) throws DtModelException {
        List<MappingDescriptor> list = new ArrayList<MappingDescriptor>();
        List<DtComponent> comps = new ArrayList<DtComponent>();
        if (getParentComponent() != null) {
            comps.add(getParentComponent());
            if (getParentComponent().getParentComponent() != null) {
                comps.add(getParentComponent().getParentComponent());
            }
        }
        for (DtComponent c : comps) {
            for (DtDataFlow df : c.getDataFlowList()) {
                if (df.getFrom() == this || df.getTo() == this) {
                    boolean localIsFrom = df.getFrom() == this;
                    list.add(new MappingDescriptor(df, false, localIsFrom ? df.getTo() : df.getFrom(), null, null, !localIsFrom));
                } else {
                    addImplicit(df, df.getFrom(), df.getTo(), false, list);
                    addImplicit(df, df.getTo(), df.getFrom(), true, list);
                }
            }
        }
        for (java.util.Iterator<MappingDescriptor> it = list.iterator(); it.hasNext();) {
            MappingDescriptor md = it.next();
            boolean wanted = md.isLocalTarget() ? (direction & MappingDescriptor.INTO) != 0
                    : (direction & MappingDescriptor.OUT_OF) != 0;
            if (!wanted || (other != null && md.getRemoteVariable().getParentComponent() != other)) {
                it.remove();
            }
        }
        return list;
    }

    private void addImplicit(DtDataFlow df, DtVariable localEnd, DtVariable remoteEnd, boolean localIsTarget,
            List<MappingDescriptor> list) {
        try {
            List<String> path = new ArrayList<String>();
            Variable v = this;
            while (v != null && v != localEnd) {
                path.add(0, v.getName());
                v = v.getParentVariable();
            }
            if (v == null || path.isEmpty()) {
                return;
            }
            Variable remote = remoteEnd;
            for (String n : path) {
                if (!(remote instanceof DtAggregateVariable) || !((DtAggregateVariable) remote).hasMember(n)) {
                    return;
                }
                remote = ((DtAggregateVariable) remote).getMember(n);
            }
            list.add(new MappingDescriptor(df, true, (DtVariable) remote, null, null, localIsTarget));
        } catch (VariableException e) {
            // a member that cannot be looked at is not mapped
        }
    }

    // ------------------------------------------------------------ externalizing

    /** Writes the variable (not its place in a model) as the model file's XML of it. */
    public void writeExternal(java.io.ObjectOutput out) throws java.io.IOException {
        try {
            out.writeObject(ModelWriter.variableToXml(this));
        } catch (VariableException e) {
            throw new java.io.IOException(e);
        }
    }

    /** Reads what writeExternal wrote into this (empty) variable. */
    public void readExternal(java.io.ObjectInput in) throws java.io.IOException, ClassNotFoundException {
        try {
            DtVariableImpl o = (DtVariableImpl) ModelReader.variableFromXml((String) in.readObject());
            name = o.name;
            id = o.id;
            copyAttributes(o);
            cloneValues(o);
        } catch (VariableException e) {
            throw new java.io.IOException(e);
        } catch (DtModelException e) {
            throw new java.io.IOException(e);
        }
    }

    // ------------------------------------------------------------ copying

    /** Copies the attributes of the other variable into this one, without events. */
    protected void copyAttributes(DtVariableImpl o) {
        displayName = o.displayName;
        description = o.description;
        tag = o.tag;
        type = o.type;
        mode = o.mode;
        role = o.role;
        unitType = o.unitType;
        limitType = o.limitType;
        saveToDB = o.saveToDB;
        problemInfo = o.problemInfo == null ? null : o.problemInfo.clone();
        copyViewData(o);
    }

    @Override
    public Object clone() {
        try {
            DtVariableImpl c = (DtVariableImpl) super.clone();
            c.parent = null;
            c.id = UUID.randomUUID().toString();
            c.changeListeners = new ArrayList<VariableChangeListener>();
            c.elementListeners = new ArrayList<com.elranex.sdk.model.DtElementEventListener>();
            c.problemInfo = problemInfo == null ? null : problemInfo.clone();
            c.copyViewData(this);
            c.cloneValues(this);
            return c;
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e);
        }
    }

    /** Gives the fresh copy its own values (called on the copy). */
    protected abstract void cloneValues(DtVariableImpl original);

    public List<Value> getValueList() throws VariableException {
        return new ArrayList<Value>();
    }

}
