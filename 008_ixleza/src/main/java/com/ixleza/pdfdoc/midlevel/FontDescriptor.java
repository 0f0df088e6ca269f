/*
 * Models a PDF font descriptor dictionary as typed fields with getters and setters, and the
 * annotated getters mark which values are written out. A private string table is built once when
 * the class loads and supplies the default font name and the key and message used in
 * writeCustomProperty. equals compares every field, while getFontDescHash folds those fields into
 * one int. The repair methods compute ascent, descent and italic angle from TrueType metrics,
 * which loadMetrics reads lazily from the FontFile2 stream and caches, and fall back to the
 * bounding box or zero when no metrics can be read.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfTTFontMetrics;
import com.ixleza.pdfdoc.internals.EnumSetUtil;
import com.ixleza.pdfdoc.internals.EqualityUtil;
import com.ixleza.products.AtalaInternal;

import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.EnumSet;
import java.util.HashMap;

@AtalaInternal
public class FontDescriptor extends PdfDictionary2
{
   private String fontName;
   private String fontFamily;
   /**
    * Fields start at these values, and the static defaultXxx methods below return the same 0 for
    * weight, leading, xHeight, stems and widths.
    */
   private FontStretch fontStretch = FontStretch.NONE;
   private int fontWeight = 0;
   /**
    * Starts with only NON_SYMBOLIC set; setFlags replaces the whole set.
    */
   private EnumSet<FontDescriptorFlag> flags = EnumSet.of(FontDescriptorFlag.NON_SYMBOLIC);
   private Rectangle2D.Float fontBBox = new Rectangle2D.Float();
   private double italicAngle = 0.0;
   private double ascent;
   private double descent;
   private double leading = 0.0;
   private double capHeight;
   private double xHeight = 0.0;
   private double stemV;
   private double stemH = 0.0;
   private double avgWidth = 0.0;
   private double maxWidth = 0.0;
   private double missingWidth = 0.0;
   private FontFileStream fontFile = null;
   private ImageStream fontFile2 = null;
   private FontFile3Stream fontFile3 = null;
   private String charSet = null;
   
   /**
    * Cache filled by loadMetrics; stays null while no FontFile2 stream exists or decoding it
    * throws PdfException.
    */
   private PdfTTFontMetrics metrics;
   
   private static final String[] stringTable;

   /**
    * Runs once at class load, so stringTable is filled before any constructor or
    * writeCustomProperty call can read it.
    */
   static
   {
      String[] encoded = { "", "j=p2\036" /* "Flags" */, "j=p2\036" /* "Flags" */, "", "" };
      stringTable = new String[encoded.length];
      for (int n = 0; n < encoded.length; n++)
         stringTable[n] = decode(encoded[n]);
   }

   // XOR each character with a repeating five-value key
   private static String decode(String s)
   {
      char[] chars = s.toCharArray();
      for (int i = 0; i < chars.length; i++)
      {
         int key;
         switch (i % 5)
         {
            case 0:
               key = 44;
               break;
            case 1:
               key = 81;
               break;
            case 2:
               key = 17;
               break;
            case 3:
               key = 85;
               break;
            default:
               key = 109;
               break;
         }
         chars[i] = (char)(chars[i] ^ key);
      }
      // Interning lets equal decoded strings share one instance.
      return new String(chars).intern();
   }
   
/**
 * Creates a descriptor with the default font name.
 */
   
   public FontDescriptor()
   {
      this(stringTable[4]);
   }

   public FontDescriptor(String fontName)
   {
      this.fontName = fontName;
   }
   
   /**
    * The name comes from StandardFontNames; fontFamily and the other fields keep their initial
    * values.
    */
   public FontDescriptor(StandardFont standardFont)
   {
      this.fontName = StandardFontNames.getStandardFontName(standardFont);
   }

