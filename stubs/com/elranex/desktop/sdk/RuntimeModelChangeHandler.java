// Stand-in for the host desktop SDK (com.elranex.desktop.sdk); the SDK is not to be had.
package com.elranex.desktop.sdk;

import com.elranex.sdk.model.DtModelManager;

/** Told when a view changed the runtime model, so the host can save or refresh it. */
public interface RuntimeModelChangeHandler {
    void runtimeModelChanged(DtModelManager modelManager);
}
