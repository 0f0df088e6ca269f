/*
 * Maps five PixelFormat ordinals to case numbers 1 to 5 in the listed order; every other format
 * keeps 0, as does a constant missing at run time, whose NoSuchFieldError is caught so the
 * remaining entries still load.
 */
package com.ixleza.imaging.imageprocessing.document;

import com.ixleza.imaging.PixelFormat;

/**
 * An enum switch mapping class
 */
class PixelFormatMap {
   static final int[] ordinals = new int[PixelFormat.values().length];
   
   static {
      try {
         ordinals[PixelFormat.PIXEL_1BPP_INDEXED.ordinal()] = 1;
      } catch (NoSuchFieldError ex) {
         /* Swallow */
      }
      try {
         ordinals[PixelFormat.PIXEL_8BPP_INDEXED.ordinal()] = 2;
      } catch (NoSuchFieldError ex) {
         /* Swallow */
      }
      try {
         ordinals[PixelFormat.PIXEL_4BPP_INDEXED.ordinal()] = 3;
      } catch (NoSuchFieldError ex) {
         /* Swallow */
      }
      try {
         ordinals[PixelFormat.PIXEL_16BPP_GRAYSCALE.ordinal()] = 4;
      } catch (NoSuchFieldError ex) {
         /* Swallow */
      }
      try {
         ordinals[PixelFormat.PIXEL_16BPP_GRAYSCALE_ALPHA.ordinal()] = 5;
      } catch (NoSuchFieldError ex) {
         /* Swallow */
      }
   }
}
