/*
 * Maps each AutoDeskewCropMode ordinal to a case number, 1 for FULL_CROP and 2 for ORIGINAL_SIZE;
 * a constant missing at run time leaves its slot at 0.
 */
package com.ixleza.imaging.imageprocessing.document;

/**
 * An enum switch mapping class
 */
class AutoDeskewCropModeMap {
   static final int[] ordinals = new int[AutoDeskewCropMode.values().length];
   
   static {
      try {
         ordinals[AutoDeskewCropMode.FULL_CROP.ordinal()] = 1;
      } catch (NoSuchFieldError ex) {
         // Swallow
      }
      try {
         ordinals[AutoDeskewCropMode.ORIGINAL_SIZE.ordinal()] = 2;
      } catch (NoSuchFieldError ex) {
         // Swallow
      }
   }
}
