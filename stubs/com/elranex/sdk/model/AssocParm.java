// Stand-in for the host SDK's associated parameter: a variable reference with attributes (com.elranex.sdk.model); the SDK is not to be had.
package com.elranex.sdk.model;

import com.elranex.sdk.designdriver.exceptions.DesignParameterException;
import com.elranex.sdk.vars.VariableReference;

import java.util.ArrayList;
import java.util.List;

public class AssocParm {
    private final VariableReference parameterRef;
    private final List<Attr> attrs = new ArrayList<Attr>();

    public AssocParm(VariableReference parameterRef) {
        this.parameterRef = parameterRef;
    }

    public VariableReference getParameterRef() {
        return parameterRef;
    }

    /** Adds the attribute, replacing one of the same name. */
    public void addAttr(Attr attr) {
        attrs.remove(find(attr.getName()));
        attrs.add(attr);
    }

    public Attr getAttr(String name) throws DesignParameterException {
        return find(name);
    }

    private Attr find(String name) {
        for (Attr a : attrs) {
            if (a.getName().equals(name)) {
                return a;
            }
        }
        return null;
    }

    public List<Attr> getAttrList() {
        return new ArrayList<Attr>(attrs);
    }

    public void removeAttr(String name) {
        attrs.remove(find(name));
    }
}
