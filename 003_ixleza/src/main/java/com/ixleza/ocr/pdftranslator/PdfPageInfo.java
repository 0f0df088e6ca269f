/*
 * Per-page PDF output settings plus the page and thumbnail image tickets. The no-argument
 * constructor keeps the field defaults, while the PdfTranslator constructor copies five settings
 * from the translator so that one page can then be changed on its own.
 */
package com.ixleza.ocr.pdftranslator;

import com.ixleza.imaging.Color;
import com.ixleza.pdfdoc.geometry.PdfPoint;

import java.io.Serializable;

public class PdfPageInfo implements Serializable
{
  private static final long serialVersionUID = 1L;
  
  /**
   * Both image tickets are transient, so a deserialized copy comes back with them null and they
   * must be set again.
   */
  private transient PdfImageTicket pageImage = null;
  transient PdfImageTicket thumbnailImage = null;
  /**
   * Has no default: it is null until setPdfPageSize is called, and that setter rejects null.
   */
  PdfPoint pdfPageSize;
  /**
   * The defaults are text and images, the document's text color in use, black text, no compression
   * selector, and thumbnails on.
   */
  private PdfTranslatorOutputType outputType = PdfTranslatorOutputType.TEXT_AND_IMAGES;
  private boolean useDocumentTextColor = true;
  private Color textColor = Color.fromAwtColor(java.awt.Color.black);
  private PdfCompressionSelector compressionSelector = null;
  private boolean generateThumbnails = true;

  public PdfPageInfo()
  {

  }
  
  /**
   * The translator must not be null. Field initializers run first, then the five copied values
   * replace them; page size and image tickets stay unset.
   */
  public PdfPageInfo(PdfTranslator translator)
  {
    this.outputType = translator.getOutputType();
    this.useDocumentTextColor = translator.getUseDocumentTextColor();
    this.textColor = translator.getTextColor();
    this.compressionSelector = translator.getCompressionSelector();
    this.generateThumbnails = translator.getGenerateThumbnails();
  }
  
  public final PdfImageTicket getPageImage()
  {
    return pageImage;
  }

  public final void setPageImage(PdfImageTicket value)
  {
    pageImage = value;
  }

  public final PdfImageTicket getThumbnailImage()
  {
    return thumbnailImage;
  }

  public final void setThumbnailImage(PdfImageTicket value)
  {
    thumbnailImage = value;
  }

  public final PdfPoint getPdfPageSize()
  {
    return pdfPageSize;
  }
  
  public final void setPdfPageSize(PdfPoint value)
  {
    if (value == null)
      throw new IllegalArgumentException();

    pdfPageSize = value;
  }

  public final PdfTranslatorOutputType getOutputType()
  {
    return outputType;
  }
  
  public final void setOutputType(PdfTranslatorOutputType value)
  {
    if (value == null)
      throw new IllegalArgumentException();
    outputType = value;
  }

  public final boolean getUseDocumentTextColor()
  {
    return useDocumentTextColor;
  }
  
  public final void setUseDocumentTextColor(boolean value)
  {
    useDocumentTextColor = value;
  }

  public final Color getTextColor()
  { 
    return textColor;
  }
  
  /**
   * Unlike setPdfPageSize and setOutputType, this setter and setCompressionSelector accept null.
   */
  public final void setTextColor(Color value)
  {
    textColor = value;
  }

  
  /// <summary>
  /// This selector is used to choose the image compression
  /// for a page based on the image's pixel format.
  /// </summary>
  public final PdfCompressionSelector getCompressionSelector()
  {
    return compressionSelector;
  }
  
  public final void setCompressionSelector(PdfCompressionSelector value)
  {
    compressionSelector = value;
  }
  
  /// <summary>
  /// Indicates whether to generate thumbnails in the converted PDF document.
  /// The default is true.
  /// </summary>
  public final boolean getGenerateThumbnails()
  {
    return generateThumbnails;
  }
  
  public final void setGenerateThumbnails(boolean value)
  {
    generateThumbnails = value;
  }
  
}
