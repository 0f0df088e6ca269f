package com.ixleza.pdfdoc.midlevel.truetypeparser;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.PdfExceptions;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * A parsed TrueType font.
 */
@AtalaInternal
public class TrueTypeFont {

   private TrueTypeParser parser;

   private HeadTable head;
   private HheaTable hhea;
   private HmtxTable hmtx;
   private CmapTable cmap;
   private Os2Table os2;
   private PostTable post;
   private MaximumProfileTable maxp;
   private boolean trueType;
   private boolean postScript;

   /**
    * Construct a {@link TrueTypeFont} object from a stream.
    * 
    * @param stream - the ImageInputStream of the font
    */
   public TrueTypeFont(ImageInputStream stream) {
      if (stream == null)
         throw new IllegalArgumentException(messages[2]);   
      try {
         parser = new TrueTypeParser();

         if (!parser.parse(stream))
            throw new PdfException(messages[13]);

         if (!parser.containsAllTableDirectories(messages[7],
               messages[16],
               messages[11],
               messages[19],
               messages[17],
               messages[18],
               messages[1]
                                                 ))
            throw new PdfException(messages[5]);

         head = getRequiredTable(parser, stream, messages[10], HeadTable.class);

         cmap = getRequiredTable(parser, stream, messages[6], CmapTable.class);
         hhea = getRequiredTable(parser, stream, messages[20], HheaTable.class);
         hmtx = parser.getHorizontalMetrics(stream);

         if (hmtx == null)
            throw new PdfException(messages[15]);
         
         os2 = getRequiredTable(parser, stream, messages[8], Os2Table.class);
         maxp = getRequiredTable(parser, stream, messages[12], MaximumProfileTable.class);
         post = getRequiredTable(parser, stream, messages[14], PostTable.class);
         
         stream.seek(0);
         trueType = parser.containsTableDirectory(messages[4]);

         postScript = parser.containsTableDirectory(messages[3]);
      }
      catch (IOException e) {
         PdfExceptions.exception(messages[9], e);
      }
   }

   /**
    * Read a required table directory as the class designated by the passed in class clazz.
    * 
    * @param parser - the parser
    * @param stream - the stream to parse
    * @param tableDirName - the required table directory.
    * @param clazz - the class requested for the return type
    * @return the clazz loaded from the directory table
    * @throws IOException - stream read errors
    */
   @SuppressWarnings("unchecked")
   private static <T> T getRequiredTable(TrueTypeParser parser, ImageInputStream stream, String tableDirName,
         Class<T> clazz) throws IOException {
      T value = (T) parser.getTableDirectoryAs(stream, tableDirName, clazz);

      if (value == null)
         throw new PdfException(String.format(messages[0], tableDirName));

      return value;
   }

   /**
    * Returns the passed in value converted to the PDF Font Space Units.
    * 
    * @param value - the value to be converted (from the 'glyph' space of the font)
    * @return the converted value
    */
   public double toPdfFontSpaceUnits(int value) {
      if (head.unitsPerEm == 1000)
         return value;

      return (value * 1000.0d) / (double) head.unitsPerEm;
   }

   /**
    * Returns the passed in value converted to the PDF Font Space.
    * 
    * @param value - the value to be converted (from the 'glyph' space of the font)
    * @return the converted value
    */
   public double toPdfFontSpaceUnits(double value) {
      if (head.unitsPerEm == 1000)
         return value;

      return (value * 1000.0d) / (double) head.unitsPerEm;
   }

   /**
    * Returns the glyph index for the passed in charCode, or 0 when the charCode lies outside the
    * font's character range.
    * 
    * @param charCode - the char number (character code) to lookup
    * @return the glyph index
    */
   public int mapToGlyphId(char charCode) {
      int index = 0;
      if (charCode >= os2.usFirstCharIndex && charCode < os2.usLastCharIndex)
         index = cmap.mapToGlyphID(charCode);

      return index;
   }

