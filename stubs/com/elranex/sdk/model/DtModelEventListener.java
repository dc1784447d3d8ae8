// Stand-in for the host SDK's model event listener (com.elranex.sdk.model); the SDK is not to be had.
package com.elranex.sdk.model;

import com.elranex.sdk.model.exceptions.DtModelException;

import java.util.EventListener;

public interface DtModelEventListener extends EventListener {
    void modelChanged(DtModelEvent event) throws DtModelException;
}
