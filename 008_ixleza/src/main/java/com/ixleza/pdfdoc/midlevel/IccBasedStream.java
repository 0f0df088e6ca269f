package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.util.Arrays;

@AtalaInternal
public class IccBasedStream extends MacResourceFork implements ColorSpace
{
   private int componentCount = 1;
   private ColorSpaceType alternate = ColorSpaceType.DEVICE_GRAY;
   private double[] range = null;
   private MacResourceFork metadata = null;
   
   
   @Override
   public void toStream(PdfReference reference, PdfDocumentWriter writer)
   {
      super.toStream(reference, writer);
   }
   
   @Override
   public boolean equals(Object obj)
   {
      if (obj == null)
         return false;
      if (! (obj instanceof IccBasedStream))
         return false;
      IccBasedStream rv = (IccBasedStream) obj;
      return (this.componentCount == rv.componentCount) && 
             (this.alternate == rv.alternate) &&
             Arrays.equals(this.range, rv.range);
   }
   
   @Override
   public int hashCode()
   {
      return this.componentCount +
             this.alternate.value() +
             Arrays.hashCode(this.range);
   }
   
   @Override
   public void initializeFromPdfDictionary(PdfDictionary2 dict)
   {
      if (dict instanceof MacResourceFork)
      {
         MacResourceFork rfork = (MacResourceFork) dict;
         this.setDecodeParms(rfork.getDecodeParms());
         this.setF(rfork.getF());
         this.setFDecodeParms(rfork.getFDecodeParms());
         this.setFFilter(rfork.getFFilter());
         this.setFilter(rfork.getFilter());
         this.setStream(rfork.getStream());
         this.setLength(rfork.getLength());
         this.setOffset(rfork.getOffset());
      }
      PdfNumber2 comp = (PdfNumber2) dict.getExtraEntries().get("N");
      this.componentCount = comp != null ? comp.getIValue() : 1;
      this.syncAlternate();
      Object v = dict.getExtraEntries().get(extraEntryKey);
      if ((v != null) && (v instanceof String))
      {
         ColorSpaceType tempType = (ColorSpaceType) ColorSpaceType.NONE.valueof((String) v);
         if (tempType != null)
            this.alternate = tempType;
      }
   }
   
   private void syncAlternate()
   {
      switch(this.componentCount)
      {
         case 3:
            this.alternate = ColorSpaceType.DEVICE_RGB;
            break;
         case 4:
            this.alternate = ColorSpaceType.DEVICE_CMYK;
            break;
         default:
            this.componentCount = 1;
            this.alternate = ColorSpaceType.DEVICE_GRAY;
            break;
      }
   }
   
   
   //---------------------------------------------------------------------------
   //-----------------------------ColorSpace implementation---------------------
   //---------------------------------------------------------------------------
   @Override
   public int getComponents()
   {
      return this.componentCount;
   }
   
   @Override
   public ColorSpaceType getColorSpace()
   {
      return ColorSpaceType.ICC_BASED;
   }

   //---------------------------------------------------------------------------
   //-----------------------------PDF specific properties-----------------------
   //---------------------------------------------------------------------------

   /**
    * The number of color components in the color space.
    * Values other than 3 or 4 are reset to 1 when set.
    */
   @PdfProperty
   public final int getN()
   {
      return this.componentCount;
   }

   public final void setN(int value)
   {
      this.componentCount = value;
      this.syncAlternate();
   }

   /**
    * An alternate color space for the colorspace if it is not supported.
    */
   @PdfProperty(flags = 12)
   public final ColorSpaceType getAlternate()
   {
      return this.alternate;
   }

   public final void setAlternate(ColorSpaceType value)
   {
      this.alternate = value;
   }

   public static ColorSpaceType defaultAlternate()
   {
      return ColorSpaceType.NONE;
   }

   /**
    * The range of the color components, as a PDF array of
    * 2 * n_colorcomponents values.
    */
   @PdfProperty(flags = 4)
   public final double[] getRange()
   {
      return this.range;
   }

   public final void setRange(double[] value)
   {
      this.range = value;
   }

   /**
    * Data for the metadata on the color space.
    */
   @PdfProperty(
         flags = 4,
         version = 1.4)
   public final MacResourceFork getMetadata()
   {
      return this.metadata;
   }

   /**
    * Data for the metadata on the color space.
    */
   public final void setMetadata(MacResourceFork value)
   {
      this.metadata = value;
   }
   
   //---------------------------------------------------------------------------
   //-----------------------------Internal properties---------------------------
   //---------------------------------------------------------------------------

   /**
    * The type of this colorspace
    */
   @PdfProperty(flags = 12)
   public final ColorSpaceType getAtalCS()
   {
      return ColorSpaceType.ICC_BASED;
   }
   
   
   private static final String extraEntryKey;
   static
   {
      // XOR with a five-character key; the first character is always processed
      char[] charArray = "\u0003\u0009$VF,\u0004$V".toCharArray(); // Alternate
      int i = 0;
      while (i < charArray.length)
      {
         char c;
         switch (i % 5)
         {
         case 0:
            c = 0x42;
            break;
         case 1:
            c = 0x65;
            break;
         case 2:
            c = 0x50;
            break;
         case 3:
            c = 0x33;
            break;
         default:
            c = 0x34;
         }
         charArray[i] ^= c;
         i++;
      }
      extraEntryKey = new String(charArray).intern();
      
   }
}
