package com.elranex.isight.mvc;

/**
 * This <code> ModelChangeEvent</code> is sent when an object value (the Value field
 * or contents of a Vector field) changes.
 */
public class ValueChangeEvent extends ModelChangeEvent {

    /**
     * Construct a <code>ModelChangeEvent</code> object.
     *
     * @param source  The <code>Object</code> that is the source of the event.
     */
    public ValueChangeEvent( Object source ) {
        // Use when values change but the structure does not.
        super( source, ModelChangeEvent.VALUE_CHANGE );
    }

	/**
	    param source The Object that is the source of the event.
	 */
    public ValueChangeEvent( Object source, boolean sync ) {
        // Same as above, with the sync flag passed through to listeners.
        super( source, ModelChangeEvent.VALUE_CHANGE, sync );
    }
}
