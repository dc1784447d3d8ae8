// Stand-in for the host SDK's model load options (com.elranex.sdk.model); the SDK is not to be had.
package com.elranex.sdk.model;

public interface ModelLoadOptions {
    boolean isIncludeGraphTemplates();

    /** Whether view data of graph templates is read; without it the "graph" view data is skipped. */
    void setIncludeGraphTemplates(boolean include);
}
