package com.elranex.isight.mvc;

/**
 * This <code> ModelChangeEvent</code> is sent when an object internal structure changes:
 * add/remove propertyname/value, etc.. "key"s and/or "value"s (keys in the Hashtable field
 * or elements in the Vector field)
 */
public class StructureChangeEvent extends ModelChangeEvent {

    /**
     * Construct a <code>ModelChangeEvent</code> object.
     *
     * @param source  The <code>Object</code> that is the source of the event.
     */
    public StructureChangeEvent( Object source ) {
        // Use for added or removed keys or elements, so listeners rebuild rather than refresh
        // values.
        super( source, ModelChangeEvent.STRUCTURE_CHANGE );
    }

    /**
     * Construct a <code>ModelChangeEvent</code> object.
     *
     * @param source  The <code>Object</code> that is the source of the event.
     */
    public StructureChangeEvent( Object source, boolean sync ) {
        // Same as above, with the sync flag passed through to listeners.
        super( source, ModelChangeEvent.STRUCTURE_CHANGE, sync );
    }
}
