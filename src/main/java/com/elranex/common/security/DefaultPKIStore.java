/*
 * Supplies a PKI descriptor built by PKIUtils.createRandomKeyPair instead of loading stored keys.
 */
package com.elranex.common.security;

import com.elranex.sdk.pse.PSEException;
import com.elranex.sdk.security.PKIUtils;

public class DefaultPKIStore implements PKIStore {
	public PKIDescriptor loadPKIDescriptor() throws PSEException {
		return PKIUtils.createRandomKeyPair();
	}
}
