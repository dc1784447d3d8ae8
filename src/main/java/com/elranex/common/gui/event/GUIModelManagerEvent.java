/*
 * Holds an event type code and the model component it concerns. getModelMgr looks up the model's
 * manager on each call instead of storing it.
 */
package com.elranex.common.gui.event;

import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.model.DtModelManager;
import com.elranex.sdk.model.exceptions.DtModelException;

/**
 * A model in the GUI model manager was saved (0), versioned (1), loaded (2), unloaded (3) or
 * modified (4).
 */
public class GUIModelManagerEvent
{
    private int eventType;
    private DtComponent model;

    public GUIModelManagerEvent(int eventType, DtComponent model)
    {
        this.eventType = eventType;
        this.model = model;
    }

    public int getEventType()
    {
        return eventType;
    }

    public DtComponent getModel()
    {
        return model;
    }

    public DtModelManager getModelMgr()
    {
        // A null model and a DtModelException from the lookup both give null, so callers must
        // check the result rather than expect an exception.
        try
        {
            return model == null ? null : model.getModelManager();
        }
        catch (DtModelException e)
        {
            return null;
        }
    }
}
