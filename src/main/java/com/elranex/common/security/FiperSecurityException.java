/*
 * Security failure type extending PSENonRetryableException whose constructors only forward each
 * combination of cause and localized message to the matching superclass constructor.
 */
package com.elranex.common.security;

import com.elranex.sdk.pse.PSENonRetryableException;
import com.elranex.sdk.resmgr.IStringIfc;

public class FiperSecurityException extends PSENonRetryableException {

	static final long serialVersionUID = 1L;

	public FiperSecurityException()
    {
        super();
    }

	public FiperSecurityException(Throwable cause)
    {
        super(cause);
    }

	public FiperSecurityException(IStringIfc localizedString)
    {
        super(localizedString);
    }

	public FiperSecurityException(Throwable cause, IStringIfc localizedString)
    {
        super(cause, localizedString);
    }
}
