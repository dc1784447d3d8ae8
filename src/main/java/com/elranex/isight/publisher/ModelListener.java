package com.elranex.isight.publisher;

import java.util.EventListener;

/*
 * Generic listener for use with the Model object.
 *
 */
interface ModelListener extends EventListener {
    /**
     * Called for every ModelEvent the model sends out.
     */
    void stateChanged(ModelEvent ev);
}
