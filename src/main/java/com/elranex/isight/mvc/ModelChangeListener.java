package com.elranex.isight.mvc;

/**
 * <p>Defines method called by a data model to alert listeners of a data change.</p>
 *
 * @see ModelChangeEvent
 */
public interface ModelChangeListener {
    /**
     * Called on the thread that fires the event.
     */
    void modelChanged( ModelChangeEvent event );
}
