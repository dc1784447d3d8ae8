package com.elranex.isight.mvc;

import javax.swing.event.ChangeEvent;

/**
 * <p><code>ModelChangeEvent</code> is a ChangeEvent, which is used to notify 
 * listeners of changes in a dataModel.</p>
 *
 * @see ModelChangeListener
 */
public abstract class ModelChangeEvent extends ChangeEvent {

    public static final int VALUE_CHANGE = 1;
    public static final int STRUCTURE_CHANGE = 2;
    /**
     * Defaults to a value change for a subclass not passing a type.
     */
    private int type = VALUE_CHANGE;
    /**
     * The sync flag is only stored here; its meaning is left to listeners.
     */
    private boolean sync = false;

    /**
     * Construct a <code>ModelChangeEvent</code> object.
     *
     * @param source  The <code>Object</code> that is the source of the event.
     * @param type Type of event.
     */
    ModelChangeEvent( Object source, int type ) {
        super( source );
        this.type = type;
    }

    /**
     * Construct a <code>ModelChangeEvent</code> object.
     *
     * @param source  The <code>Object</code> that is the source of the event.
     * @param type Type of event.
     */
    ModelChangeEvent( Object source, int type, boolean sync ) {
        super( source );
        this.type = type;
        this.sync = sync;
    }

    public int getEventType() {
        return type;
    }

    public boolean isSync(){
        return sync;
    }
}
