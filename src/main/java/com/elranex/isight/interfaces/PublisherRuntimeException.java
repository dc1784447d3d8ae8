/*
 * Unchecked base of the publisher exceptions, carrying only a message; callers need not declare
 * it.
 */
package com.elranex.isight.interfaces;

import java.io.Serializable;

public class PublisherRuntimeException extends RuntimeException implements Serializable {
	private static final long serialVersionUID = 1L;

	public PublisherRuntimeException(String msg) {
		super(msg);
	}
}
