/*
 * Writes an OcrDocument as a PDF through the document writer, one PDF page for each recognized
 * page. translate creates the page tree, then for each page builds a PdfPageInfo, loads the image
 * and picks its compression, fires the construction event and, unless the page is skipped, writes
 * what makePage builds. makePage writes the words in Helvetica as a content stream, scaling pixel
 * coordinates to points, and draws the image whole or clipped to the image regions. prepare hands
 * out a PageConstructionHandler, and finish does nothing.
 */
package com.ixleza.ocr.pdftranslator;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.codec.pdf.PdfEncoder;
import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.ocr.ForeignTranslator;
import com.ixleza.ocr.OcrDocument;
import com.ixleza.ocr.OcrEngine;
import com.ixleza.ocr.OcrImageRegion;
import com.ixleza.ocr.OcrLine;
import com.ixleza.ocr.OcrPage;
import com.ixleza.ocr.OcrRegion;
import com.ixleza.ocr.OcrTextRegion;
import com.ixleza.ocr.OcrWord;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfStandardType1FontMetrics;
import com.ixleza.pdfdoc.midlevel.ColorSpaceType;
import com.ixleza.pdfdoc.midlevel.MacResourceFork;
import com.ixleza.pdfdoc.midlevel.OutputIntent;
import com.ixleza.pdfdoc.midlevel.PdfCatalog;
import com.ixleza.pdfdoc.midlevel.PdfDictionary2;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.pdfdoc.midlevel.PdfImage;
import com.ixleza.pdfdoc.midlevel.PdfName2;
import com.ixleza.pdfdoc.midlevel.PdfPage;
import com.ixleza.pdfdoc.midlevel.PdfPageTree;

import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import javax.imageio.stream.FileImageOutputStream;
import javax.imageio.stream.ImageOutputStream;

/**
 * Translates recognized documents to PDF. Each page shows its image, read
 * from the input file and compressed as the compression selector chooses
 * (else with the best compression for its pixel format), and holds the
 * recognized words at their places as text: invisible under the image
 * (TEXT_UNDER_IMAGE, the default, which makes the image searchable), visible
 * without it (TEXT_ONLY), visible with the image regions
 * (TEXT_AND_IMAGES, TEXT_AND_CLIPPED_IMAGE); IMAGES_ONLY gives the image
 * alone. Page construction listeners can change or skip each page before it
 * is written. Thumbnails are not generated.
 */
public class PdfTranslator implements ForeignTranslator
{
  private static final String[] SUPPORTED = { "application/pdf" };
  private static final String FONT = "Helvetica";

  private PdfTranslatorOutputType outputType = PdfTranslatorOutputType.TEXT_UNDER_IMAGE;
  private boolean useDocumentTextColor = true;
  private Color textColor = Color.fromAwtColor(java.awt.Color.black);
  private PdfCompressionSelector compressionSelector;
  private ArrayList<PdfPageConstructionListener> listeners = new ArrayList<PdfPageConstructionListener>();

  public boolean supports(String format)
  {
    // Only the first entry, the single one in the array, is compared, ignoring case.
    return SUPPORTED[0].equalsIgnoreCase(format);
  }

  public String[] supported()
  {
    // Returns a copy, so callers cannot change the shared array.
    return SUPPORTED.clone();
  }

  public boolean canStream()
  {
    return true;
  }

  public final PdfTranslatorOutputType getOutputType()
  {
    return outputType;
  }

  public final void setOutputType(PdfTranslatorOutputType value)
  {
    outputType = value;
  }

  /**
   * @return whether the text takes the colour recognized, else the text colour
   */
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

  public final void setTextColor(Color value)
  {
    textColor = value;
  }

  public final PdfCompressionSelector getCompressionSelector()
  {
    return compressionSelector;
  }

  public final void setCompressionSelector(PdfCompressionSelector value)
  {
    compressionSelector = value;
  }

  public final boolean getGenerateThumbnails()
  {
    return false;
  }

  public final void addPdfPageConstructionListener(PdfPageConstructionListener listener)
  {
    listeners.add(listener);
  }

  final void firePageConstructing(PdfPageConstructionEvent event)
  {
    // Listeners are called in the order they were added; PageConstructionHandler also fires events
    // through here.
    for (PdfPageConstructionListener listener : listeners)
      listener.pdfPageConstructingEventOccurred(event);
  }

  /**
   * Makes the output intent of a PDF/A document for its colour space.
   */
  static void configureIntent(OutputIntent intent, ColorSpaceType cs)
  {
    PdfEncoder.populateIntent(intent, cs);
  }

  public Object prepare(OcrEngine engine, OcrDocument document)
  {
    // Returns a handler bound to this translator and document; finish has nothing to release.
    return new PageConstructionHandler(this, document);
  }

  public void finish(OcrEngine engine, OcrDocument document, boolean justDispose, Object translatorState)
  {
  }