// ---------------------------------------------------------------------------
// public class overrides
// ---------------------------------------------------------------------------

   /** This returns true if the object passed in is a FontDescriptor 
    * and if all of the properties of the FontDescriptor are the same
    * as the properties of this one.
         
    * @param o the object that is to be compared to this object
    * 
    * @return true if the incoming object equals this object
    */

   @Override
   public boolean equals(Object o)
   {
      // Doubles are compared with != below, so 0.0 and -0.0 count as equal while NaN never equals
      // itself.
      if (o == null)
         return false;      
      
      if (!(o instanceof FontDescriptor))
         return false;
      FontDescriptor other = (FontDescriptor)o;

      if (!EqualityUtil.equals(fontName, other.fontName))
         return false;
      if (!EqualityUtil.equals(fontFamily, other.fontFamily))
         return false;
      if (fontStretch != other.fontStretch)
         return false;
      if (fontWeight != other.fontWeight)
         return false;
      if (!flags.equals(other.flags))
         return false;
      if (!fontBBox.equals(other.fontBBox))
         return false;
      if (italicAngle != other.italicAngle)
         return false;
      if (ascent != other.ascent)
         return false;
      if (descent != other.descent)
         return false;
      if (leading != other.leading)
         return false;
      if (capHeight != other.capHeight)
         return false;
      if (xHeight != other.xHeight)
         return false;
      if (stemV != other.stemV)
         return false;
      if (stemH != other.stemH)
         return false;
      if (avgWidth != other.avgWidth)
         return false;
      if (maxWidth != other.maxWidth)
         return false;
      if (missingWidth != other.missingWidth)
         return false;
      if (!EqualityUtil.equals(charSet, other.charSet))
         return false;
      // Font file streams are compared by reference, not by content.
      if (!sameFontFiles(other))
         return false;
          
      return true;
   }
   
   /**
    * ORs each flag's value() into one int, so an empty set gives 0.
    */
   private int flagsValue(EnumSet<FontDescriptorFlag> flags)
   {
      int result = 0;      
      for (FontDescriptorFlag flag : flags)
         result |= flag.value();
      
      return result;
   }
   
   /**
    * Sums the hash codes and numeric fields; int overflow simply wraps. Doubles are scaled then
    * truncated, so an ascent of 718.5 adds 71850 and italicAngle is scaled by 1000 instead of 100.
    */
   public int getFontDescHash()
   {
      int result = 0;
      result = ((fontName == null) ? 0 : fontName.hashCode()) 
             + ((fontFamily == null) ? 0 : fontFamily.hashCode()) 
             + fontStretch.value()
             + fontWeight
             + flagsValue(flags)
             + fontBBox.hashCode() 
             + (int)(italicAngle * 1000)
             + (int)(ascent * 100) 
             + (int)(descent * 100) 
             + (int)(leading * 100) 
             + (int)(capHeight * 100)
             + (int)(xHeight * 100)
             + (int)(stemV * 100)
             + (int)(stemH * 100)
             + (int)(avgWidth * 100)
             + (int)(maxWidth * 100)
             + (int)(missingWidth * 100)
             + ((charSet == null) ? 0 : charSet.hashCode()) 
             + fontFileLengths();
      
      return result;
   }
   
   /**
    * Adds Length plus Length1, Length2 and Length3 for each non-null font file stream; absent
    * streams add 0.
    */
   private int fontFileLengths()
   {
      int result = 0;
      
      result += ((fontFile == null) ? 0 : (int)fontFile.getLength().getValue() 
             + fontFile.getLength1() + fontFile.getLength2() + fontFile.getLength3());
      result += ((fontFile2 == null) ? 0 : (int)fontFile2.getLength().getValue()
             + fontFile2.getLength1() + fontFile2.getLength2() + fontFile2.getLength3());
      result += ((fontFile3 == null) ? 0 : (int)fontFile3.getLength().getValue()
             + fontFile3.getLength1() + fontFile3.getLength2() + fontFile3.getLength3());
      
      return result;
   }
   
   /**
    * Only the first non-null slot of this descriptor, in the order FontFile, FontFile2, FontFile3,
    * is checked, by reference. The other descriptor's slots are examined only when all three of
    * this one's are null, and then any non-null slot there means not equal.
    */
   private boolean sameFontFiles(FontDescriptor other)
   {
      if (fontFile != null)
         return (fontFile == other.fontFile);
      if (fontFile2 != null)
         return (fontFile2 == other.fontFile2);
      if (fontFile3 != null)
         return (fontFile3 == other.fontFile3);
     
      if (other.fontFile != null)
         return false;
      if (other.fontFile2 != null)
         return false;
      if (other.fontFile3 != null)
         return false;
     
      return true;
   }

