/*
 * Helpers for palettes and RGB colors: copying palette entries, checking emptiness and validity,
 * and comparing colors by exact match or squared distance. For two-color images,
 * matchTopPaletteToBottom uses hasSame1BitMin and is1BitMinIsBlack to test whether both palettes
 * put black at index 0, and it inverts the top image when they disagree.
 */
package com.ixleza.imaging.internals;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.Palette;
import com.ixleza.imaging.imageprocessing.channels.InvertCommand;
import com.ixleza.products.AtalaInternal;

@AtalaInternal
public class PaletteUtils {
   /**
    * Message of the IllegalArgumentException thrown by hasSame1BitMin.
    */
   private static final String EXCEPTION_MESSAGE = decode("");

   // Decodes an XOR-obfuscated string literal.
   private static String decode(String encoded) {
      // Each char is XORed with one of five keys chosen by its position modulo 5, and the result
      // is interned.
      char[] chars = encoded.toCharArray();
      for (int i = 0; i < chars.length; i++) {
         int key;
         switch (i % 5) {
            case 0:
               key = 36;
               break;
            case 1:
               key = 10;
               break;
            case 2:
               key = 42;
               break;
            case 3:
               key = 101;
               break;
            default:
               key = 20;
               break;
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      return new String(chars).intern();
   }

   /**
    * Copies entries 0 to size-1 in order, so a size of zero or less copies nothing.
    */
   public static void copyPalette(Palette orig, Palette newPal, int size) {
      try {
		for (int i = 0; i < size; i++) {
			  newPal.setEntry(i, orig.getEntry(i));
		  }
	} catch (IllegalArgumentException e) {
		throw e;
	}
   }

   public static boolean colorIsEmpty(Color c) {
      try {
		// A null color counts as empty, so isEmpty is called only on non-null colors.
		return (c == null) || (c.isEmpty());
	} catch (IllegalArgumentException e) {
		throw e;
	}
   }
   
   /**
    * Returns true only when the top image was inverted. Both palettes must have exactly two
    * colors, or hasSame1BitMin throws before anything changes.
    */
   public static boolean matchTopPaletteToBottom(AtalaImage topImage, AtalaImage bottomImage) {
      try {
		if (!hasSame1BitMin(topImage.getPalette(), bottomImage.getPalette())) {
			 new InvertCommand().apply(topImage);
			 return true;
		  }
		  return false;
	} catch (IllegalArgumentException e) {
		throw e;
	}
   }

   /// <summary>
   /// Returns true if both palettes agree on whether index 0 is black.
   /// Throws if either palette does not have exactly 2 colors.
   /// </summary>
   public static boolean hasSame1BitMin(Palette pal1, Palette pal2) {
      try {
		if ((pal1.getColors() == 2) && (pal2.getColors() == 2)) {
			  return (is1BitMinIsBlack(pal1) == is1BitMinIsBlack(pal2));
		  }
		  throw new IllegalArgumentException(EXCEPTION_MESSAGE);
	} catch (IllegalArgumentException e) {
		throw e;
	}
   }

   public static boolean is1BitMinIsBlack(Palette pal) {
	  // Entry 0 is read before the count is checked. A palette with other than two colors gives
	  // false.
	  Color c = pal.getEntry(0);
	  try {
		if(pal.getColors() != 2)
             return false;
		  if ((c.getR() == 0) && (c.getG() == 0) && (c.getB() == 0))
			  return true;
		  else
			  return false;
	} catch (IllegalArgumentException e) {
		throw e;
	}
   }

   private static int difference(int one, int two){
	   return one - two;
   }
   /**
    * Squared RGB distance over the first three elements; for example, (10,20,30) against
    * (13,16,30) gives 9 + 16 + 0 = 25.
    */
   public static int colorDistanceSquared(int[] c1, int[] c2)
   {
      int dR = difference(c1[0], c2[0]);
      int dG = difference(c1[1], c2[1]);
      int dB = difference(c1[2], c2[2]);
      return (dR * dR) + (dG * dG) + (dB * dB);
   }

/* Compares two RGB colors: exact match, or within a squared distance
 * of error when error is non-zero.
 */
public static boolean colorComp(int[] color1, int[] color2, int error )
{
	try {

		if (color1[0] == color2[0])
		       {
		          if (color1[1] == color2[1])
		          {
		             if (color1[2] == color2[2])
		             {

		                return true;
		             }
		          }
		       }

		          // Reached only when the colors differ, so an error of 0 gives false. Otherwise
		          // error bounds the squared distance: 25 accepts the pair above, and a negative
		          // error accepts none.
		          if (error == 0)
		          {
		             //first lower the degree of lossage
		             if ((color1[0] == color2[0]) && (color1[1] == color2[1]) && (color1[2] == color2[2]))
		             return true;
		             else
		                return false;
		          }

		          else
		          {
		             //increase the degree of leniency

		             return ((PaletteUtils.colorDistanceSquared(color1,color2) <= (error) ));
		          }

	} catch (IllegalArgumentException e) {
		throw e;
	}
}

  public static boolean isPaletteValid(Palette palette) {
	  try {
		if (palette == null)
			  return false;
		  // A count of 0 is valid; otherwise every entry from 0 to count-1 must be non-null.
		  if (palette.getColors() < 0)
			  return false;
		  for (int i = 0; i < palette.getColors(); i++) {
			  if (palette.getEntry(i) == null)
				  return false;
		  }
		  return true;
	} catch (IllegalArgumentException e) {
		throw e;
	}
  }
}
