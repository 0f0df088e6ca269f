/*
 * Renders text annotations as a filled and outlined box with the annotation text drawn inside it.
 * renderAnnotation checks that the data is TextData, builds the bounds from the data's bounds
 * origin and its own width and height, and then calls the base class. The hooks read those fields,
 * so they depend on that call. No shadow is drawn.
 */
package com.ixleza.annotate.renderer;

import com.ixleza.annotate.AnnotationData;
import com.ixleza.annotate.TextData;

import java.awt.geom.Rectangle2D;
import java.io.IOException;

public class TextRenderingEngine extends AnnotationRenderingEngine {
   TextData textData;
   Rectangle2D bounds;
   /**
    * Message for the IllegalArgumentException thrown when the data is not TextData. It is set once
    * in the static initializer.
    */
   private static final String errorMessage;

   static {
      // The message is stored XOR-encoded with a five-value key
      char[] chars = "".toCharArray();
      for (int i = 0; i < chars.length; i++) {
         int key;
         switch (i % 5) {
         case 0:
            key = 43;
            break;
         case 1:
            key = 117;
            break;
         case 2:
            key = 108;
            break;
         case 3:
            key = 35;
            break;
         default:
            key = 13;
            break;
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      errorMessage = new String(chars).intern();
   }

   @Override
   public void renderAnnotation(AnnotationData annData,
         RenderEnvironment environment) 
      throws IOException {
      // make sure the caller isn't using this engine on any other object 
      try {
         textData = (TextData)annData;
      } catch (ClassCastException ex) {
         throw new IllegalArgumentException(errorMessage);         
      }
      bounds = new Rectangle2D.Double(textData.getBounds().getX(),
                                      textData.getBounds().getY(),
                                      textData.getWidth(),
                                      textData.getHeight());
      super.renderAnnotation(annData, environment);
   }

   @Override
   protected void renderShadow() { }
   
   @Override
   protected void renderAnnotation() throws IOException {
      drawFill(bounds, textData.getFill());
      drawOutline(bounds, textData.getOutline());
      // The fill and the outline are drawn first and the text last. drawText also receives the
      // outline width.
      drawText(textData.getText(), textData.getFont(), textData.getFontBrush(),
            textData.getBounds(), textData.getLocation(),
            textData.getOutline().getWidth());
   }

   @Override
   protected int[] getAnnotationClrs() {
      // Colors are listed with the font brush first, then fill and outline, the same order the
      // stamp engine uses. All three getters must return a non-null value.
      return new int[] { getColorIndex(textData.getFontBrush().getColor()),
            getColorIndex(textData.getFill().getColor()),
            getColorIndex(textData.getOutline().getColor()) };
   }
}
