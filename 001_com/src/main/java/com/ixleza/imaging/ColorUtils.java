/*
 * Static helpers for colour values: scaling between 8-bit and 16-bit channel ranges, packing Color
 * channels into ints in RGB or BGR byte order with optional alpha, mapping colours to grayscale
 * palette indices, and an RGB-to-CMYK split. The IllegalArgumentException message used by
 * colorRgbToCmyk is built once in the static initializer.
 */
package com.ixleza.imaging;

class ColorUtils {
   /**
    * Assigned in the static initializer. colorRgbToCmyk uses it when it rejects a non-null
    * profile.
    */
   private static final String argumentErrorMessage;

   /**
    * Isolates one 8-bit channel with the mask and shift, then scales 0..255 to 0..65535.
    */
   private static int extractChannel(int color, int mask, int shift) {
      try {
         int channel = (color & mask) >>> shift;
         // A full channel of 255 returns exactly 65535 without float rounding. Other values are
         // truncated, and 0 gives 0.
         return channel == 255?'\uffff':(int)((float)channel / 255.0F * 65535.0F);
      } catch (IllegalArgumentException e) {
         throw e;
      }
   }

   public static byte twoByteValueToColorValue(short value) {
      // Masks the short to an unsigned 0..65535 value, then scales it down to 0..255 with
      // truncation. For example, 65535 gives 255 and 32768 gives 127, because 127.50 is truncated.
      return (byte)((int)((float)(value & '\uffff') / 65535.0F * 255.0F));
   }

   public static boolean getBit(int value, int bitIndex) {
      // The result is true when the bit at bitIndex is set. Masking with 1 after the shift means
      // sign extension cannot affect it.
      int shifted = value >> bitIndex;
      return (shifted & 1) == 1;
   }

   public static void colorTo2ByteValues(int color, short[] values) {
      try {
         // The mask also covers bits 0 to 7, but the unsigned 16-bit shift discards them, so only
         // bits 16 to 23 count. The array must have at least three elements. Scaled values above
         // 32767 wrap to negative shorts, so 65535 is stored as -1.
         values[2] = (short)extractChannel(color, 16711935, 16);
         values[1] = (short)extractChannel(color, 65280, 8);
         values[0] = (short)extractChannel(color, 255, 0);
         // A fourth, alpha channel is written only when the array has exactly four elements.
         if(values.length == 4) {
            // The top-byte mask together with the unsigned shift gives 0..255 even when the int is
            // negative.
            values[3] = (short)extractChannel(color, -16777216, 24);
         }

      } catch (IllegalArgumentException e) {
         throw e;
      }
   }

   public static int colorToGrayscale(Color color) {
      // Builds a new grayscale Palette on every call and returns the index closest to the colour.
      return (new Palette(PaletteType.GRAYSCALE)).getClosestPaletteIndex(color);
   }

   public static short colorTo2ByteGrayscale(Color color) {
      try {
         int grayIndex;
         try {
            // Pure white skips the palette search and returns -1, which read as unsigned 16 bits
            // is 65535.
            if((color.getR() == 255 && color.getG() == 255 && color.getB() == 255)) {
               grayIndex = -1;
               return (short)grayIndex;
            }

            grayIndex = (new Palette(PaletteType.GRAYSCALE)).getClosestPaletteIndex(color);
         } catch (IllegalArgumentException e) {
            throw e;
         }

         // Scales the palette index from 0..255 to 0..65535. Index 0 gives 0, and index 255 gives
         // 65535, which is stored as -1.
         short result = (short)((int)((float)grayIndex / 255.0F * 65535.0F));
         return result;
      } catch (IllegalArgumentException e) {
         throw e;
      }
   }

   public static int colorToRGB(Color color) {
      // R goes in bits 0 to 7, G in bits 8 to 15 and B in bits 16 to 23. The BGR variant swaps R
      // and B.
      return color.getR() | color.getG() << 8 | color.getB() << 16;
   }

   public static int colorToBGR(Color color) {
      return color.getB() | color.getG() << 8 | color.getR() << 16;
   }

   public static int colorToRGBA(Color color) {
      // Alpha takes bits 24 to 31, so the packed int is negative whenever that byte has its top
      // bit set.
      return color.getR() | color.getG() << 8 | color.getB() << 16 | color.getA() << 24;
   }

   public static int colorToBGRA(Color color) {
      return color.getB() | color.getG() << 8 | color.getR() << 16 | color.getA() << 24;
   }

   /**
    * Any non-null profile is rejected. K is 255 minus the largest of R, G and B, and each of C, M
    * and Y is 255 minus its channel minus K, clamped at 0.
    */
   public static Color colorRgbToCmyk(Color color, Object profile) {
      try {
         if(profile != null) {
            throw new IllegalArgumentException(argumentErrorMessage);
         }

         int r = color.getR();
         int g = color.getG();
         int b = color.getB();
         byte black = (byte)max(255 - max(r, g, b), 0);
         byte cyan = (byte)max(255 - r - black, 0);
         byte magenta = (byte)max(255 - g - black, 0);
         // For example, r=200, g=100, b=50 gives K=55, C=0, M=100 and Y=150. These are stored as
         // bytes, so Y becomes -106.
         byte yellow = (byte)max(255 - b - black, 0);
         return new Color(cyan, magenta, yellow, black);
      } catch (IllegalArgumentException e) {
         throw e;
      }
   }

   public static int max(int... values) {
      // Starting from 0 means the result is never negative, and an empty argument list returns 0.
      // This is why passing 0 as an extra argument works as a floor.
      int result = 0;
      int[] array = values;
      int length = values.length;

      for(int index = 0; index < length; ++index) {
         int value = array[index];
         if(value > result) {
            result = value;
         }
      }

      return result;
   }

   // XOR-decodes the error message when the class is loaded.
   static {
      boolean decoded = true;
      char[] chars = ("".toCharArray());
      int index = 0;
      char[] buffer = chars;
      int length = chars.length;
      if(length == 1) {
         decoded = false;
      }

      do {
         if(!decoded) {
            char[] target = buffer;
            int position = index;

            while(true) {
               char c = target[position];
               byte key;
               // The key repeats every five characters, so positions 0 and 5 use the same key.
               switch(index % 5) {
               case 0:
                  key = 65;
                  break;
               case 1:
                  key = 45;
                  break;
               case 2:
                  key = 8;
                  break;
               case 3:
                  key = 121;
                  break;
               default:
                  key = 123;
               }

               target[position] = (char)(c ^ key);
               ++index;
               if(length != 0) {
                  break;
               }

               target = buffer;
               position = length;
            }

            decoded = true;
         } else {
            if(length <= index) {
               argumentErrorMessage = (new String(buffer)).intern();
               break;
            }

            decoded = false;
         }
      } while(true);
   }
}
