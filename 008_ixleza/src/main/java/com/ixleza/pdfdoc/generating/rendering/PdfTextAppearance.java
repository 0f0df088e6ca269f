package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.color.PdfColorConverter;
import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfTextRenderMode;
import com.ixleza.pdfdoc.geometry.PdfTransform;
import com.ixleza.pdfdoc.midlevel.GraphicsState;
import com.ixleza.pdfdoc.midlevel.PdfDisplayListWriter;
import com.ixleza.pdfdoc.midlevel.PdfContentStreamWriter;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;

/**
 * Encapsulates the text state properties of a text block.
 * 
 */
public class PdfTextAppearance
{
   /* Static fields to hold the DEFAULT_* values for various properties.
    * Used throughout this class as references to compare values.
    */
   private static final int DEFAULT_CHARACTER_SPACING = 0;
   private static final int DEFAULT_WORD_SPACING = 0;
   private static final int DEFAULT_HORIZONTAL_SCALING = 100;
   private static final int DEFAULT_LEADING = 0;
   private static final PdfTextRenderMode DEFAULT_RENDER_MODE = PdfTextRenderMode.FILL_TEXT;
   private static final int DEFAULT_RISE = 0;
   private static final int DEFAULT_FONT_SIZE = 0; // obligatory, but put here
                                                   // so we
                                                   // can reset it
   
   private PdfTransform matrix;
   private double characterSpacing;
   private double wordSpacing;
   private double horizontalScaling;
   private double leading;
   private String fontName; // need to validate
   private double fontSize;
   private PdfTextRenderMode renderMode;
   private double rise;
   private PdfColor fillColor; // need to validate
   private PdfColor strokeColor; // need to validate
   
   /**
    * Creates a new PdfTextAppearance with default values.
    */
   public PdfTextAppearance()
   {
      this.setMatrix(PdfTransform.identity());
      this.setCharacterSpacing(DEFAULT_CHARACTER_SPACING);
      this.setWordSpacing(DEFAULT_WORD_SPACING);
      this.setHorizontalScaling(DEFAULT_HORIZONTAL_SCALING);
      this.setLeading(DEFAULT_LEADING);
      // Tf
      this.setRenderMode(DEFAULT_RENDER_MODE);
      this.setRise(DEFAULT_RISE);
      this.setFillColor(PdfColorFactory.fromGray(0.0));
      this.setStrokeColor(null);
      this.setFontSize(DEFAULT_FONT_SIZE);
   }

   /**
    * Creates a new PdfTextAppearance with default values for everything but 
    * fontName and fontSize.
    * @param fontName
    * @param fontSize
    */
   public PdfTextAppearance(String fontName, double fontSize)
   {
      this();
      this.setFontName(fontName);
      this.setFontSize(fontSize);
   }
   
   /**
    * Initializes a new PdfTextAppearance instance from the attributes of the given graphics state.
    *
    * @param state
    */
   @AtalaInternal
   public static PdfTextAppearance fromMLPdfGState(GraphicsState state)
   {
      if (state == null) return null;
      PdfTextAppearance result = new PdfTextAppearance();
      result.setMatrix(state.getTextState().getTm());
      result.setCharacterSpacing(state.getTextState().getTc());
      result.setWordSpacing(state.getTextState().getTw());
      result.setHorizontalScaling(state.getTextState().getTh());
      result.setLeading(state.getTextState().getTl());
      
      result.setFontName(state.getTextState().getTf().getName());
      
      result.setFontSize(state.getTextState().getTfs());
      
      result.setRenderMode(PdfTextRenderMode.valueOf(state.getTextState().getTMode()));
      result.setRise(state.getTextState().getTRise());

      result.setStrokeColor(PdfColorConverter.fromMLPdfColorRepresentation(state.getStrokeColor(), state.getStrokeColorSpace()));
      
      result.setFillColor(PdfColorConverter.fromMLPdfColorRepresentation(state.getFillColor(), state.getFillColorSpace()));
      
      return result;
   }

