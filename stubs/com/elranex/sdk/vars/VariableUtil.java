// Stand-in for the host SDK's variable utilities (com.elranex.sdk.vars); the SDK is not to be had.
package com.elranex.sdk.vars;

import com.elranex.sdk.model.DtAggregateVariable;
import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.model.DtDataFlow;
import com.elranex.sdk.model.DtVariable;
import com.elranex.sdk.model.exceptions.DtModelException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

public final class VariableUtil {
    /** The limit type of a variable that has no limit. */
    public static final String LIMITLESS = "com.elranex.limit.Limitless";

    private static boolean showDisplayNames;

    private VariableUtil() {
    }

    public static String getModeDesc(int mode) {
        switch (mode) {
            case 1:
                return "Input";
            case 2:
                return "Output";
            case 3:
                return "In/Out";
            case 4:
                return "Local";
            default:
                return "Unknown";
        }
    }

    public static int getModeFromDesc(String desc) {
        for (int m = 1; m <= 4; m++) {
            if (getModeDesc(m).equalsIgnoreCase(desc.trim())) {
                return m;
            }
        }
        return -1;
    }

    public static String getStructDesc(int structure) {
        switch (structure) {
            case 1:
                return "Scalar";
            case 2:
                return "Array";
            case 3:
                return "Aggregate";
            default:
                return "Unknown";
        }
    }

    public static int getStructFromDesc(String desc) {
        for (int s = 1; s <= 3; s++) {
            if (getStructDesc(s).equalsIgnoreCase(desc.trim())) {
                return s;
            }
        }
        return -1;
    }

    /** "com.elranex.datatype.Real" gives "Real". */
    public static String getTypeDesc(String type) {
        if (type == null) {
            return "";
        }
        int i = type.lastIndexOf('.');
        return i < 0 ? type : type.substring(i + 1);
    }

    /** "Real" gives "com.elranex.datatype.Real"; a full id is kept. */
    public static String getTypeFromDesc(String desc) {
        return desc.indexOf('.') >= 0 ? desc : "com.elranex.datatype." + desc.trim();
    }

    /** Input and output swap; in/out and local stay. */
    public static int reverseMode(int mode) {
        if (mode == 1) {
            return 2;
        }
        if (mode == 2) {
            return 1;
        }
        return mode;
    }

    public static boolean showDisplayNames() {
        return showDisplayNames;
    }

    public static void setShowDisplayNames(boolean show) {
        showDisplayNames = show;
    }

