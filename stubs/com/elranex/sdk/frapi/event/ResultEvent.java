// Stand-in for the host SDK's result access API (com.elranex.sdk.frapi); the SDK is not to be had.
package com.elranex.sdk.frapi.event;

import java.util.EventObject;

/** Rows were added to (or, with 0, changed in) a provider's result set. */
public class ResultEvent extends EventObject {
    private final int rowDescriptorsAdded;

    public ResultEvent(Object source, int rowDescriptorsAdded) {
        super(source);
        this.rowDescriptorsAdded = rowDescriptorsAdded;
    }

    public int getRowDescriptorsAdded() {
        return rowDescriptorsAdded;
    }
}
