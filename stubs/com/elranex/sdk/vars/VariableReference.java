// Stand-in for the host SDK's variable reference (com.elranex.sdk.vars); the SDK is not to be had.
// Points at a variable, or at one element or a slice of an array variable (indexes, -1 = whole dimension).
package com.elranex.sdk.vars;

import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.model.DtVariable;

import java.util.Arrays;

public class VariableReference implements Comparable<VariableReference> {
    private final Variable variable;
    private final int[] indexes;

    public VariableReference(Variable variable) {
        this(variable, null);
    }

    public VariableReference(Variable variable, int[] indexes) {
        this.variable = variable;
        this.indexes = indexes == null || indexes.length == 0 ? null : indexes.clone();
    }

    /** A reference to the variable at the full path ("agg.member[1,2]") under the component. */
    public VariableReference(DtComponent component, String fullPathName) throws VariableException {
        this(VariableUtil.findVariable(component, VariableUtil.trimArrayIndexesFromName(fullPathName)),
                VariableUtil.getArrayIndexesFromName(fullPathName));
        if (variable == null) {
            throw new VarElementNotFoundException(new com.elranex.common.i18n.IString(VariableReference.class, 0,
                    "No variable {0}", fullPathName));
        }
    }

    /** A reference to the variable at the full path in the collection. */
    public VariableReference(VariableCollection collection, String fullPathName) throws VariableException {
        this(VariableUtil.findVariable(collection, VariableUtil.trimArrayIndexesFromName(fullPathName)),
                VariableUtil.getArrayIndexesFromName(fullPathName));
        if (variable == null) {
            throw new VarElementNotFoundException(new com.elranex.common.i18n.IString(VariableReference.class, 0,
                    "No variable {0}", fullPathName));
        }
    }

    public static VariableReference create(DtVariable variable) {
        return new VariableReference(variable);
    }

    public static VariableReference create(DtVariable variable, int[] indexes) {
        return new VariableReference(variable, indexes);
    }

    public Variable getVariable() {
        return variable;
    }

    /** The variable referred to: for one element of an array, a scalar that shares the element's value. */
    public Variable getElementVariable() {
        if (variable instanceof com.elranex.system.sdk.model.DtArrayVariableImpl && indexes != null && !isSlice()) {
            try {
                return ((com.elranex.system.sdk.model.DtArrayVariableImpl) variable).getElementVariable(indexes);
            } catch (VariableException e) {
                return variable;
            }
        }
        return variable;
    }

    public Variable getRootVariable() {
        Variable v = variable;
        while (v.getParentVariable() != null) {
            v = v.getParentVariable();
        }
        return v;
    }

    public int[] getIndexes() {
        return indexes == null ? null : indexes.clone();
    }

    /** Whether the indexes leave at least one dimension whole. */
    public boolean isSlice() {
        if (indexes == null) {
            return false;
        }
        for (int i : indexes) {
            if (i < 0) {
                return true;
            }
        }
        return false;
    }

    public int getStructure() {
        if (indexes != null && variable.getStructure() == Variable.STRUCTURE_ARRAY) {
            return isSlice() ? Variable.STRUCTURE_ARRAY : Variable.STRUCTURE_SCALAR;
        }
        return variable.getStructure();
    }

    public int getMode() {
        try {
            return variable.getMode();
        } catch (VariableException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getType() throws VariableException {
        return variable.getType();
    }

    public String getName() {
        return variable.getName() + indexSuffix();
    }

    public String getDisplayName() {
        return variable.getDisplayName() + indexSuffix();
    }

    public String getFullPathName() {
        return VariableUtil.getVariablePathAsString(variable) + indexSuffix();
    }

    private String indexSuffix() {
        if (indexes == null) {
            return "";
        }
        StringBuilder b = new StringBuilder("[");
        for (int i = 0; i < indexes.length; i++) {
            if (i > 0) {
                b.append(',');
            }
            b.append(indexes[i] < 0 ? "*" : Integer.toString(indexes[i]));
        }
        return b.append(']').toString();
    }

    /** The value referred to: the scalar's value or one array element's; null for a whole array, slice or aggregate. */
    public Value getValueObj() throws VariableException {
        if (variable instanceof ScalarVariable) {
            return ((ScalarVariable) variable).getValueObj();
        }
        if (variable instanceof ArrayVariable && indexes != null && !isSlice()) {
            return ((ArrayVariable) variable).getValueObj(indexes);
        }
        return null;
    }

    public ProblemInfo getProblemInfo() {
        if (variable instanceof ArrayVariable && indexes != null && !isSlice()) {
            return ((ArrayVariable) variable).getProblemInfo(indexes);
        }
        return variable.getProblemInfo();
    }

    public int compareTo(VariableReference o) {
        return toString().compareTo(o.toString());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof VariableReference && ((VariableReference) o).variable == variable
                && Arrays.equals(((VariableReference) o).indexes, indexes);
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(variable) * 31 + Arrays.hashCode(indexes);
    }

    @Override
    public String toString() {
        return getFullPathName();
    }
}
