package com.elranex.isight.mvc;

import java.util.Vector;

/**
 * Class <code>DataModel</code> implements the {@linkplain DataModelChangeSource} interface.
 */
public class DataModel implements DataModelChangeSource {
    private Vector listeners = new Vector();

    /**
     * Implementation of the {@linkplain DataModelChangeSource} interface.
     * Adds a given ModelChangeListener listener to the instance listener list.
     */
    public void addModelChangeListener( ModelChangeListener listener ) {

        // Duplicates are ignored so a listener is called once per event.
        if ( listeners.contains( listener )) return;

        listeners.add( listener );
    }

    /**
     * Implementation of the {@linkplain DataModelChangeSource} interface.
     * Removes a given ModelChangeListener listener from the instance listener list.
     */
    public void removeModelChangeListener( ModelChangeListener listener ) {

        // Removing a listener that was never added does nothing.
        if ( !listeners.contains( listener )) return;

        listeners.remove( listener );
    }

    /**
     * Fires ModelChangeEvent which encapsulates VALUE_CHANGED or STRUCTURE_CHANGED information
     */
    protected void fireModelChangeEvent( ModelChangeEvent event ) {

        // Iterates a copy so listeners may add or remove listeners while being notified.
        Vector listn = (Vector)listeners.clone();

        for ( int i = 0; i < listn.size(); i++ ) {

            // Listeners are called in the order added; an exception stops the rest.
            fireSingleModelChangeEvent(( ModelChangeListener )( listn.elementAt( i )), event );
        }
        listn.clear();
    }

    /**
     * Fires ModelChangeEvent to single ModelChangeListener
     */
    final void fireSingleModelChangeEvent( ModelChangeListener listener, ModelChangeEvent event ) {

        listener.modelChanged( event );
    }
}
