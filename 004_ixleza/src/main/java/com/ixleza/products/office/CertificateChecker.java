/*
 * Decides whether a class was signed by a certificate whose public key equals a stored key.
 * isAtalaSigned walks the class's signers and stops at the first certificate for which
 * hasTrustedKey finds that its encoded public key matches trustedKey byte for byte. A null class,
 * a class with no signers, or no matching signer gives false.
 */
package com.ixleza.products.office;

import com.ixleza.products.AtalaInternal;

import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Arrays;

@AtalaInternal
public class CertificateChecker {
    /**
     * Compared with Arrays.equals, so a key only matches when its encoding has exactly this length
     * and content.
     */
    private static byte[] trustedKey = new byte[]{};

    public CertificateChecker() {
    }

    public static boolean isAtalaSigned(Class<?> clazz) {
        if (clazz == null) {
            return false;
        } else {
            Object[] signers = clazz.getSigners();
            if (signers == null) {
                return false;
            } else {
                Object[] signerArray = signers;
                int length = signers.length;

                for(int i = 0; i < length; ++i) {
                    Object cObj = signerArray[i];
                    // Every signer is cast to X509Certificate, so a signer of any other type
                    // throws ClassCastException rather than being skipped.
                    X509Certificate cert = (X509Certificate)cObj;
                    if (cert != null && hasTrustedKey(cert)) {
                        return true;
                    }
                }

                return false;
            }
        }
    }

    private static boolean hasTrustedKey(Certificate cert) {
        PublicKey pKey = cert.getPublicKey();
        if (pKey == null) {
            return false;
        } else {
            // A key that offers no encoding returns null here and counts as no match.
            byte[] byteKey = pKey.getEncoded();
            if (byteKey == null) {
                return false;
            } else {
                return Arrays.equals(trustedKey, byteKey);
            }
        }
    }
}
