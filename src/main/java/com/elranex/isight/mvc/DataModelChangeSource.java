package com.elranex.isight.mvc;

/**
 * <p>The interface <code>DataModelChangeSource</code>
 * defines the functionality for tracking changes in an implementing data model
 * and the ability to alert listeners of a change in the data model.</p>
 */
public interface DataModelChangeSource {

    /**
     * Add a listener to this source.
     *
     * @param listener ModelChangeListener that is listening to this model.
     */
    void addModelChangeListener( ModelChangeListener listener );

    /**
     * Remove a listener from this source.
     *
     * @param listener ModelChangeListener that is listening to this model.
     */
    void removeModelChangeListener( ModelChangeListener listener );
}
