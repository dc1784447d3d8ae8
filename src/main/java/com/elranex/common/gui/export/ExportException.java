package com.elranex.common.gui.export;

import com.elranex.sdk.exception.IException;
import com.elranex.sdk.resmgr.IStringIfc;

/**
 * Represents an exception while exporting data.
 *
 */
public class ExportException extends IException {
    /**
     * Create an <tt>ExportException</tt> with no detail message.
     *
     */
    public ExportException() {
        super();
    }

    /**
     * Create an <tt>ExportException</tt> with the specified cause.
     *
     * @param cause
     *            the Throwable
     */
    public ExportException(final Throwable cause) {
        super(cause);
    }

    /**
     * Create an <tt>ExportException</tt> with the specified detail message.
     *
     * @param msg
     *            the detail message associated with this Exception
     */
    public ExportException(final IStringIfc msg) {
        super(msg);
    }

    /**
     * Create an <tt>ExportException</tt> with the specified detail message and
     * error exception.
     *
     * @param cause
     *            the Throwable
     * @param msg
     *            the detail message associated with this Exception
     */
    public ExportException(final Throwable cause, final IStringIfc msg) {
        super(cause, msg);
    }
}