   /**
    * Returns a DA string.
    */
   @AtalaInternal
   public String toDAString(String fontName)
   {
      PdfDisplayListWriter dlw = new PdfDisplayListWriter();
      dlw.beginText();
      if (this.getStrokeColor() != null)
         dlw.setStrokeColor(this.getStrokeColor());

      if (this.getFillColor() != null)
         dlw.setColor(this.getFillColor());

      dlw.setFont(fontName, this.getFontSize());

      if (!this.isMatrixDefault())
         dlw.textTransform(this.getMatrix());

      if (this.getCharacterSpacing() != DEFAULT_CHARACTER_SPACING)
         dlw.setCharSpacing(this.getCharacterSpacing());

      if (this.getWordSpacing() != DEFAULT_WORD_SPACING)
         dlw.setWordSpacing(this.getWordSpacing());

      if (this.getHorizontalScaling() != DEFAULT_HORIZONTAL_SCALING)
         dlw.setTextHorizontalScalePercentage(this.getHorizontalScaling());

      if (this.getLeading() != DEFAULT_LEADING)
         dlw.setTextLeading(this.getLeading());

      if (this.getRenderMode() != DEFAULT_RENDER_MODE)
         dlw.setTextRenderingMode(this.getRenderMode().toMLTextRenderMode());

      if (this.getRise() != DEFAULT_RISE)
         dlw.setTextRise(this.getRise());

      MemoryImageOutputStream buffer = new MemoryImageOutputStream();
      PdfContentStreamWriter csw = new PdfContentStreamWriter(buffer);
      
      // Drop the leading begin-text entry so the DA string holds only the state operators.
      dlw.getDisplayList().remove(0);
      
      try
      {
      dlw.getDisplayList().rip(csw);
      byte[] bytes = buffer.toArray();
         return new String(bytes, lookupStrings[0]);
      }
      catch (IOException e)
      {
         // charset not supported
         return null;
      }
   }

   @AtalaInternal
   public boolean isStroked()
   {
      return this.getRenderMode() == PdfTextRenderMode.FILL_THEN_STROKE_TEXT
         || this.getRenderMode() == PdfTextRenderMode.FILL_STROKE_TEXT_AND_CLIP
         || this.getRenderMode() == PdfTextRenderMode.STROKE_TEXT
         || this.getRenderMode() == PdfTextRenderMode.STROKE_TEXT_AND_CLIP;
   }

   @AtalaInternal
   public boolean IsFilled()
   {
      return this.getRenderMode() == PdfTextRenderMode.FILL_STROKE_TEXT_AND_CLIP
         || this.getRenderMode() == PdfTextRenderMode.FILL_TEXT
         || this.getRenderMode() == PdfTextRenderMode.FILL_TEXT_AND_CLIP
         || this.getRenderMode() == PdfTextRenderMode.FILL_THEN_STROKE_TEXT;
   }

   @AtalaInternal
   public boolean isMatrixDefault()
   {
      // NOTE: can't call: "return this.getMatrix() == default"
      //    if we want to update default value
      return this.getMatrix().isIdentity();
   }
   
   /**
    * Gets the text matrix.
    * @return the text matrix
    */
   public final PdfTransform getMatrix()
   {
      return this.matrix;
   }
   
   /**
    * Sets the text matrix.
    * @param matrix the matrix to set
    */
   public final void setMatrix(PdfTransform matrix)
   {
      this.matrix = matrix;
   }
   
   @AtalaInternal
   public boolean isCharacterSpacingDefault()
   {
      return this.getCharacterSpacing() == DEFAULT_CHARACTER_SPACING;
   }
   
   /**
    * Gets the additional space between characters in unscaled text space.
    */
   public final double getCharacterSpacing()
   {
      return this.characterSpacing;
   }
   
   /**
    * Sets the additional space between characters in unscaled text space.
    * @param value the character spacing
    */
   public final void setCharacterSpacing(double value)
   {
      this.characterSpacing = value;
   }
   
   @AtalaInternal
   public boolean isWordSpacingDefault()
   {
      return this.getWordSpacing() == DEFAULT_WORD_SPACING;
   }

   /**
    * Gets the additional space between words in unscaled text space.
    */
   public final double getWordSpacing()
   {
      return this.wordSpacing;
   }
   
   /**
    * Sets the additional space between words in unscaled text space.
    * @param value the word spacing
    */
   public final void setWordSpacing(double value)
   {
      this.wordSpacing = value;
   }

   @AtalaInternal
   public boolean isHorizontalScalingDefault()
   {
      return this.getHorizontalScaling() == DEFAULT_HORIZONTAL_SCALING;
   }

   /**
    * Gets the additional horizontal scaling factor for rendered text.
    */
   public final double getHorizontalScaling()
   {
      return this.horizontalScaling;
   }
   
   /**
    * Sets the additional horizontal scaling factor for rendered text.
    * @param value the horizontal scaling as a percentage
    */
   public final void setHorizontalScaling(double value)
   {
      this.horizontalScaling = value;
   }
   
