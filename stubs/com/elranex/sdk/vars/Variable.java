// Stand-in for the host SDK's variable (com.elranex.sdk.vars); the SDK is not to be had.
// Structure: 1 scalar, 2 array, 3 aggregate. Mode: 1 input, 2 output, 3 in/out, 4 local.
// Role: 1 parameter, 2 property. Types are metamodel ids such as "com.elranex.datatype.Real".
package com.elranex.sdk.vars;

public interface Variable extends Cloneable {
    int STRUCTURE_SCALAR = 1;
    int STRUCTURE_ARRAY = 2;
    int STRUCTURE_AGGREGATE = 3;

    int MODE_INPUT = 1;
    int MODE_OUTPUT = 2;
    int MODE_INOUT = 3;
    int MODE_LOCAL = 4;

    int ROLE_PARAMETER = 1;
    int ROLE_PROPERTY = 2;

    /** Names of the structure values, as the SDK's Variable.Structure. */
    final class Structure {
        public static final int SCALAR = 1;
        public static final int ARRAY = 2;
        public static final int AGGREGATE = 3;

        private Structure() {
        }
    }

    String getName();

    String getDisplayName();

    String getDescription() throws VariableException;

    String getID() throws VariableException;

    String getTag();

    String getType() throws VariableException;

    int getMode() throws VariableException;

    int getRole() throws VariableException;

    int getStructure();

    String getUnitType() throws VariableException;

    String getLimitType() throws VariableException;

    boolean isSaveToDB() throws VariableException;

    Variable getParentVariable();

    ProblemInfo getProblemInfo();

    /** Throws VarLimitsViolatedException if a value is outside its limit. */
    void verifyLimit() throws VariableException;

    void addVariableChangeListener(VariableChangeListener l) throws VariableException;

    void removeVariableChangeListener(VariableChangeListener l) throws VariableException;

    Object clone() throws CloneNotSupportedException;
}