// ---------------------------------------------------------------------------
// protected overrides
// ---------------------------------------------------------------------------

   /** Writes the flag set as a number; any other custom key is rejected.
    * 
    */
   
   @Override
   protected boolean writeCustomProperty(String key, Object value,
         PdfProperty2 annotation,
         HashMap<String, PdfObjectValue> ht, PdfReference parentRef,
         PdfDocumentWriter writer) throws IOException
   {
      // A key that matches table entry 1 gets the flag set converted by EnumSetUtil.intValue and
      // written as a number under table entry 2; any other key throws IllegalArgumentException
      // with the key in its message.
      if (key.equals(stringTable[1]))
      {
         int iFlags = EnumSetUtil.intValue(flags);
         return PdfObjectWriter.writeNumberOptional(stringTable[2],
               iFlags,  parentRef, writer, true);
      }
      throw new IllegalArgumentException(stringTable[0] + key + stringTable[3]);
   }
   
   @PdfProperty(flags=8)
   public PdfType getType()
   {
      return PdfType.FONT_DESCRIPTOR;
   }

   @PdfProperty(flags=8)
   public final String getFontName()
   {
      return fontName;
   }

   public final void setFontName(String fontName)
   {
      this.fontName = fontName;
   }

   @PdfProperty(flags=4, version=1.5)
   public final String getFontFamily()
   {
      return fontFamily;
   }

   public final void setFontFamily(String fontFamily)
   {
      this.fontFamily = fontFamily;
   }

   @PdfProperty(flags=28)
   public final FontStretch getFontStretch()
   {
      return fontStretch;
   }

   public final void setFontStretch(FontStretch fontStretch)
   {
      this.fontStretch = fontStretch;
   }

   @PdfProperty(flags = 20, version=1.5)
   public final int getFontWeight()
   {
      return fontWeight;
   }

   public final void setFontWeight(int fontWeight)
   {
      this.fontWeight = fontWeight;
   }
   
   public static int defaultFontWeight()
   {
      return 0;
   }

   /**
    * Returns the stored set itself, so changes made through it change this descriptor.
    */
   @PdfProperty(flags=2, elementClass=FontDescriptorFlag.class)
   public final EnumSet<FontDescriptorFlag> getFlags()
   {
      return flags;
   }

   public final void setFlags(EnumSet<FontDescriptorFlag> flags)
   {
      // Copying keeps later changes to the caller's set from leaking in; a null argument throws
      // NullPointerException.
      this.flags = EnumSet.copyOf(flags);
   }

   @PdfProperty()
   public final Rectangle2D.Float getFontBBox()
   {
      return fontBBox;
   }

   public final void setFontBBox(Rectangle2D.Float fontBBox)
   {
      this.fontBBox = fontBBox;
   }

   @PdfProperty()
   public final double getItalicAngle()
   {
      return italicAngle;
   }

   public final void setItalicAngle(double italicAngle)
   {
      this.italicAngle = italicAngle;
   }

   /**
    * Gives 0 when no metrics can be loaded; it reads metrics but does not set italicAngle.
    */
   public final double repairItalicAngle()
   {
      PdfTTFontMetrics ttFm = loadMetrics();
      return (ttFm == null)
            ? 0
            : ttFm.getItalicAngle();
   }

   @PdfProperty()
   public final double getAscent()
   {
      return ascent;
   }

   public final void setAscent(double ascent)
   {
      this.ascent = ascent;
   }

   /**
    * Without metrics falls back to the bounding box top; for a box at y=-200 with height 1100,
    * getMaxY gives 900.
    */
   public final double repairAscent()
   {
      PdfTTFontMetrics ttFm = loadMetrics();
      return (ttFm == null)
            ? getFontBBox().getMaxY()
            : ttFm.getAscent();
   }

   @PdfProperty()
   public final double getDescent()
   {
      return descent;
   }

   public final void setDescent(double descent)
   {
      this.descent = descent;
   }

   /**
    * Without metrics uses the bounding box bottom, which is -200 for that same box.
    */
   public final double repairDecent()
   {
      PdfTTFontMetrics ttFm = loadMetrics();
      return (ttFm == null)
            ? getFontBBox().getMinY()
            : ttFm.getDescent();
   }

   @PdfProperty(flags=4)
   public final double getLeading()
   {
      return leading;
   }

   public final void setLeading(double leading)
   {
      this.leading = leading;
   }

   public static double defaultLeading()
   {
      return 0;
   }

   @PdfProperty(flags=4)
   public final double getCapHeight()
   {
      return capHeight;
   }

   public final void setCapHeight(double capHeight)
   {
      this.capHeight = capHeight;
   }

   @PdfProperty(flags=4)
   public final double getXHeight()
   {
      return xHeight;
   }

   public final void setXHeight(double xHeight)
   {
      this.xHeight = xHeight;
   }

   public static double defaultXHeight()
   {
      return 0;
   }

   @PdfProperty(flags=4)
   public final double getStemV()
   {
      return stemV;
   }

   public final void setStemV(double stemV)
   {
      this.stemV = stemV;
   }

   public static double defaultStemV()
   {
      return 0;
   }

   @PdfProperty(flags=4)
   public final double getStemH()
   {
      return stemH;
   }

   public final void setStemH(double stemH)
   {
      this.stemH = stemH;
   }

   public static double defaultStemH()
   {
      return 0;
   }

   @PdfProperty(flags=4)
   public final double getAvgWidth()
   {
      return avgWidth;
   }

   public final void setAvgWidth(double avgWidth)
   {
      this.avgWidth = avgWidth;
   }

   public static double defaultAvgWidth()
   {
      return 0;
   }

   @PdfProperty(flags=4)
   public final double getMaxWidth()
   {
      return maxWidth;
   }

   public final void setMaxWidth(double maxWidth)
   {
      this.maxWidth = maxWidth;
   }

   public static double defaultMaxWidth()
   {
      return 0;
   }

   @PdfProperty(flags=4)
   public final double getMissingWidth()
   {
      return missingWidth;
   }

   public final void setMissingWidth(double missingWidth)
   {
      this.missingWidth = missingWidth;
   }

   public static double defaultMissingWidth()
   {
      return 0;
   }

   @PdfProperty(flags=5)
   public final FontFileStream getFontFile()
   {
      return fontFile;
   }

   public final void setFontFile(FontFileStream fontFile)
   {
      this.fontFile = fontFile;
   }

   @PdfProperty(flags=5)
   public final ImageStream getFontFile2()
   {
      return fontFile2;
   }

   public final void setFontFile2(ImageStream fontFile2)
   {
      this.fontFile2 = fontFile2;
   }

   @PdfProperty(flags=5)
   public final FontFile3Stream getFontFile3()
   {
      return fontFile3;
   }

   public final void setFontFile3(FontFile3Stream fontFile3)
   {
      this.fontFile3 = fontFile3;
   }

   @PdfProperty(flags=4, version=1.1)
   public final String getCharSet()
   {
      return charSet;
   }

   public final void setCharSet(String charSet)
   {
      this.charSet = charSet;
   }
   
   /**
    * Results are cached only after a successful read. A PdfException returns null without caching,
    * so every later call decodes the stream again.
    */
   private PdfTTFontMetrics loadMetrics()
   {
      if (metrics == null)
      {
         // load from the embedded TrueType font file, if there is one
         ImageStream ttFs = getFontFile2();
         if (ttFs != null)
         {
            try
            {
               // The stored stream is decoded first, and PdfTTFontMetrics reads from that decoded
               // image input stream.
               PullStage pSt = ttFs.buildDecodableStream();
               metrics = new PdfTTFontMetrics(pSt.toImageInputStream());
            }
            catch (PdfException e)
            {
               return null;
            }
         }
         else
            return null;
      }

      return metrics;   
   }
}
