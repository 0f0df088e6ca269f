/*
 * Maps the six PdfCompressionType constants listed to case numbers 1 to 6, indexed by ordinal;
 * unlisted constants read 0, and a constant missing at run time is skipped through the caught
 * NoSuchFieldError.
 */
package com.ixleza.imaging.codec.pdf;

class PdfCompressionTypeMap {

  static final int[] index;

  static {
    index = new int[PdfCompressionType.values().length];

    try {
      index[PdfCompressionType.CCITT_GROUP_4.ordinal()] = 1;
    } catch (NoSuchFieldError nsfe) {
      ;
    }
    try {
      index[PdfCompressionType.DEFLATE.ordinal()] = 2;
    } catch (NoSuchFieldError nsfe) {
      ;
    }
    try {
      index[PdfCompressionType.JBIG_2.ordinal()] = 3;
    } catch (NoSuchFieldError nsfe) {
      ;
    }
    try {
      index[PdfCompressionType.JPEG.ordinal()] = 4;
    } catch (NoSuchFieldError nsfe) {
      ;
    }
    try {
      index[PdfCompressionType.JPEG_2000.ordinal()] = 5;
    } catch (NoSuchFieldError nsfe) {
      ;
    }
    try {
      index[PdfCompressionType.NONE.ordinal()] = 6;
    } catch (NoSuchFieldError nsfe) {
      ;
    }
  }
}