  public void translate(OcrEngine engine, OcrDocument document, String inputPath, String outputPath,
      Object translatorState) throws IOException
  {
    File file = new File(outputPath);
    // FileImageOutputStream opens the file for reading and writing without truncating it, so an
    // older, longer file is deleted first to leave no stale bytes after the new document.
    file.delete();
    try (ImageOutputStream out = new FileImageOutputStream(file))
    {
      translate(engine, document, inputPath, out, translatorState);
    }
  }

  /**
   * Writes the document's pages as a PDF document.
   *
   * @param inputPath the image file recognized, a frame a page; may be null
   *        when no page shows an image
   */
  public void translate(OcrEngine engine, OcrDocument document, String inputPath, ImageOutputStream outStream,
      Object translatorState) throws IOException
  {
    PdfDocumentWriter writer = new PdfDocumentWriter(outStream);
    writer.setOutputIntentProvider(new PdfIntentProvider(this));
    // The header is written first; writing of the page tree is held back while pages are added and
    // is released just before the catalog is written at the end.
    writer.writeDocumentHeader();
    PdfPageTree pages = new PdfPageTree();
    pages.getExtraEntries().put("Type", PdfName2.fromString("Pages"));
    pages.setDelayWriting(true);
    PdfStandardType1FontMetrics font = new PdfStandardType1FontMetrics(FONT);
    int index = 0;
    for (OcrPage page : document.getPages())
    {
      PdfPageInfo info = new PdfPageInfo(this);
      Dpi dpi = page.getResolution();
      // Page size in points from pixels and resolution: 2550 pixels at 300 dots per inch are 8.5
      // inches, which is 612 points.
      info.setPdfPageSize(new com.ixleza.pdfdoc.geometry.PdfPoint(PdfEncoder.toPoints(page.getWidth(), dpi.getX(),
          dpi.getUnits()), PdfEncoder.toPoints(page.getHeight(), dpi.getY(), dpi.getUnits())));
      // The image is read from the frame of the input file with the page's index, and only when a
      // path is given and the output type shows an image. A compression selector, if set, chooses
      // from the pixel format.
      if (inputPath != null && info.getOutputType() != PdfTranslatorOutputType.TEXT_ONLY)
      {
        AtalaImage image = new AtalaImage(inputPath, index);
        PdfImageCompressionType compression = info.getCompressionSelector() != null
            ? info.getCompressionSelector().select(image.getPixelFormat()) : bestCompression(image);
        info.setPageImage(new PdfImageTicket(image, compression));
      }
      // The event is fired after the image is attached, so listeners can replace it, change
      // settings or skip the page; index counts every page, whether skipped or not.
      PdfPageConstructionEvent event = new PdfPageConstructionEvent(this, page, info, index++);
      firePageConstructing(event);
      if (!event.getSkipPage())
        writer.writeObjectEarly(makePage(pages, page, info, font, writer));
      // The image is cleared after each page, whether the page was written or skipped.
      if (info.getPageImage() != null)
        info.getPageImage().clearImage();
    }
    PdfCatalog catalog = new PdfCatalog();
    catalog.getExtraEntries().put("Type", PdfName2.fromString("Catalog"));
    catalog.setPages(pages);
    // The hold is lifted here so that the tree, which now lists all its kids, is written with the
    // catalog.
    pages.setDelayWriting(false);
    writer.writeDocument(catalog, false);
    outStream.flush();
  }

  private static PdfImageCompressionType bestCompression(AtalaImage image)
  {
    // Picks the constant whose filter equals the one PdfImage suggests; when none matches, as with
    // LZW or RUN_LENGTH, FLATE is used.
    for (PdfImageCompressionType type : PdfImageCompressionType.values())
      if (type.toMLBitmapCompressionType() == PdfImage.getBestCompression(image))
        return type;
    return PdfImageCompressionType.FLATE;
  }

