package com.elranex.common.gui.wizard;

import javax.swing.event.ChangeListener;

/**
 * Interface for maintaining data during the course of a wizards use.
 */
public interface DataCollectionModel {
    /**
     * Determines if there is any value for the key.
     *
     * @return boolean variable, telling if it has a value (i.e. non-null).
     */
    public boolean hasValue(String key);

    /**
     * Get the value for this particular key.  Keys typically represent
     * variable names.
     *
     * @return the object associated with this key.  See also hasValue().
     */
    public Object getValue(String key);

    /**
     * Gets the value for the particular key.
     *
     * @return the existing value for key, or newValue if no such value
     * exists.
     */
    public Object getValue(String key, Object newValue);

    /**
     * Sets the value for a particular key.
     */
    public void setValue(String key, Object value);

    /**
     * Removes a value from the data collection model.
     */
    public void removeValue(String key);


    // -------------------- ChangeListener support methods

    /**
     * Add a change listener to the data model.
     */
    public void addChangeListener(ChangeListener listener);

    /**
     * Remove a change listener from the data model.
     */
    public void removeChangeListener(ChangeListener listener);
}
