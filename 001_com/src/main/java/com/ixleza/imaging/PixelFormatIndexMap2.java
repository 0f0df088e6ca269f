package com.ixleza.imaging;

// $FF: synthetic class
class PixelFormatIndexMap2 {
   /**
    * Indexed by PixelFormat ordinal and sized to the enum's current length. Formats not listed
    * below keep the default value 0.
    */
   static final int[] pixelFormatIndices = new int[PixelFormat.values().length];

   static {
      // Each listed format is mapped to its own number from 1 to 12. Every assignment has its own
      // guard, so a constant missing at run time leaves only that entry at 0 and does not stop the
      // class from initializing. For example, if PIXEL_32BPP_BGR is missing, the other eleven
      // entries are still set.
      try {
         pixelFormatIndices[PixelFormat.PIXEL_1BPP_INDEXED.ordinal()] = 1;
      } catch (NoSuchFieldError ignored) {
      }

      try {
         pixelFormatIndices[PixelFormat.PIXEL_4BPP_INDEXED.ordinal()] = 2;
      } catch (NoSuchFieldError ignored) {
      }

      try {
         pixelFormatIndices[PixelFormat.PIXEL_8BPP_INDEXED.ordinal()] = 3;
      } catch (NoSuchFieldError ignored) {
      }

      try {
         pixelFormatIndices[PixelFormat.PIXEL_24BPP_BGR.ordinal()] = 4;
      } catch (NoSuchFieldError ignored) {
      }

      try {
         pixelFormatIndices[PixelFormat.PIXEL_32BPP_BGRA.ordinal()] = 5;
      } catch (NoSuchFieldError ignored) {
      }

      try {
         pixelFormatIndices[PixelFormat.PIXEL_32BPP_BGR.ordinal()] = 6;
      } catch (NoSuchFieldError ignored) {
      }

      try {
         pixelFormatIndices[PixelFormat.PIXEL_8BPP_GRAYSCALE.ordinal()] = 7;
      } catch (NoSuchFieldError ignored) {
      }

      try {
         pixelFormatIndices[PixelFormat.PIXEL_16BPP_GRAYSCALE_ALPHA.ordinal()] = 8;
      } catch (NoSuchFieldError ignored) {
      }

      try {
         pixelFormatIndices[PixelFormat.PIXEL_32BPP_CMYK.ordinal()] = 9;
      } catch (NoSuchFieldError ignored) {
      }

      try {
         pixelFormatIndices[PixelFormat.PIXEL_16BPP_GRAYSCALE.ordinal()] = 10;
      } catch (NoSuchFieldError ignored) {
      }

      try {
         pixelFormatIndices[PixelFormat.PIXEL_48BPP_BGR.ordinal()] = 11;
      } catch (NoSuchFieldError ignored) {
      }

      try {
         pixelFormatIndices[PixelFormat.PIXEL_64BPP_BGRA.ordinal()] = 12;
      } catch (NoSuchFieldError ignored) {
      }

   }
}
