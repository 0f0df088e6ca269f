/*
 * Pairs each public compression choice with the internal CompressionFilter of the same name; LZW
 * and RUN_LENGTH have no counterpart here, so PdfTranslator.bestCompression falls back to FLATE
 * when one of those is suggested.
 */
package com.ixleza.ocr.pdftranslator;

import com.ixleza.pdfdoc.midlevel.CompressionFilter;

/**
 * The compression of a page image in the translated PDF.
 */
public enum PdfImageCompressionType
{
  NONE(CompressionFilter.NONE),
  CCITT_GROUP_4(CompressionFilter.CCITT_GROUP_4),
  FLATE(CompressionFilter.FLATE),
  DCT(CompressionFilter.DCT),
  JBIG2(CompressionFilter.JBIG2),
  JPX(CompressionFilter.JPX);

  private final CompressionFilter filter;

  private PdfImageCompressionType(CompressionFilter filter)
  {
    this.filter = filter;
  }

  public CompressionFilter toMLBitmapCompressionType()
  {
    return filter;
  }
}
