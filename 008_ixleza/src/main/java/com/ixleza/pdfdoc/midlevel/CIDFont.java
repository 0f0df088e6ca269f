package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.internals.PdfList;
import com.ixleza.products.AtalaInternal;

/**
 * A CIDFont dictionary (descendant of a Type0 font): font descriptor, default width DW and
 * the width array W of the forms "c [w1 w2 ...]" and "c1 c2 w".
 */
@AtalaInternal
public class CIDFont extends PdfFont
{
   private String baseFont;
   private FontDescriptor fontDescriptor;
   private int dw = defaultDW();
   private PdfList w = null;

   public CIDFont()
   {
      this(FontSubtype.CID_FONT_TYPE2);
   }

   public CIDFont(FontSubtype subtype)
   {
      super(subtype);
   }

   public static int defaultDW()
   {
      return 1000;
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

   @PdfProperty(flags = 1)
   public final FontDescriptor getFontDescriptor()
   {
      return fontDescriptor;
   }

   public final void setFontDescriptor(FontDescriptor value)
   {
      fontDescriptor = value;
   }

   @PdfProperty(flags = 12)
   public final int getDW()
   {
      return dw;
   }

   public final void setDW(int value)
   {
      dw = value;
   }

   @PdfProperty(flags = 4)
   public final PdfList getW()
   {
      return w;
   }

   public final void setW(PdfList value)
   {
      w = value;
   }

   @Override
   public String getUsefulFontName()
   {
      return baseFont;
   }
}
