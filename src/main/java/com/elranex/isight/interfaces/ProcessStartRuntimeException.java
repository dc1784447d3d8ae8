/*
 * Unchecked publisher exception for process-start failures; the message is passed through
 * unchanged.
 */
package com.elranex.isight.interfaces;

import java.io.Serializable;

public class ProcessStartRuntimeException
        extends PublisherRuntimeException
		implements Serializable {
	private static final long serialVersionUID = 1L;

	public ProcessStartRuntimeException( String msg) {
        super( msg);
    }
}
