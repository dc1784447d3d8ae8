// Stand-in for the host SDK's parameter group (com.elranex.sdk.model); the SDK is not to be had.
// Every parameter of a component is in exactly one group; the default group holds the others.
package com.elranex.sdk.model;

import com.elranex.sdk.model.exceptions.DtModelException;

import java.util.List;

public interface ParameterGroup {
    String getName();

    void setName(String name) throws DtModelException;

    String getDescription();

    void setDescription(String description) throws DtModelException;

    DtComponent getComponent();

    List<? extends DtVariable> getParameterList();

    void addParameter(DtVariable parameter) throws DtModelException;

    void removeParameter(DtVariable parameter) throws DtModelException;

    int getParameterIndex(DtVariable parameter);

    void setParameterIndex(DtVariable parameter, int index) throws DtModelException;

    void clear() throws DtModelException;
}
