/*
 * Renders an annotation that shows an image loaded from the file named in ReferencedImageData.
 * renderAnnotation checks the data type, loads a new AtalaImage and then passes control to the
 * base class. The hooks draw a filled shadow rectangle and the image itself, and they pick a color
 * value from the image's pixel format. All of these read the data and image fields, so they need
 * renderAnnotation to have run first.
 */
package com.ixleza.annotate.renderer;

import com.ixleza.annotate.AnnotationData;
import com.ixleza.annotate.ReferencedImageData;
import com.ixleza.imaging.AtalaImage;

import java.awt.geom.Rectangle2D;
import java.io.IOException;

public class ReferencedImageRenderingEngine extends AnnotationRenderingEngine {
   private ReferencedImageData imageData;
   private AtalaImage image;
   /**
    * Message for the IllegalArgumentException thrown when the data is not ReferencedImageData. It
    * is set once in the static initializer.
    */
   private static final String errorMessage;

   static {
      // The message is stored XOR-encoded with a five-value key
      char[] chars = "".toCharArray();
      for (int i = 0; i < chars.length; i++) {
         int key;
         switch (i % 5) {
         case 0:
            key = 10;
            break;
         case 1:
            key = 32;
            break;
         case 2:
            key = 10;
            break;
         case 3:
            key = 108;
            break;
         default:
            key = 104;
            break;
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      errorMessage = new String(chars).intern();
   }

   public ReferencedImageRenderingEngine() {
   }
   
   @Override
   public void renderAnnotation(AnnotationData annData,
         RenderEnvironment environment)
      throws IOException {
      // make sure the caller isn't using this engine on any other object 
      try {
         imageData = (ReferencedImageData)annData;
      }
      catch (ClassCastException ex) {
         throw new IllegalArgumentException(errorMessage);
      }
      // The image is loaded before the base class is called, so any exception from loading ends
      // the call first. Each call loads a fresh image into the field.
      loadImage();
      super.renderAnnotation(annData, environment);
   }
   
   private void loadImage() throws IOException {
      String name = imageData.getFileName();
      image = new AtalaImage(name);
   }
   
   @Override
   protected void renderShadow() {
      // A new rectangle is built at the location shifted by the offset, so nothing needs restoring
      // afterwards. If the shadow or the offset is missing, nothing is drawn.
      if (imageData.getShadow() == null || imageData.getShadowOffset() == null)
         return;
      drawFill(new Rectangle2D.Double(imageData.getLocation().x + imageData.getShadowOffset().x,
                                      imageData.getLocation().y + imageData.getShadowOffset().y,
                                      imageData.getWidth(),
                                      imageData.getHeight()),
               imageData.getShadow());
   }
   
   @Override
   protected void renderAnnotation() throws IOException {
      // The location is truncated to int before drawing.
      drawImage(image.toBufferedImage(), 
                (int)imageData.getLocation().getX(),
                (int)imageData.getLocation().getY());
   }

   @Override
   protected int[] getAnnotationClrs() {
      int[] clrs = null;
      // Returns one value chosen by pixel-format group. The groups are 1-bit indexed; 4- or 8-bit
      // indexed together with 8-bit grayscale; 24-bit BGR together with both 16-bit grayscale
      // formats; and every other format through the default.
      switch (image.getPixelFormat()) {
      case PIXEL_1BPP_INDEXED:
         clrs = new int[] { 12 };
         break;
      case PIXEL_4BPP_INDEXED:
      case PIXEL_8BPP_INDEXED:
      case PIXEL_8BPP_GRAYSCALE:
         clrs = new int[] { 10 };
         break;
      case PIXEL_24BPP_BGR:
      case PIXEL_16BPP_GRAYSCALE_ALPHA:
      case PIXEL_16BPP_GRAYSCALE:
         clrs = new int[] { 5 };
         break;
      default:
         clrs = new int[] { 6 };
      }
      return clrs;
   }
}