   /**
    * Returns the character width of the charCode's glyphID passed in.
    * 
    * @param charCode - the character number to lookup
    * @return the width of the character specified by charCode
    */
   public double charWidth(char charCode) {
      int glyphID = mapToGlyphId(charCode);

      if (glyphID < hmtx.hMetrics.length)
         return hmtx.hMetrics[glyphID].advanceWidth;

      return hmtx.hMetrics[hmtx.hMetrics.length - 1].advanceWidth;
   }

   /**
    * Returns the specified charCode width converted to PDF Font Space Units.
    * 
    * @param charCode - the character number to lookup
    * @return the width of the character specified by charCode converted into PDF Font Space Units
    */
   public double pdfFontSpaceCharWidth(char charCode) {
      return toPdfFontSpaceUnits(charWidth(charCode));
   }

   /**
    * Returns the font parser.
    * 
    * @return the parser associated with the font
    */
   public final TrueTypeParser getParser() {
      return parser;
   }

   /**
    * Returns the HeadTable of the parsed font.
    * 
    * @return the HeadTable of the parsed font
    */
   public final HeadTable getHead() {
      return head;
   }

   /**
    * Returns the HheaTable of the parsed font.
    * 
    * @return the HheaTable of the parsed font
    */
   public final HheaTable getHhead() {
      return hhea;
   }

   /**
    * Returns the HmtxTable of the parsed font. 
    * 
    * @return the HmtxTable of the parsed font
    */
   public final HmtxTable getHmtx() {
      return hmtx;
   }

   /**
    * Returns the CmapTable of the parsed font.
    * 
    * @return the CmapTable of the parsed font 
    */
   public final CmapTable getCmap() {
      return cmap;
   }

   /**
    * Returns the Os2Table of the parsed font.
    * 
    * @return the Os2Table of the parsed font
    */
   public final Os2Table getOs2() {
      return os2;
   }

   /**
    * Returns the PostTable of the parsed font.
    * 
    * @return the PostTable of the parsed font
    */
   public final PostTable getPost() {
      return post;
   }

   /**
    * Returns the MaximumProfileTable of the parsed font.
    * 
    * @return the MaximumProfileTable of the parsed font.
    */
   public final MaximumProfileTable getMaxp() {
      return maxp;
   }

   /**
    * Returns whether the font is a TrueType font.
    * 
    * @return true if the parsed font is a TrueType font
    */
   public final boolean isTrueType() {
      return trueType;
   }

   /**
    * Returns whether the font is a PostScript font.
    * 
    * @return true if the parsed font is a PostScript font
    */
   public final boolean isPostScript() {
      return postScript;
   }

   private static final String[] messages = {
      decode(""),
      decode("d*4R") /* "post" */,
      decode(""),
      decode("W\003\001\006") /* "CFF " */,
      decode("s)>@") /* "glyf" */,
      decode(""),
      decode("w(&V") /* "cmap" */,
      decode("w(&V") /* "cmap" */,
      decode("[\026h\024") /* "OS/2" */,
      decode(""),
      decode("| &B") /* "head" */,
      decode("|-\042G") /* "hhea" */,
      decode("y$?V") /* "maxp" */,
      decode(""),
      decode("d*4R") /* "post" */,
      decode(""),
      decode("| &B") /* "head" */,
      decode("y$?V") /* "maxp" */,
      decode("[\026h\024") /* "OS/2" */,
      decode("|(3^") /* "hmtx" */,
      decode("|-\042G") /* "hhea" */
   };

   /**
    * Reverses the XOR scrambling applied to the message strings.
    */
   private static String decode(String encoded) {
      char[] chars = encoded.toCharArray();
      for (int i = 0; i < chars.length; i++) {
         chars[i] ^= keyAt(i);
      }
      return new String(chars).intern();
   }

   private static int keyAt(int index) {
      switch (index % 5) {
         case 0:
            return 20;
         case 1:
            return 69;
         case 2:
            return 71;
         case 3:
            return 38;
         default:
            return 106;
      }
   }
}
