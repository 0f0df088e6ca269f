/*
 * Renders rubber stamp annotations as a filled and outlined rectangle with text drawn over it.
 * renderAnnotation checks that the data is RubberStampData and builds the bounds from the data's
 * bounds origin and its own width and height. It then calls the base class, whose hooks read those
 * fields. Stamps draw no shadow.
 */
package com.ixleza.annotate.renderer;

import com.ixleza.annotate.AnnotationData;
import com.ixleza.annotate.RubberStampData;

import java.awt.geom.Rectangle2D;
import java.io.IOException;

public class RubberStampRenderingEngine extends AnnotationRenderingEngine {
   RubberStampData stampData;
   Rectangle2D bounds;
   /**
    * Message for the IllegalArgumentException thrown when the data is not RubberStampData. It is
    * set once in the static initializer.
    */
   private static final String errorMessage;

   static {
      // The message is stored XOR-encoded with a five-value key
      char[] chars = "".toCharArray();
      for (int i = 0; i < chars.length; i++) {
         int key;
         switch (i % 5) {
         case 0:
            key = 35;
            break;
         case 1:
            key = 96;
            break;
         case 2:
            key = 126;
            break;
         case 3:
            key = 96;
            break;
         default:
            key = 97;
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
         stampData = (RubberStampData)annData;
      }
      catch (ClassCastException ex) {
         throw new IllegalArgumentException(errorMessage);
      }
      bounds = new Rectangle2D.Double(stampData.getBounds().getX(),
                                      stampData.getBounds().getY(),
                                      stampData.getWidth(),
                                      stampData.getHeight());
      super.renderAnnotation(annData, environment);
   }
   
   @Override
   protected void renderShadow() { }
   
   @Override
   protected void renderAnnotation() throws IOException {
      drawFill(bounds, stampData.getFill());
      drawOutline(bounds, stampData.getOutline());
      // The text is drawn last, after the fill and the outline. drawText receives the outline
      // width together with the data's bounds and location.
      drawText(stampData.getText(), stampData.getFont(), stampData.getFontBrush(),
            stampData.getBounds(), stampData.getLocation(),
            stampData.getOutline().getWidth());
   }

   @Override
   protected int[] getAnnotationClrs() {
      // Three colors are returned in the order font brush, fill, outline. Each of those getters
      // must return a non-null value here.
      return new int[] { getColorIndex(stampData.getFontBrush().getColor()),
            getColorIndex(stampData.getFill().getColor()),
            getColorIndex(stampData.getOutline().getColor()) };
   }
}