  /**
   * @return a page of the size given by the page information, drawing its
   *         image and text as the output type says
   */
  private PdfPage makePage(PdfPageTree pages, OcrPage ocrPage, PdfPageInfo info, PdfStandardType1FontMetrics font,
      PdfDocumentWriter writer) throws IOException
  {
    double width = info.getPdfPageSize().getX();
    double height = info.getPdfPageSize().getY();
    // page pixels to points, the y axis turned up
    double sx = width / ocrPage.getWidth();
    double sy = height / ocrPage.getHeight();
    PdfTranslatorOutputType type = info.getOutputType();
    StringBuilder content = new StringBuilder();
    PdfDictionary2 resources = new PdfDictionary2();
    if (type != PdfTranslatorOutputType.IMAGES_ONLY)
    {
      PdfDictionary2 fonts = new PdfDictionary2();
      fonts.getExtraEntries().put("F1", font.getFontHolder().getFont());
      resources.getExtraEntries().put("Font", fonts);
      // Text rendering mode 3 is invisible text, used under the image; mode 0 fills the glyphs so
      // they are seen.
      content.append("BT\n").append(type == PdfTranslatorOutputType.TEXT_UNDER_IMAGE ? 3 : 0).append(" Tr\n");
      for (OcrRegion region : ocrPage.getRegions())
      {
        if (!(region instanceof OcrTextRegion))
          continue;
        for (OcrLine line : ((OcrTextRegion) region).getLines())
        {
          // Each line gets one colour, from its first glyph or from the fixed text colour. A null
          // colour writes no rg, so the previous colour stays in force. Channels of 0–255 become
          // 0–1, so 255 gives 1.
          Color color = info.getUseDocumentTextColor() ? line.getFontColorAt(0) : info.getTextColor();
          if (color != null)
            content.append(num(color.getR() / 255.0)).append(' ').append(num(color.getG() / 255.0)).append(' ')
                .append(num(color.getB() / 255.0)).append(" rg\n");
          for (OcrWord word : line.getWords())
            appendWord(content, word, line.getBaseline(), font, sx, sy, height);
        }
      }
      content.append("ET\n");
    }
    // The image is drawn after the text, so in TEXT_UNDER_IMAGE it covers the invisible text; the
    // image object is written before the page that refers to it.
    if (info.getPageImage() != null && type != PdfTranslatorOutputType.TEXT_ONLY)
    {
      PdfImage image = info.getPageImage().getBitmap();
      writer.writeObjectEarly(image);
      PdfDictionary2 xObjects = new PdfDictionary2();
      xObjects.getExtraEntries().put("Im0", image);
      resources.getExtraEntries().put("XObject", xObjects);
      // The cm matrix scales the unit-square image to the whole page; q and Q keep that change
      // from reaching later operators.
      String draw = "q\n" + num(width) + " 0 0 " + num(height) + " 0 0 cm\n/Im0 Do\nQ\n";
      if (type == PdfTranslatorOutputType.TEXT_AND_IMAGES || type == PdfTranslatorOutputType.TEXT_AND_CLIPPED_IMAGE)
      {
        // the image shows through its regions only
        for (OcrRegion region : ocrPage.getRegions())
        {
          if (!(region instanceof OcrImageRegion))
            continue;
          Rectangle r = region.getBounds();
          // Each image region becomes a clip rectangle (re W n) in points, given by its lower-left
          // corner: y = height - (y + h) × sy, so 792 - (100 + 50) × 0.24 = 756. The full page
          // image is drawn inside it, within its own q/Q.
          content.append("q\n").append(num(r.x * sx)).append(' ').append(num(height - (r.y + r.height) * sy))
              .append(' ').append(num(r.width * sx)).append(' ').append(num(r.height * sy)).append(" re W n\n")
              .append(draw).append("Q\n");
        }
      }
      else
        content.append(draw);
    }
    PdfPage page = new PdfPage();
    page.setParent(pages);
    page.getExtraEntries().put("Type", PdfName2.fromString("Page"));
    page.getExtraEntries().put("MediaBox", new double[] { 0, 0, width, height });
    page.getExtraEntries().put("Resources", resources);
    // The content holds only characters below 256, because appendWord replaces the rest with '?',
    // so ISO-8859-1 turns each character into one byte.
    page.getExtraEntries().put("Contents",
        new MacResourceFork(new ByteArrayImageInputStream(content.toString().getBytes(StandardCharsets.ISO_8859_1))));
    // The page is added to the tree's kids here; the caller writes the page object itself.
    pages.getKids().add(page);
    return page;
  }

  /**
   * Writes a word on its baseline, as high as its bounds and stretched to
   * their width.
   */
  private static void appendWord(StringBuilder content, OcrWord word, int baseline, PdfStandardType1FontMetrics font,
      double sx, double sy, double height)
  {
    Rectangle bounds = word.getBounds();
    String text = word.getText();
    // Words with no text or with an empty box are left out.
    if (text == null || text.isEmpty() || bounds.width <= 0 || bounds.height <= 0)
      return;
    double size = bounds.height * sy;
    double natural = font.measureText(size, text).getX();
    // Tz scales text horizontally in percent. A word 200 pixels wide at 0.24 is 48 points, and if
    // Helvetica at that size measures 40, the stretch is 120. A natural width of zero keeps 100.
    double stretch = natural > 0 ? bounds.width * sx * 100 / natural : 100;
    // A word baseline of 0 or less counts as missing, and the line's baseline is used instead.
    int base = word.getBaseline() > 0 ? word.getBaseline() : baseline;
    content.append("/F1 ").append(num(size)).append(" Tf ").append(num(stretch)).append(" Tz 1 0 0 1 ")
        .append(num(bounds.x * sx)).append(' ').append(num(height - base * sy)).append(" Tm (");
    for (char c : text.toCharArray())
    {
      // Parentheses and backslashes are escaped as PDF literal strings require; characters above
      // 255 become '?'.
      if (c == '(' || c == ')' || c == '\\')
        content.append('\\');
      content.append(c < 256 ? c : '?');
    }
    content.append(") Tj\n");
  }

  private static String num(double value)
  {
    return PdfEncoder.number(value);
  }
}
