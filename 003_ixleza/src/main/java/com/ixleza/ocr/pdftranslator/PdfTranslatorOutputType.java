package com.ixleza.ocr.pdftranslator;

/**
 * What a page of the translated PDF holds: the recognized text, the page image, or both.
 */
public enum PdfTranslatorOutputType
{
  /**
   * Reordering these constants changes their ordinal() values and their compareTo order.
   */
  TEXT_ONLY,
  TEXT_UNDER_IMAGE,
  TEXT_AND_IMAGES,
  IMAGES_ONLY,
  TEXT_AND_CLIPPED_IMAGE
}
