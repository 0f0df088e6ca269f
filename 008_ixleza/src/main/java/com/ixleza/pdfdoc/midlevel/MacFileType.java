/*
 * Holds a Mac file type dictionary with a subtype, a creator code and a resource fork, read and
 * written through annotated accessors. The static helpers turn a four-character code into an int
 * with one char per byte and back.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

@AtalaInternal
public class MacFileType extends PdfDictionary2
{
   int subType;
   private int creator; // 4 characters encode an int
   private MacResourceFork resFork;
   
   private static final String errorMessage;

   /**
    * Builds errorMessage by XORing each character of the literal with a key chosen by position
    * modulo 5; toEncodedChars throws it.
    */
   static
   {
      // XOR each character with a repeating five-value key
      char[] chars = "".toCharArray();
      for (int i = 0; i < chars.length; i++)
      {
         int key;
         switch (i % 5)
         {
            case 0:
               key = 73;
               break;
            case 1:
               key = 79;
               break;
            case 2:
               key = 55;
               break;
            case 3:
               key = 104;
               break;
            default:
               key = 30;
               break;
         }
         chars[i] = (char)(chars[i] ^ key);
      }
      errorMessage = new String(chars).intern();
   }
   
   @PdfProperty(flags=4)
   public final int getSubType()
   {
      return subType;
   }
   
   public final void setSubType(int subType)
   {
      this.subType = subType;
   }
   
   public static int defaultSubType()
   {
      return 0;
   }
   
   @PdfProperty(flags=4)
   public final int getCreator()
   {
      return creator;
   }
   
   public final void setCreator(int creator)
   {
      this.creator = creator;
   }
   
   @PdfProperty(flags=4)
   public final MacResourceFork getResFork()
   {
      return resFork;
   }
   
   public final void setResFork(MacResourceFork resFork)
   {
      this.resFork = resFork;
   }

   
   /**
    * Splits the int into its four bytes, most significant first, and appends each as a char;
    * 0x54455854 gives "TEXT".
    */
   public static String fromEncodedChars(int val)
   {
      byte part1 = (byte)(val >> 24);
      byte part2 = (byte)(val >> 16);
      byte part3 = (byte)(val >> 8);
      byte part4 = (byte)val;
      StringBuilder sb = new StringBuilder();
      sb.append((char)part1);
      sb.append((char)part2);
      sb.append((char)part3);
      sb.append((char)part4);
      return sb.toString();
   }

   public static int toEncodedChars(String s)
   {
      // A null string throws NullPointerException here; any length other than 4 throws
      // IllegalArgumentException.
      if (s.length() != 4)
         throw new IllegalArgumentException(errorMessage);
      int val = 0;
      
      // Shifts each char in from the right and keeps only its low 8 bits, so "TEXT" becomes
      // 0x54455854.
      for (int i=0; i < 4; i++)
         val = (val << 8) | (s.charAt(i) & 0xff);
      
      return val;
   }
}
