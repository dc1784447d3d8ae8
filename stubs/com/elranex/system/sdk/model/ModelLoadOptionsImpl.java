// Stand-in for the host's model load options (com.elranex.system.sdk.model); the host is not to be had.
package com.elranex.system.sdk.model;

import com.elranex.sdk.model.ModelLoadOptions;

public class ModelLoadOptionsImpl implements ModelLoadOptions {
    private boolean includeGraphTemplates = true;

    public boolean isIncludeGraphTemplates() {
        return includeGraphTemplates;
    }

    public void setIncludeGraphTemplates(boolean include) {
        includeGraphTemplates = include;
    }
}
