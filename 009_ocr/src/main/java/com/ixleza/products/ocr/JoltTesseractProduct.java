/*
 * Puts this product's license and metadata calls behind a signature check. Each public method
 * first gets the single lazily created identity. Unless the validator reports the jar-sign check
 * as bypassed, it then requires LicenseValidator, or ProductMetadata for the metadata calls, to
 * carry the expected key before it delegates with that identity. A failed check throws with a
 * message from the decoded table, except in isLicensed, which returns false. The shared lock
 * guards identity creation and serializes metadata access.
 */
package com.ixleza.products.ocr;

import com.ixleza.licensing.IxlezaLicenseException;
import com.ixleza.licensing.LicenseValidator;
import com.ixleza.products.AtalaInternal;
import com.ixleza.products.Identity;
import com.ixleza.products.ProductMetadata;
import com.ixleza.products.ProductToken;

public final class JoltTesseractProduct
{
   private static Object lock;
   private static JoltTesseractIdentity identity;
   private static final String[] z;

   static {
      String[] strings = new String[4];
      strings[0] = decode("");
      strings[1] = decode("");
      strings[2] = decode("");
      strings[3] = decode("");
      z = strings;
      // lock is set during static initialization, before any static method runs, so getIdentity
      // never synchronizes on null.
      lock = new Object();
   }

   // XOR-decodes an obfuscated string constant with a five-character repeating key.
   private static String decode(String s)
   {
      char[] chars = s.toCharArray();
      int i = 0;
      while (i < chars.length) {
         int key;
         // Same cycling scheme as the identity class with other key values, so index 7 uses 7 % 5
         // = 2, which is key 111.
         switch(i % 5) {
         case 0:
            key = 34;
            break;
         case 1:
            key = 13;
            break;
         case 2:
            key = 111;
            break;
         case 3:
            key = 39;
            break;
         default:
            key = 36;
         }

         chars[i] = (char)(chars[i] ^ key);
         ++i;
      }

      return (new String(chars)).intern();
   }

   /**
    * Private, so the class is used only through its static methods.
    */
   private JoltTesseractProduct()
   {
   }

   public static Identity getIdentity()
   {
      synchronized(lock) {
         // Creating the identity under the lock means concurrent first callers share one instance.
         if(identity == null) {
            identity = new JoltTesseractIdentity();
         }

         return identity;
      }
   }

   public static void checkLicense()
   {
      Identity id = getIdentity();
      // Either the bypass flag or a signed LicenseValidator lets the license check go ahead, and
      // otherwise z[3] becomes the exception message.
      if(!LicenseValidator.byPassJarSignCheck() && !AtalaSignatureChecker.isAtalaSigned(LicenseValidator.class)) {
         throw new IxlezaLicenseException(z[3]);
      } else {
         LicenseValidator.throwIfNotLicensed(id);
      }
   }

   public static boolean containsFlag(String flag)
   {
      Identity id = getIdentity();
      if(!LicenseValidator.byPassJarSignCheck() && !AtalaSignatureChecker.isAtalaSigned(LicenseValidator.class)) {
         throw new IxlezaLicenseException(z[0]);
      } else {
         return LicenseValidator.containsFlag(id, flag);
      }
   }

   public static boolean isLicensed()
   {
      Identity id = getIdentity();
      // Uses the same condition as checkLicense, but a failed signature check returns false
      // instead of throwing.
      return !LicenseValidator.byPassJarSignCheck() && !AtalaSignatureChecker.isAtalaSigned(LicenseValidator.class)?false:LicenseValidator.isLicensed(id);
   }

   @AtalaInternal
   public static void setMetadata(ProductToken token, String key, String value)
   {
      synchronized(lock) {
         Identity id = getIdentity();
         // The metadata calls check the signature of ProductMetadata, not LicenseValidator, and
         // throw a plain RuntimeException.
         if(!LicenseValidator.byPassJarSignCheck() && !AtalaSignatureChecker.isAtalaSigned(ProductMetadata.class)) {
            throw new RuntimeException(z[1]);
         } else {
            ProductMetadata.setData(token, id, key, value);
         }
      }
   }

   @AtalaInternal
   public static String getMetadata(ProductToken token, String key)
   {
      synchronized(lock) {
         Identity id = getIdentity();
         if(!LicenseValidator.byPassJarSignCheck() && !AtalaSignatureChecker.isAtalaSigned(ProductMetadata.class)) {
            throw new RuntimeException(z[2]);
         } else {
            return ProductMetadata.getData(token, id, key);
         }
      }
   }
}
