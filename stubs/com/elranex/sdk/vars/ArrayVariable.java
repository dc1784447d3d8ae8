// Stand-in for the host SDK's array variable (com.elranex.sdk.vars); the SDK is not to be had.
// Elements are stored row-major; a flat index maps to indexes through mapToIndexes.
package com.elranex.sdk.vars;

public interface ArrayVariable extends Variable {
    int getNumDims() throws VariableException;

    int[] getDimSize() throws VariableException;

    int[] getDimList() throws VariableException;

    int getDimSize1(int dim) throws VariableException;

    int getSize() throws VariableException;

    void setDimSize(int size) throws VariableException;

    void setDimSize(int rows, int cols) throws VariableException;

    void setDimSize(int[] sizes) throws VariableException;

    boolean isSizeable() throws VariableException;

    void setSizeable(boolean sizeable) throws VariableException;

    Value getValueObj(int index) throws VariableException;

    Value getValueObj(int row, int col) throws VariableException;

    Value getValueObj(int[] indexes) throws VariableException;

    ScalarVariable getElement(int index) throws VariableException;

    ScalarVariable getElement(int[] indexes) throws VariableException;

    boolean isValueInitialized(int index);

    int[] mapToIndexes(int index);

    int mapToIndex(int[] indexes);

    Limit getLimit(int[] indexes);

    UnitProper getUnit(int[] indexes);

    ProblemInfo getProblemInfo(int[] indexes);

    void setUnitType(String unitType, int[] indexes) throws VariableException;
}
