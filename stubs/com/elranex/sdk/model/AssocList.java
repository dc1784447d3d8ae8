// Stand-in for the host SDK's named list of associated parameters (com.elranex.sdk.model); the SDK is not to be had.
package com.elranex.sdk.model;

import com.elranex.sdk.model.exceptions.DtModelException;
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

    public void removeAll() throws DtModelException {
        parms.clear();
    }

    public int size() throws DtModelException {
        return parms.size();
    }

    /** The associations with every whole array replaced by one association per element. */
    public List<AssocParm> expandArrays() throws com.elranex.sdk.vars.VariableException {
        List<AssocParm> out = new ArrayList<AssocParm>();
        for (AssocParm p : getAssocParmList()) {
            com.elranex.sdk.vars.VariableReference ref = p.getParameterRef();
            if (ref.getIndexes() == null && ref.getVariable() instanceof com.elranex.sdk.vars.ArrayVariable) {
                com.elranex.sdk.vars.ArrayVariable a = (com.elranex.sdk.vars.ArrayVariable) ref.getVariable();
                for (int i = 0; i < a.getSize(); i++) {
                    out.add(new AssocParm(new com.elranex.sdk.vars.VariableReference(a, a.mapToIndexes(i))));
                }
            } else {
                out.add(p);
            }
        }
        return out;
    }

    public Iterator<AssocParm> iterator() {
        return getAssocParmList().iterator();
    }
}
