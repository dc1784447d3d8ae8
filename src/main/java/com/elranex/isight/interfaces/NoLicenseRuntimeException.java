/*
 * Unchecked publisher exception for a missing license; it passes its message through unchanged.
 */
package com.elranex.isight.interfaces;

import java.io.Serializable;

public class NoLicenseRuntimeException 
        extends PublisherRuntimeException
        implements Serializable {
	private static final long serialVersionUID = 1L;

	public NoLicenseRuntimeException( String msg) {
        super( msg);
    }
}
