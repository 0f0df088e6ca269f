/*
 * Renders rectangle annotations as a filled and outlined Rectangle2D. renderAnnotation checks that
 * the data is RectangleData and builds the bounds before calling the base class. The hooks that
 * draw the shadow and the rectangle and report colors all read the stored data and bounds. The
 * single bounds object is moved for the shadow and then restored, so any later drawing sees the
 * annotation's own position.
 */
package com.ixleza.annotate.renderer;

import com.ixleza.annotate.AnnotationData;
import com.ixleza.annotate.RectangleData;

import java.awt.geom.Rectangle2D;
import java.io.IOException;

/**
 * Annotation rendering engine for rectangle annotations.
 * 
 * Class is NOT thread-safe!
 * 
 */
public class RectangleRenderingEngine extends AnnotationRenderingEngine {
   private RectangleData rectangleData;
   private Rectangle2D bounds;
   /**
    * Message for the IllegalArgumentException thrown when the data is not RectangleData. It is set
    * once in the static initializer.
    */
   private static final String errorMessage;

   static {
      // The message is stored XOR-encoded with a five-value key
      char[] chars = "".toCharArray();
      for (int i = 0; i < chars.length; i++) {
         int key;
         switch (i % 5) {
         case 0:
            key = 89;
            break;
         case 1:
            key = 109;
            break;
         case 2:
            key = 100;
            break;
         case 3:
            key = 85;
            break;
         default:
            key = 87;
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
         rectangleData = (RectangleData)annData;
      }
      catch (ClassCastException ex) {
         throw new IllegalArgumentException(errorMessage);
      }
      // Only x and y come from getBounds. Width and height come from the data's own getWidth and
      // getHeight, and renderShadow rebuilds the frame the same way.
      bounds = new Rectangle2D.Double(rectangleData.getBounds().getX(),
                                      rectangleData.getBounds().getY(),
                                      rectangleData.getWidth(),
                                      rectangleData.getHeight());
      super.renderAnnotation(annData, environment);
   }
   
   @Override
   protected void renderShadow() {
      if (rectangleData.getShadow() == null)
         return;
      if (rectangleData.getShadowOffset() != null) {
         // Offset the rectangle to fill the shadow, then move it back
         bounds.setFrame(rectangleData.getBounds().x + rectangleData.getShadowOffset().x, 
               rectangleData.getBounds().y + rectangleData.getShadowOffset().y,
               rectangleData.getWidth(), rectangleData.getHeight());
         drawFill(bounds, rectangleData.getShadow());
         bounds.setFrame(rectangleData.getBounds().x, rectangleData.getBounds().y,
               rectangleData.getWidth(), rectangleData.getHeight());
      }      
   }
   
   @Override
   protected void renderAnnotation() throws IOException {
      drawFill(bounds, rectangleData.getFill());
      drawOutline(bounds, rectangleData.getOutline());
   }

   @Override
   protected int[] getAnnotationClrs() {
      return new int[] { getColorIndex(rectangleData.getFill().getColor()),
            getColorIndex(rectangleData.getOutline().getColor()) };
   }
}
