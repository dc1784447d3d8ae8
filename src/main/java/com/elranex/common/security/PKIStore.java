package com.elranex.common.security;

import com.elranex.sdk.pse.PSEException;

/**
 * An <code>PKIStore</code> provides access to a private key, public key and their timestamp.  
 * The default implementation is <code>DefaultPKIStore</code>.
 */
public interface PKIStore {
	/**
	 * Returns the <code>PKIDescriptor</code>.  The default implementation is <code>DefaultPKIStore</code>.
	 */
	public PKIDescriptor loadPKIDescriptor() throws PSEException;
}
