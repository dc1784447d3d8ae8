// Stand-in for the host SDK's attribute of an associated parameter (com.elranex.sdk.model); the SDK is not to be had.
package com.elranex.sdk.model;

import com.elranex.sdk.vars.Limit;
import com.elranex.sdk.vars.Value;
import com.elranex.sdk.vars.VariableException;

public class Attr implements Cloneable, Comparable<Attr> {
    private final String name;
    private String displayName;
    private final int kind;
    private Value value;
    private Limit limit;

    public Attr(String name, String type, Limit limit, int kind) {
        this.name = name;
        this.value = new Value(type);
        this.limit = limit;
        this.kind = kind;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName == null ? name : displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public int getKind() {
        return kind;
    }

    public Value getValue() throws VariableException {
        return value;
    }

    public void setValue(Value v) throws VariableException {
        value.assignFrom(v);
    }

    public void setValue(String s) throws VariableException {
        value.setValue(s);
    }

    public void setValue(int i) throws VariableException {
        value.setValue(i);
    }

    public String getAsString() throws VariableException {
        return value.getAsString();
    }

    public double getAsReal() throws VariableException {
        return value.getAsReal();
    }

    /** An editor or renderer (cls) of the attribute's value type, or null. */
    public Object getEditor(Class<?> cls) throws com.elranex.sdk.metamodel.exceptions.MetaModelException {
        com.elranex.sdk.metamodel.MetaModel mm = com.elranex.sdk.metamodel.MetaModelManager.instance().lookupMetaModel(value.getType());
        return mm == null ? null : mm.getEditorClassInstance(cls);
    }

    public Limit getLimit() {
        return limit;
    }

    public void setLimit(Limit limit) {
        this.limit = limit;
    }

    /** Attributes sort by name. */
    public int compareTo(Attr other) {
        return name.compareTo(other.name);
    }

    @Override
    public Attr clone() {
        try {
            Attr a = (Attr) super.clone();
            a.value = value.copy();
            return a;
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e);
        }
    }
}
