/*
 * Holds a private key descriptor, a public key descriptor and a timestamp, set only by the
 * constructors and exposed through getters with no setters. The KeyPair constructor stamps both
 * KeyDescriptors with the given timestamp; the no-argument constructor leaves the descriptors null
 * and the timestamp 0.
 */
package com.elranex.common.security;

import com.elranex.sdk.pse.PSEException;
import com.elranex.sdk.security.KeyDescriptor;

import java.security.KeyPair;

public class PKIDescriptor {
	private KeyDescriptor privateKeyDescriptor;
	private KeyDescriptor publicKeyDescriptor;
	private long timestamp;
	
	public PKIDescriptor() {
	}

	/**
	 * Constructor 
	 * 
	 * @param privateKeyDescriptor
	 * @param publicKeyDescriptor
	 * @param timestamp
	 */
	public PKIDescriptor(
			KeyDescriptor privateKeyDescriptor, 
			KeyDescriptor publicKeyDescriptor, 
			long timestamp) 
	{
		this.privateKeyDescriptor = privateKeyDescriptor;
		this.publicKeyDescriptor = publicKeyDescriptor;
		this.timestamp = timestamp;
	}

	/**
	 * Constructor 
	 * 
	 * @param pair
	 * @param timestamp
	 * @throws PSEException
	 */
	public PKIDescriptor(KeyPair pair, long timestamp) throws PSEException {
		// A null pair throws NullPointerException here, before any field is assigned.
		this.privateKeyDescriptor = new KeyDescriptor(pair.getPrivate(), timestamp);
		this.publicKeyDescriptor = new KeyDescriptor(pair.getPublic(), timestamp);
		this.timestamp = timestamp;
	}

	public KeyDescriptor getPrivateKeyDescriptor() {
		return privateKeyDescriptor;
	}

	public KeyDescriptor getPublicKeyDescriptor() {
		return publicKeyDescriptor;
	}

	public long getTimestamp() {
		return timestamp;
	}
}
