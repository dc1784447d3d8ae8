// Stand-in for the SDK's data-handler editor contract (com.elranex.sdk.vars); the SDK is not to be had.
// Plug-in metamodels name the editor class (a JComponent) as an editor class.
package com.elranex.sdk.vars;

public interface DataHandlerEditor {
    void setDataHandler(FileValueType value, DataHandler handler, Variable variable) throws VariableException;

    void setViewOnly(boolean viewOnly) throws com.elranex.sdk.exception.SDKException;
}
