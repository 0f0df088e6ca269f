/*
 * Checks whether a class was loaded from code signed with one particular key. isAtalaSigned walks
 * the class's signers and hands each certificate to isExpectedKey, which compares its encoded
 * public key with the stored expected key. The first match returns true, and a null class, no
 * signers or no match returns false.
 */
package com.ixleza.products.ocr;

import com.ixleza.products.AtalaInternal;

import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Arrays;

@AtalaInternal
public class AtalaSignatureChecker
{
   // Encoded public key of the expected signing certificate.
   private static byte[] expectedKey = new byte[] {  };

   public static boolean isAtalaSigned(final Class<?> cls)
   {
      boolean result = false;
      if (cls != null) {
         Object[] signers = cls.getSigners();
         if (signers != null) {
            for (Object cert : signers) {
               // Each signer is cast to X509Certificate before its key is read.
               X509Certificate x509 = (X509Certificate)cert;
               if (x509 != null && isExpectedKey(x509)) {
                  result = true;
                  break;
               }
            }
         }
      }
      return result;
   }

   private static boolean isExpectedKey(final Certificate cert)
   {
      boolean result = false;
      PublicKey key = cert.getPublicKey();
      if (key != null) {
         byte[] currentKey = key.getEncoded();
         if (currentKey != null) {
            // Arrays.equals needs equal lengths and equal bytes in the same order.
            result = Arrays.equals(expectedKey, currentKey);
         }
      }
      return result;
   }
}
