// Stand-in for the host SDK's model variable (com.elranex.sdk.model); the SDK is not to be had.
// A variable that belongs to a component (as a parameter or property) or to an aggregate, and
// that data flows map from and to.
package com.elranex.sdk.model;

import com.elranex.sdk.model.exceptions.DtModelException;
import com.elranex.sdk.vars.Value;
import com.elranex.sdk.vars.Variable;
import com.elranex.sdk.vars.VariableException;

import java.util.Collection;
import java.util.List;

public interface DtVariable extends DtModelElement, Variable {
    String getName();

    String getID() throws VariableException;

    Variable getParentVariable();

    DtComponent getParentComponent() throws DtModelException;

    DtModelManager getModelManager() throws DtModelException;

    boolean isEditable();

    /** Copies the other variable's values (and array sizes) into this one. */
    void assignFrom(DtVariable other) throws VariableException;

    /** Maps this variable from the source with a data flow in their common parent. */
    void mapFrom(DtVariable source) throws DtModelException, VariableException;

    Collection<DtDataFlow> getDataFlowList() throws DtModelException;

    Collection<DtDataFlow> getFromDataFlowList(DtComponent component) throws DtModelException;

    Collection<DtDataFlow> getToDataFlowList(DtComponent component) throws DtModelException;

    Collection<MappingDescriptor> getMapping(DtComponent component, int kind) throws DtModelException;

    boolean isMapped() throws VariableException;

    /** Whether a data flow leads into (1), out of (2) or either way (3) of this variable. */
    boolean isMapped(int direction) throws VariableException;

    boolean isActivelyMapped() throws VariableException;

    /** The values of a scalar (one) or an array (all elements); empty for an aggregate. */
    List<Value> getValueList() throws VariableException;

    void setSaveToDB(boolean saveToDB) throws VariableException, DtModelException;

    void setLimitType(String limitType) throws VariableException, DtModelException;

    void setUnitType(String unitType) throws VariableException, DtModelException;

    void setRole(int role) throws VariableException, DtModelException;

    void setMode(int mode) throws VariableException, DtModelException;

    void setType(String type) throws VariableException, DtModelException;

    void setDescription(String description) throws VariableException, DtModelException;

    void setDisplayName(String displayName) throws VariableException, DtModelException;

    void setName(String name) throws VariableException, DtModelException;

    void setTag(String tag) throws VariableException;
}
