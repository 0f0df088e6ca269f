/*
 * Supplies this product's identity: the static block turns two stored string constants into text
 * through decode, and the package-private constructor passes them with a zero-length int array to
 * the Identity superclass.
 */
package com.ixleza.products.ocr;

import com.ixleza.products.Identity;

public class JoltTesseractIdentity extends Identity
{
   private static final String[] z;

   static {
      String[] strings = new String[2];
      strings[0] = decode("");
      strings[1] = decode("");
      z = strings;
   }

   // XOR-decodes an obfuscated string constant with a five-character repeating key.
   private static String decode(String s)
   {
      char[] chars = s.toCharArray();
      int i = 0;
      while (i < chars.length) {
         int key;
         // The key cycles with the index modulo five, so characters 0 and 5 both use 26 and
         // character 6 uses 66.
         switch(i % 5) {
         case 0:
            key = 26;
            break;
         case 1:
            key = 66;
            break;
         case 2:
            key = 34;
            break;
         case 3:
            key = 52;
            break;
         default:
            key = 72;
         }

         chars[i] = (char)(chars[i] ^ key);
         ++i;
      }

      // Interning returns the pooled instance for equal text.
      return (new String(chars)).intern();
   }

   JoltTesseractIdentity()
   {
      super(z[0], z[1], new int[0]);
   }
}
