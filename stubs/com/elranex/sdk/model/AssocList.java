// Stand-in for the host SDK's named list of associated parameters (com.elranex.sdk.model); the SDK is not to be had.
package com.elranex.sdk.model;

import com.elranex.sdk.vars.VariableReference;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AssocList implements Iterable<AssocParm> {
    private final String name;
    private final List<AssocParm> parms = new ArrayList<AssocParm>();

    public AssocList(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void addAssocParm(AssocParm parm) {
        parms.add(parm);
    }

    /** The parameter that refers to the same variable and indexes, or null. */
    public AssocParm getAssocParm(VariableReference ref) {
        for (AssocParm p : parms) {
            if (p.getParameterRef().equals(ref)) {
                return p;
            }
        }
        return null;
    }

    public List<AssocParm> getAssocParmList() {
        return new ArrayList<AssocParm>(parms);
    }

    public void removeAssocParm(AssocParm parm) {
        parms.remove(parm);
    }

    public void removeAll() {
        parms.clear();
    }

    public int size() {
        return parms.size();
    }

    public Iterator<AssocParm> iterator() {
        return getAssocParmList().iterator();
    }
}