   @AtalaInternal
   public boolean isLeadingDefault()
   {
      return this.getLeading() == DEFAULT_LEADING;
   }

   /**
    * Gets the text leading.
    */
   public final double getLeading()
   {
      return this.leading;
   }
   
   /**
    * Sets the text leading.
    * @param value the leading
    */
   public final void setLeading(double value)
   {
      this.leading = value;
   }
   
   @AtalaInternal
   public boolean isFontNameDefault()
   {
      return false; // we have to return that it is not default to protect
                    // ourselves elsewhere
   }
   
   /**
    * Gets the font name.
    */
   public final String getFontName()
   {
      return this.fontName;
   }
   
   /**
    * Sets the FontName stored in this TextAppearance.  Currently, no validation
    * is performed on the value set.
    * TODO: need to validate against font dictionary
    * @param fontName
    */
   public final void setFontName(String fontName)
   {
      this.fontName = fontName;
   }
   
   @AtalaInternal
   public boolean isFontSizeDefault()
   {
      return false; // we have to return that it is not default to protect
                    // ourselves elsewhere
   }

   /**
    * Gets the font size in unscaled text space.
    */
   public final double getFontSize()
   {
      return this.fontSize;
   }

   /**
    * Sets the font size in unscaled text space.
    * @param value the font size
    */
   public final void setFontSize(double value)
   {
      this.fontSize = value;
   }

   @AtalaInternal
   public boolean isRenderModeDefault()
   {
      return this.getRenderMode() == DEFAULT_RENDER_MODE;
   }

   /**
    * Gets the text rendering mode, as defined by PDF 32000-1:2008. 
    */
   public final PdfTextRenderMode getRenderMode()
   {
      return this.renderMode;
   }
   
   /**
    * Sets the text rendering mode, as defined by PDF 32000-1:2008.
    * @param value Text rendering mode
    */
   public final void setRenderMode(PdfTextRenderMode value)
   {
      this.renderMode = value;
   }
   
   @AtalaInternal
   public boolean isRiseDefault()
   {
      return this.getRise() == DEFAULT_RISE;
   }

   /**
    * Gets the vertical offset from the baseline for rendered text.
    */
   public final double getRise()
   {
      return this.rise;
   }
   
   /**
    * Sets the vertical offset from the baseline for rendered text.
    * @param value Text rise in unscaled text space.
    */
   public final void setRise(double value)
   {
      this.rise = value;
   }

   /**
    * Derives from RenderMode whether or not a fill color exists.
    */
   @AtalaInternal
   public boolean needsFillColor()
   {
      String mode = this.getRenderMode().toString().toLowerCase();
      return mode.contains(lookupStrings[1]);
   }
   
   /**
    * Gets the FillColor of the pdf text appearance.
    */
   public final PdfColor getFillColor()
   {
      return this.fillColor;
   }
   
   /**
    * Sets the FillColor of the pdf text appearance.
    * @param value the fill color
    */
   public final void setFillColor(PdfColor value)
   {
      this.fillColor = value;
   }

   /**
    * Derives from RenderMode whether or not a stroke color exists.
    */
   @AtalaInternal
   public boolean needsStrokeColor()
   {
      String mode = this.getRenderMode().toString().toLowerCase();
      return mode.contains(lookupStrings[2]);
   }
   
   /**
    * Gets the StrokeColor of the pdf text appearance.
    */
   public final PdfColor getStrokeColor()
   {
      return this.strokeColor;
   }
   
   /**
    * Sets the StrokeColor of the pdf text appearance.
    * @param value the stroke color
    */
   public final void setStrokeColor(PdfColor value)
   {
      this.strokeColor = value;
   }

   private static final String[] lookupStrings;

   static
   {
      String[] ss = new String[3];
      ss[0] = decode("\u00180\u0014vD\u000e*p"); // US-ASCII
      ss[1] = decode("+\nU["); // fill
      ss[2] = decode(">\u0017KX|("); // stroke
      lookupStrings = ss;
   }

   /* Reverses the XOR masking applied to the string table. */
   private static String decode(String s)
   {
      char[] cs = s.toCharArray();
      int index = 0;
      while (index < cs.length)
      {
         int mask;
         switch (index % 5)
         {
            case 0:
               mask = 77;
               break;
            case 1:
               mask = 99;
               break;
            case 2:
               mask = 57;
               break;
            case 3:
               mask = 55;
               break;
            default:
               mask = 23;
               break;
         }
         cs[index] = (char) (cs[index] ^ mask);
         index++;
      }
      return new String(cs).intern();
   }
}
