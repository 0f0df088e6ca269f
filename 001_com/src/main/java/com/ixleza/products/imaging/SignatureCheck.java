/*
 * Decides whether a class was signed by a certificate whose encoded public key equals expectedKey.
 * It scans the class's signers in order and stops at the first match.
 */
package com.ixleza.products.imaging;

import com.ixleza.products.AtalaInternal;

import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Arrays;

@AtalaInternal
public class SignatureCheck {

	// Encoded public key that a trusted signer's certificate must carry
	private static byte[] expectedKey = new byte[0];

	public static boolean isAtalaSigned(Class<?> clz) {
		if (clz == null)
		    return false;
		// getSigners returns null for a class with no signers, which counts as not signed.
		Object[] signers = clz.getSigners();
		if (signers == null)
		    return false;
		for (Object s : signers) {
		    X509Certificate cert = (X509Certificate)s;
		    if (cert == null)
		        continue;
		    if (hasExpectedKey(cert))
		        return true;
		}
		return false;
	}

	private static boolean hasExpectedKey(Certificate cert) {
		PublicKey pk = cert.getPublicKey();
		if (pk == null)
		    return false;
		byte[] key = pk.getEncoded();
		if (key == null)
		    return false;
		// Compares the whole encoded key byte by byte, so arrays of different lengths never match.
		return Arrays.equals(expectedKey, key);
	}
}
