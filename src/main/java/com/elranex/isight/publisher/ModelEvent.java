/*
 * Event whose type and connection count start at -1 and are set by the producer after
 * construction.
 */
package com.elranex.isight.publisher;

import java.util.EventObject;

class ModelEvent extends EventObject {

	// known types of events produced by Model
	public static final int NUM_CONNECTIONS = 0;
	public static final int SOMETHING_ELSE  = 1;

    /**
     * -1 matches neither NUM_CONNECTIONS nor SOMETHING_ELSE, so it marks an event whose type was
     * never set.
     */
    private int type = -1;
    private int num = -1;

    public ModelEvent(Object source) {
        super(source);
    }

    public void setType(int type) {
        this.type = type;
    }
    public int getType() { return type; }

    public void setNumConnections(int n) {
    	this.num = n;
    }

    public int getNumConnections() { return num; }
}
