package com.elranex.isight.interfaces.messages;

import java.io.Serializable;

/**
 * An abstract process client message
 */
public abstract class AbstractProcessClientMessage implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Gets the data point in this message.
     * @return the data point in this message
     */
    public abstract String getData();

    /**
     * @return the textual representation of this message
     */
    @Override
    public String toString() {
        // The data is replaced by a fixed placeholder, so logging a message through this default
        // never prints its contents.
        return getClass().getName() + ": <data>";
    }

}
