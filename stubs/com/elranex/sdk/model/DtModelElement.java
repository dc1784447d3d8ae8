// Stand-in for the host SDK's model element (com.elranex.sdk.model); the SDK is not to be had.
// Every element of a model (component, plug-in, variable, data or control flow) has a name, a parent,
// the model manager of its model and view data: strings kept by view name and key.
package com.elranex.sdk.model;

import com.elranex.sdk.model.exceptions.DtModelException;
import com.elranex.sdk.vars.VariableException;

public interface DtModelElement {
    String getName() throws DtModelException;

    String getID() throws DtModelException, VariableException;

    DtModelElement getParent() throws DtModelException;

    DtComponent getParentComponent() throws DtModelException;

    DtModelManager getModelManager() throws DtModelException;

    String getViewData(String viewType, String dataName) throws DtModelException;

    void setViewData(String viewType, String dataName, String data) throws DtModelException;

    void unsetViewData(String viewType, String dataName) throws DtModelException;

    String[] getViewDataKeys(String viewType) throws DtModelException;

    String[] getViewDataViewNames() throws DtModelException;

    boolean isEditable() throws DtModelException;
}
