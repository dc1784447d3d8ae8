// Stand-in for the host's aggregate variable implementation (com.elranex.system.sdk.model); the host is not to be had.
// Members are kept by name, in the order they were added.
package com.elranex.system.sdk.model;

import com.elranex.common.i18n.IString;
import com.elranex.sdk.model.DtAggregateVariable;
import com.elranex.sdk.model.DtModelEvent;
import com.elranex.sdk.model.DtScalarVariable;
import com.elranex.sdk.model.DtVariable;
import com.elranex.sdk.vars.AggregateVariable;
import com.elranex.sdk.vars.VarElementNotFoundException;
import com.elranex.sdk.vars.VarIllegalArgumentException;
import com.elranex.sdk.vars.VariableException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DtAggregateVariableImpl extends DtVariableImpl implements DtAggregateVariable {
    private LinkedHashMap<String, DtVariable> members = new LinkedHashMap<String, DtVariable>();

    /** An empty aggregate, to be filled by readExternal. */
    public DtAggregateVariableImpl() {
        this("", 1, 1);
    }

    /** An aggregate's type is empty: it has no data type of its own (the variable editor compares it). */
    public DtAggregateVariableImpl(String name, int role, int mode) {
        super(name, "", role, mode, null, null);
    }

    public int getStructure() {
        return 3;
    }

    public void addMember(DtVariable member) throws VariableException {
        if (members.containsKey(member.getName())) {
            throw new VarIllegalArgumentException(new IString(DtAggregateVariableImpl.class, 0,
                    "{0} already has a member {1}", name, member.getName()));
        }
        members.put(member.getName(), member);
        if (member instanceof DtModelElementImpl) {
            ((DtModelElementImpl) member).setParent(this);
        }
        fire(DtModelEvent.ADDED, 0, member, null);
    }

    void renameMember(String oldName, String newName) throws VariableException {
        if (oldName.equals(newName)) {
            return;
        }
        if (members.containsKey(newName)) {
            throw new VarIllegalArgumentException(new IString(DtAggregateVariableImpl.class, 0,
                    "{0} already has a member {1}", name, newName));
        }
        LinkedHashMap<String, DtVariable> m = new LinkedHashMap<String, DtVariable>();
        for (Map.Entry<String, DtVariable> e : members.entrySet()) {
            m.put(e.getKey().equals(oldName) ? newName : e.getKey(), e.getValue());
        }
        members = m;
    }

    /** The member of the name; VarElementNotFoundException if there is none. */
    public DtVariable getMember(String memberName) throws VarElementNotFoundException {
        DtVariable v = members.get(memberName);
        if (v == null) {
            throw new VarElementNotFoundException(new IString(DtAggregateVariableImpl.class, 0, "{0} has no member {1}",
                    name, memberName));
        }
        return v;
    }

    public DtVariable getDtMember(String memberName) throws VarElementNotFoundException {
        return getMember(memberName);
    }

    public DtScalarVariable getScalarMember(String memberName) {
        DtVariable v = members.get(memberName);
        return v instanceof DtScalarVariable ? (DtScalarVariable) v : null;
    }

    public DtScalarVariable getScalarMemberByTag(String tag) {
        for (DtVariable v : members.values()) {
            if (v instanceof DtScalarVariable && tag.equals(((DtVariableImpl) v).getTag())) {
                return (DtScalarVariable) v;
            }
        }
        return null;
    }

    public List<DtVariable> getMemberList() {
        return new ArrayList<DtVariable>(members.values());
    }

    public List<String> getNameList() {
        return new ArrayList<String>(members.keySet());
    }

    public boolean hasMember(String memberName) {
        return members.containsKey(memberName);
    }

    public void removeMember(String memberName) throws VariableException {
        DtVariable v = members.remove(memberName);
        if (v == null) {
            throw new VarElementNotFoundException(new IString(DtAggregateVariableImpl.class, 0,
                    "{0} has no member {1}", name, memberName));
        }
        fire(DtModelEvent.REMOVED, 0, v, null);
        if (v instanceof DtModelElementImpl) {
            ((DtModelElementImpl) v).setParent(null);
        }
    }

    @Override
    public void verifyLimit() throws VariableException {
        for (DtVariable m : members.values()) {
            m.verifyLimit();
        }
    }

    protected void retype() {
    }

    /** Assigns each member from the other aggregate's member of the same name. */
    public void assignFrom(DtVariable other) throws VariableException {
        if (other instanceof AggregateVariable) {
            AggregateVariable a = (AggregateVariable) other;
            for (DtVariable m : members.values()) {
                if (a.hasMember(m.getName()) && a.getMember(m.getName()) instanceof DtVariable) {
                    m.assignFrom((DtVariable) a.getMember(m.getName()));
                }
            }
        }
    }

    protected void cloneValues(DtVariableImpl original) {
        DtAggregateVariableImpl o = (DtAggregateVariableImpl) original;
        members = new LinkedHashMap<String, DtVariable>();
        for (Map.Entry<String, DtVariable> e : o.members.entrySet()) {
            DtVariable c = (DtVariable) ((DtVariableImpl) e.getValue()).clone();
            ((DtModelElementImpl) c).setParent(this);
            members.put(e.getKey(), c);
        }
    }
}
