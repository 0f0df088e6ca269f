package com.ixleza.imaging.codec.pdf;

import com.ixleza.imaging.codec.CodecCompression;

/** Compression parameters for the PdfEncoder.
 */
public class PdfCodecCompression extends CodecCompression {
    private PdfCompressionType compression;
    private int jpegQuality;
    private double jpeg2000CompressionFactor;

  private void validateQuality(String source, int quality) {
    if (quality <= 0)
      throw new IllegalArgumentException(source + messages[2]);
    if (quality > 100)
      throw new IllegalArgumentException(source + messages[1]);
  }

  /** Create new compression parameters for the PdfEncoder.
   * @param codecType the compression type
   */
  public PdfCodecCompression(PdfCompressionType codecType) {
    setCompression(codecType);
    setJpegQuality(80);
  }

  /** Create new compression parameters for the PdfEncoder.
   * @param codecType the compression type
   * @param quality The JPEG image quality. This value should be between 1 and 100
   */
  public PdfCodecCompression(PdfCompressionType codecType, int quality) {
    this(codecType);
    validateQuality(messages[0], quality);
    jpegQuality = quality;
  }
  
  /** Create new compression parameters for the PdfEncoder.
   * @param codecType the compression type
   * @param compressionFactor The JPEG2000 compression factor.
   */
  public PdfCodecCompression(PdfCompressionType codecType, double compressionFactor) {
    this(codecType);
    jpeg2000CompressionFactor = compressionFactor;
  }

  public final PdfCompressionType getCompression() {
    return compression;
  }

  public final void setCompression(PdfCompressionType pcp)
  {
    this.compression = pcp;
  }

  public final int getJpegQuality() {
    return jpegQuality;
  }

  /**
   * Set the JPEG quality, this value should be between 1 and 100.
   * 1 - specifies lowest quality
   * 100 - specifies maximum quality
   */
  public final void setJpegQuality(int quality) {
    validateQuality(messages[3], quality);
    jpegQuality = quality;
  }

  public final double getJpeg2000CompressionFactor() {
    return jpeg2000CompressionFactor;
  }
  
  /**
   * Set the Jpeg2000 compression factor.
   */
  public final void setJpeg2000CompressionFactor(double compressionFactor) {
    jpeg2000CompressionFactor = compressionFactor;
  }  
  
  private static final String[] messages = {
      decode(""), decode(""), decode(""), decode("")
  };

  // Strings are stored XOR-encoded with a repeating five-value key
  private static String decode(String s) {
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++)
      chars[i] = (char)(chars[i] ^ ((i % 5) == 0 ? 0x3e :
                            ((i % 5) == 1 ? 0x4d :
                             ((i % 5) == 2 ? 0x5b :
                              ((i % 5) == 3 ? 0x8 : 0x7d)))));
    return (new String(chars)).intern();
  }
}
