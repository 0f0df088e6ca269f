package com.ixleza.products.joltpdfencoder;

import com.ixleza.products.AtalaInternal;

import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Arrays;

@AtalaInternal
public class SignatureChecker { 
    private static byte[] trustedKey = {}; /* encoded public key of the trusted signer */

    /**
     * Checks whether the class is signed with a certificate carrying the trusted key.
     */
    
    public static boolean isAtalaSigned(Class<?> cls) {
        if (cls == null)
            return false; 
        Object[] signers = cls.getSigners();
        if (signers == null)
            return false;
        for (Object obj : signers) {
            X509Certificate crt = ((X509Certificate)obj);
            if (crt == null)
                continue;
            if (matchesTrustedKey(crt))
                return true;
        }
        return false;
    }

    /**
     * Checks if the Certificate's public key is the trusted key.
     * @param cert the certificate to check
     */
    private static boolean matchesTrustedKey(Certificate cert) {
        PublicKey pKey = cert.getPublicKey();
        if (pKey == null)
            return false; // No public key
        byte[] ekey = pKey.getEncoded();
        if (ekey == null)
            return false;
        return Arrays.equals(trustedKey, ekey);
    }
}
