package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.internals.PdfList;
import com.ixleza.products.AtalaInternal;

/**
 * A simple TrueType font dictionary (/Subtype /TrueType): base font name, first and
 * last character code, the widths of that range and the font descriptor.
 */
@AtalaInternal
public class PdfTrueTypeFont extends PdfFont
{
   private String baseFont;
   private int firstChar = 0;
   private int lastChar = 0;
   private PdfList widths = new PdfList();
   private FontDescriptor fontDescriptor;

   public PdfTrueTypeFont()
   {
      super(FontSubtype.TRUE_TYPE);
   }

   @PdfProperty
   public final String getBaseFont()
   {
      return baseFont;
   }

   public final void setBaseFont(String value)
   {
      baseFont = value;
   }

   @PdfProperty
   public final int getFirstChar()
   {
      return firstChar;
   }

   public final void setFirstChar(int value)
   {
      firstChar = value;
   }

   @PdfProperty
   public final int getLastChar()
   {
      return lastChar;
   }

   public final void setLastChar(int value)
   {
      lastChar = value;
   }

   /** The widths of the codes FirstChar..LastChar, in glyph space (1/1000 em), as Double. */
   @PdfProperty
   public final PdfList getWidths()
   {
      return widths;
   }

   public final void setWidths(PdfList value)
   {
      widths = value;
   }

   @PdfProperty(flags = 1)
   public final FontDescriptor getFontDescriptor()
   {
      return fontDescriptor;
   }

   public final void setFontDescriptor(FontDescriptor value)
   {
      fontDescriptor = value;
   }

   @Override
   public String getUsefulFontName()
   {
      return baseFont;
   }
}
