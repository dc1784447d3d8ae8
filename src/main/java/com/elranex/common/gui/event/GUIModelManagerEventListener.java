/*
 * Callbacks for model life-cycle changes: loaded, modified, saved, unloaded and versioned. Each
 * receives the model component and may throw DtModelException to its caller.
 */
package com.elranex.common.gui.event;

import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.model.exceptions.DtModelException;

import java.util.EventListener;

public interface GUIModelManagerEventListener extends EventListener
{
    void modelLoaded(DtComponent model) throws DtModelException;

    void modelModified(DtComponent model) throws DtModelException;

    void modelSaved(DtComponent model) throws DtModelException;

    void modelUnloaded(DtComponent model) throws DtModelException;

    void modelVersioned(DtComponent model) throws DtModelException;
}
