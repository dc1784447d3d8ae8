/*
 * Loads an RSA key pair from two files named by configuration properties and wraps both in a
 * PKIDescriptor. Each key goes through readKeyBytes and an RSA KeyFactory; the private key file
 * must hold PKCS#8 DER bytes and the public key file X.509 DER bytes. Any failure in resolving a
 * name, reading a file or decoding the bytes reaches the caller as a FiperSecurityException.
 */
package com.elranex.common.security;

import com.elranex.common.i18n.IString;
import com.elranex.sdk.pse.PSEException;
import com.elranex.sdk.pse.SysFiper;
import com.elranex.sdk.security.KeyDescriptor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

public class FilePKIStore implements PKIStore {
	private static final transient Class<FilePKIStore> CLASS = FilePKIStore.class;
	private static final String PROPERTY_FIPER_SECURITY_FILESTORE_PRIVATEKEY = "fiper.security.filestore.privatekeyfile";
	private static final String PROPERTY_FIPER_SECURITY_FILESTORE_PUBLICKEY = "fiper.security.filestore.publickeyfile";

	public PKIDescriptor loadPKIDescriptor() throws PSEException {
		// One timestamp taken before either read stamps both key descriptors and the outer
		// descriptor alike.
		long timestamp = System.currentTimeMillis();
		// The private key is read first; if that read fails, the public key file is never opened.
		KeyDescriptor privateKey = new KeyDescriptor(readPrivateKey(), timestamp);
		KeyDescriptor publicKey = new KeyDescriptor(readPublicKey(), timestamp);
		return new PKIDescriptor(privateKey, publicKey, timestamp);
	}

	private Key readPrivateKey() throws FiperSecurityException {
		try {
			byte[] keyBytes = readKeyBytes(getPrivateKeyFileName());
			PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(keyBytes);
			// The catch below rewraps both decoding errors and the missing-property exception from
			// getPrivateKeyFileName.
			return KeyFactory.getInstance("RSA").generatePrivate(spec);
		} catch (Exception e) {
			throw new FiperSecurityException(e);
		}
	}

	private Key readPublicKey() throws FiperSecurityException {
		 try {
			byte[] keyBytes = readKeyBytes(getPublicKeyFileName());
			X509EncodedKeySpec spec = new X509EncodedKeySpec(keyBytes);
			return KeyFactory.getInstance("RSA").generatePublic(spec);
		 } catch (Exception e) {
			 throw new FiperSecurityException(e);
		 }
	}

	private static String getPrivateKeyFileName() throws FiperSecurityException 
	{
		// Only an absent property is rejected here; an empty value passes and fails later when
		// readKeyBytes opens it.
		String filename = SysFiper.getFiperConfig().getProperty(PROPERTY_FIPER_SECURITY_FILESTORE_PRIVATEKEY);
		if (filename == null) {
			IString msg = new IString(
					CLASS, 39349, 
					"Private key file name is not specified with configuration property {0}.",
					PROPERTY_FIPER_SECURITY_FILESTORE_PRIVATEKEY);
			throw new FiperSecurityException(msg);
		}
		return filename;
	}

	private static String getPublicKeyFileName() throws FiperSecurityException 
	{
		String filename = SysFiper.getFiperConfig().getProperty(PROPERTY_FIPER_SECURITY_FILESTORE_PUBLICKEY);
		if (filename == null) {
			IString msg = new IString(
					CLASS, 82189, 
					"Public key file name is not specified with configuration property {0}.",
					PROPERTY_FIPER_SECURITY_FILESTORE_PUBLICKEY);
			throw new FiperSecurityException(msg);
		}
		return filename;
	}

	private byte[] readKeyBytes(String filename) throws Exception
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Open the file
		FileInputStream fis = new FileInputStream(new File(filename));

		int numRead = 0;
		int temp = 0;

		try {
			// Copies one byte per read call until -1 marks end of file, so an empty file gives an
			// empty array.
			while((temp = fis.read()) != -1) {
				baos.write(temp);
			}
		} finally {
			// The stream is opened outside the try, so a failed open skips this close.
			fis.close();
		}

		return baos.toByteArray();
	}
}
