// Stand-in for the host SDK's listener on one model element (com.elranex.sdk.model); the SDK is not to be had.
package com.elranex.sdk.model;

import com.elranex.sdk.model.exceptions.DtModelException;

import java.util.EventListener;

public interface DtElementEventListener extends EventListener {
    void elementChanged(DtModelEvent event) throws DtModelException;
}
