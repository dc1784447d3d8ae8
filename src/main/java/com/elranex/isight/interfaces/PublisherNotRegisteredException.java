/*
 * Unchecked publisher exception whose message gets " object not editable" appended, so "x" becomes
 * "x object not editable".
 */
package com.elranex.isight.interfaces;

import java.io.Serializable;

public class PublisherNotRegisteredException
        extends PublisherRuntimeException
		implements Serializable {
	private static final long serialVersionUID = 1L;

	public PublisherNotRegisteredException(String msg) {
        super(msg + " object not editable");
    }
}
