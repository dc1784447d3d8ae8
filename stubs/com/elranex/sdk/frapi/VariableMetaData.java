// Stand-in for the host SDK's result access API (com.elranex.sdk.frapi); the SDK is not to be had.
package com.elranex.sdk.frapi;

import java.io.Serializable;

/** How a result column's variable is shown: its display name and its path in the model. */
public class VariableMetaData implements Serializable {
    private String displayName;
    private String[] variablePath;

    public VariableMetaData() {
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String[] getVariablePath() {
        return variablePath;
    }

    public void setVariablePath(String[] variablePath) {
        this.variablePath = variablePath;
    }

    /** The path elements joined with '.'; the display name when there is no path. */
    public String getFullPathName() {
        return variablePath == null || variablePath.length == 0 ? displayName : String.join(".", variablePath);
    }
}
