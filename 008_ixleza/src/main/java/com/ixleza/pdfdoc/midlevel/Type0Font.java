package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.internals.PdfList;
import com.ixleza.products.AtalaInternal;

/**
 * A composite font dictionary (/Subtype /Type0): its single descendant CIDFont and CMap encoding.
 */
@AtalaInternal
public class Type0Font extends PdfFont
{
   private String baseFont;
   private PdfList descendantFonts = new PdfList();

   public Type0Font()
   {
      super(FontSubtype.TYPE0);
   }

   @PdfProperty(flags = 8)
   public final String getBaseFont()
   {
      return baseFont;
   }

   public final void setBaseFont(String value)
   {
      baseFont = value;
   }

   /** A one-element array holding the descendant {@link CIDFont}. */
   @PdfProperty
   public final PdfList getDescendantFonts()
   {
      return descendantFonts;
   }

   public final void setDescendantFonts(PdfList value)
   {
      descendantFonts = value;
   }

   @Override
   public String getUsefulFontName()
   {
      return baseFont;
   }
}
