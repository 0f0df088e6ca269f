/*
 * Reports whether a class was signed by a certificate whose encoded public key equals the stored
 * expected bytes, checking each signer until one matches.
 */
package com.ixleza.products.barcoding.reading;

import com.ixleza.products.AtalaInternal;

import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Arrays;

/**
 * Checks whether a class is signed with a certificate carrying the
 * expected public key.
 */
@AtalaInternal
public class SignatureVerifier {
	
	private static byte[] expectedPublicKey = new byte[0];
	
	public static boolean isAtalaSigned(Class<?> clazz) {
		if (clazz == null) {
			return false;
		}
		Object[] data = clazz.getSigners();
		// getSigners returns null for a class with no signers, which counts as not signed.
		if (data == null) {
			return false;
		}
		for (Object tmp : data) {
			X509Certificate entry = (X509Certificate)tmp;
			if (entry != null) {
				if (hasExpectedPublicKey(entry)) {
					return true;
				}
			}
		}
		return false;
	}
	
	private static boolean hasExpectedPublicKey(Certificate cert) {
		PublicKey publicKey = cert.getPublicKey();
		if (publicKey == null) {
			return false;
		}
		byte[] key = publicKey.getEncoded();
		if (key == null) { 
			return false;
		}
		// Arrays.equals needs equal length and equal bytes at every position.
		return Arrays.equals(expectedPublicKey,  key);
	}

}
