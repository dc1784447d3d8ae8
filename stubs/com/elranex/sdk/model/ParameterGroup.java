// Stand-in for the host SDK's parameter group (com.elranex.sdk.model); the SDK is not to be had.
// Every parameter of a component is in exactly one group; the default group holds the others.
package com.elranex.sdk.model;

import com.elranex.sdk.vars.VariableException;

import java.util.List;

public interface ParameterGroup {
    String getName();

    void setName(String name) throws VariableException;

    String getDescription();

    void setDescription(String description) throws VariableException;

    DtComponent getComponent();

    List<? extends DtVariable> getParameterList();

    void addParameter(DtVariable parameter) throws VariableException;

    void removeParameter(DtVariable parameter) throws VariableException;

    int getParameterIndex(DtVariable parameter);

    void setParameterIndex(DtVariable parameter, int index) throws VariableException;

    void clear() throws VariableException;
}
