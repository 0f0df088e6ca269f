/*
 * Renders polygon annotations by turning the points of a PolygonData into an integer
 * java.awt.Polygon and then filling and outlining it. The public renderAnnotation checks the data
 * type and stores both the data and the polygon in fields before passing control to the base
 * class. The protected hooks read those fields, so they rely on that method having run first for
 * the current annotation.
 */
package com.ixleza.annotate.renderer;

import com.ixleza.annotate.AnnotationData;
import com.ixleza.annotate.PolygonData;

import java.awt.Polygon;
import java.awt.geom.Point2D;
import java.io.IOException;

public class PolygonRenderingEngine extends AnnotationRenderingEngine {
   private PolygonData polygonData;
   private Polygon polygon;
   /**
    * Message for the IllegalArgumentException thrown when the data is not PolygonData. It is set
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
            key = 84;
            break;
         case 1:
            key = 82;
            break;
         case 2:
            key = 94;
            break;
         case 3:
            key = 5;
            break;
         default:
            key = 10;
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
      try {
         // A null annData passes this cast. It only fails later, when toPolygon calls getPoints on
         // it.
         polygonData = (PolygonData)annData;
      } catch (ClassCastException e) {
         throw new IllegalArgumentException(errorMessage);
      }
      polygon = toPolygon(polygonData);
      super.renderAnnotation(annData, environment);
   }
   
   @Override
   protected void renderShadow() {
      if (polygonData.getShadow() == null)
         return;
      if (polygonData.getShadowOffset() != null) {
         // Offset the polygon to fill the shadow, then move it back
         polygon.translate((int) polygonData.getShadowOffset().x, (int) polygonData.getShadowOffset().y);
         drawFill(polygon, polygonData.getShadow());
         // Moving back by the same truncated amounts restores the exact integer points. For
         // example, offset (3.9, 2.2) moves the polygon by (3, 2) and then by (-3, -2), so the
         // shared polygon is at its own position again. With a shadow but no offset, nothing is
         // drawn.
         polygon.translate(-1 * (int) polygonData.getShadowOffset().x, -1 * (int) polygonData.getShadowOffset().y);
      }      
   }
   
   @Override
   protected void renderAnnotation() throws IOException {
      drawFill(polygon, polygonData.getFill());
      drawOutline(polygon, polygonData.getOutline());
   }

   @Override
   protected int[] getAnnotationClrs() {
      return new int[] { getColorIndex(polygonData.getFill().getColor()),
            getColorIndex(polygonData.getOutline().getColor())
      };
   }
   
   private Polygon toPolygon(PolygonData data) {
      Polygon p = new Polygon();
      for (Point2D.Double pt : data.getPoints()) {
         // Each coordinate is cast to int, which truncates toward zero, so (2.7, -1.5) becomes (2,
         // -1).
         p.addPoint((int)pt.x, (int)pt.y);
      }
      return p;
   }
}
