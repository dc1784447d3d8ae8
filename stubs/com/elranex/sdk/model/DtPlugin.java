// Stand-in for the host SDK's plug-in of a component (com.elranex.sdk.model); the SDK is not to be had.
package com.elranex.sdk.model;

public interface DtPlugin extends DtExecutable {
    com.elranex.sdk.vars.VariableCollection getPropertyVarCollection() throws com.elranex.sdk.model.exceptions.DtModelException;
}