    /** "x[1,2]" gives {1, 2}; "*" gives -1; no brackets gives null. */
    public static int[] getArrayIndexesFromName(String name) {
        int open = name.lastIndexOf('[');
        if (open < 0 || !name.endsWith("]")) {
            return null;
        }
        String[] parts = name.substring(open + 1, name.length() - 1).split(",");
        int[] idx = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            String p = parts[i].trim();
            idx[i] = p.equals("*") || p.isEmpty() ? -1 : Integer.parseInt(p);
        }
        return idx;
    }

    public static String trimArrayIndexesFromName(String name) {
        int open = name.lastIndexOf('[');
        return open < 0 || !name.endsWith("]") ? name : name.substring(0, open);
    }

    /** A legal variable name: letters, digits and underscores, not starting with a digit. */
    public static String getValidVariableName(String name) {
        StringBuilder b = new StringBuilder();
        for (char c : name.trim().toCharArray()) {
            b.append(Character.isLetterOrDigit(c) || c == '_' ? c : '_');
        }
        if (b.length() == 0 || Character.isDigit(b.charAt(0))) {
            b.insert(0, '_');
        }
        return b.toString();
    }

    public static Variable getRootVariable(Variable var) {
        Variable v = var;
        while (v.getParentVariable() != null) {
            v = v.getParentVariable();
        }
        return v;
    }

    public static DtVariable getRootVariable(DtVariable var) {
        return (DtVariable) getRootVariable((Variable) var);
    }

    /** "agg.member" for a member, the name for a root variable. */
    public static String getVariablePathAsString(Variable var) {
        Variable parent = var.getParentVariable();
        return parent == null ? var.getName() : getVariablePathAsString(parent) + "." + var.getName();
    }

    public static String getVariablePathAsString(DtVariable var) {
        return getVariablePathAsString((Variable) var);
    }

    /** The member names leading from under to var, or null if var is not under it. */
    public static String[] getVariablePathUnderVarAsStringArray(Variable var, Variable under) {
        List<String> path = new ArrayList<String>();
        Variable v = var;
        while (v != null && v != under) {
            path.add(0, v.getName());
            v = v.getParentVariable();
        }
        return v == null || path.isEmpty() ? null : path.toArray(new String[0]);
    }

    /** The member reached from var by the names in path, or null. */
    public static Variable resolveMemberPath(Variable var, String[] path) throws VariableException {
        Variable v = var;
        for (String name : path) {
            if (!(v instanceof AggregateVariable) || !((AggregateVariable) v).hasMember(name)) {
                return null;
            }
            v = ((AggregateVariable) v).getMember(name);
        }
        return v;
    }

    /** The parameter or property at the dotted path under the component, or null. */
    public static Variable findVariable(DtComponent component, String path) throws VariableException {
        String[] names = path.split("\\.");
        try {
            Variable root = component.hasParameter(names[0]) ? component.getParameter(names[0])
                    : component.hasProperty(names[0]) ? component.getProperty(names[0]) : null;
            if (root == null) {
                return null;
            }
            String[] rest = new String[names.length - 1];
            System.arraycopy(names, 1, rest, 0, rest.length);
            return resolveMemberPath(root, rest);
        } catch (DtModelException e) {
            return null;
        }
    }

    public static Variable findVariable(VariableCollection collection, String path) throws VariableException {
        String[] names = path.split("\\.");
        Variable root = collection.getVariable(names[0]);
        if (root == null) {
            return null;
        }
        String[] rest = new String[names.length - 1];
        System.arraycopy(names, 1, rest, 0, rest.length);
        return resolveMemberPath(root, rest);
    }

    /** The variables mapped to or from this one (through its parent component's data flows). */
    public static Collection<DtVariable> getMappedVariables(DtVariable var, boolean includeMembers)
            throws DtModelException, VariableException {
        LinkedHashSet<DtVariable> result = new LinkedHashSet<DtVariable>();
        for (DtDataFlow df : var.getDataFlowList()) {
            result.add(df.getFrom() == var ? df.getTo() : df.getFrom());
        }
        if (includeMembers && var instanceof DtAggregateVariable) {
            for (DtVariable m : ((DtAggregateVariable) var).getMemberList()) {
                result.addAll(getMappedVariables(m, true));
            }
        }
        return result;
    }

    /**
     * References to every scalar in the variables: scalars themselves, each element of an array
     * (when expandArrays) or the array whole, and the members of aggregates in turn.
     */
    public static List<VariableReference> flattenVariableCollectionToVariableReferenceList(List<? extends Variable> vars,
            boolean expandArrays) throws VariableException {
        List<VariableReference> out = new ArrayList<VariableReference>();
        for (Variable v : vars) {
            flatten(v, expandArrays, out);
        }
        return out;
    }

    private static void flatten(Variable v, boolean expandArrays, List<VariableReference> out) throws VariableException {
        if (v instanceof AggregateVariable) {
            for (Iterator<? extends Variable> it = ((AggregateVariable) v).getMemberList().iterator(); it.hasNext();) {
                flatten(it.next(), expandArrays, out);
            }
        } else if (v instanceof ArrayVariable && expandArrays) {
            ArrayVariable a = (ArrayVariable) v;
            for (int i = 0; i < a.getSize(); i++) {
                out.add(new VariableReference(a, a.mapToIndexes(i)));
            }
        } else {
            out.add(new VariableReference(v));
        }
    }
}
