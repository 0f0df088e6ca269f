package com.ixleza.ocr.pdftranslator;

import com.ixleza.pdfdoc.midlevel.ColorSpaceType;

/**
 * The colour space of page image data given to the translator already encoded.
 */
public enum PdfColorSpace
{
  DEVICE_GRAY(ColorSpaceType.DEVICE_GRAY),
  DEVICE_RGB(ColorSpaceType.DEVICE_RGB),
  DEVICE_CMYK(ColorSpaceType.DEVICE_CMYK);

  private final ColorSpaceType colorSpace;

  private PdfColorSpace(ColorSpaceType colorSpace)
  {
    this.colorSpace = colorSpace;
  }

  public ColorSpaceType toMLColorSpace()
  {
    return colorSpace;
  }
}
