// Stand-in for the host SDK's result access API (com.elranex.sdk.frapi); the SDK is not to be had.
package com.elranex.sdk.frapi;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Objects;

/** One column of a result set: a variable (or one element of an array variable) with its mode and type. */
public abstract class VariableDescriptor implements Serializable {
    private final String baseName;
    private final int mode;
    private final String type;
    private final int[] indexes;
    private VariableMetaData variableMetaData;

    protected VariableDescriptor(String baseName, int mode, String type, int[] indexes) {
        this.baseName = baseName;
        this.mode = mode;
        this.type = type;
        this.indexes = indexes;
    }

    public String getBaseName() {
        return baseName;
    }

    /** The base name followed by the element indexes, e.g. "x[1,2]". */
    public String getName() {
        if (indexes == null || indexes.length == 0) {
            return baseName;
        }
        StringBuilder b = new StringBuilder(baseName).append('[');
        for (int i = 0; i < indexes.length; i++) {
            b.append(i == 0 ? "" : ",").append(indexes[i]);
        }
        return b.append(']').toString();
    }

    public int[] getIndexes() {
        return indexes;
    }

    /** Whether the indexes select a slice: -1 in a dimension stands for all its elements. */
    public boolean isSlice() {
        if (indexes != null) {
            for (int i : indexes) {
                if (i == -1) {
                    return true;
                }
            }
        }
        return false;
    }

    public int getMode() {
        return mode;
    }

    /** The name of the variable's meta model (its data type). */
    public String getType() {
        return type;
    }

    public VariableMetaData getVariableMetaData() {
        return variableMetaData;
    }

    public void setVariableMetaData(VariableMetaData variableMetaData) {
        this.variableMetaData = variableMetaData;
    }

    public boolean equals(Object o) {
        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        VariableDescriptor v = (VariableDescriptor) o;
        return mode == v.mode && Objects.equals(baseName, v.baseName) && Objects.equals(type, v.type)
                && Arrays.equals(indexes, v.indexes);
    }

    public int hashCode() {
        return Objects.hash(baseName, type, mode) * 31 + Arrays.hashCode(indexes);
    }

    public String toString() {
        return getName();
    }
}
