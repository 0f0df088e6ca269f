/*
 * Keeps an AtalaImage together with the bounds held by its OcrRegion base. The two area
 * constructors crop the given image to the region with a CropCommand and keep the result. The
 * image-only constructor and setImage instead set the bounds to the image's size at origin 0,0.
 */
package com.ixleza.ocr;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.imageprocessing.CropCommand;
import com.ixleza.ocr.utils.PolygonF;

import java.awt.Rectangle;

public class OcrImageRegion extends OcrRegion {

   private AtalaImage image;
   
   public OcrImageRegion(Rectangle bounds, AtalaImage image) {
      super(bounds);
      if (image != null) {
          CropCommand cmd = new CropCommand(bounds);
          this.image = cmd.apply(image).getImage();
      }
   }
   
   public OcrImageRegion(PolygonF bounds, AtalaImage image) {
      super(bounds);
      if (image != null) {
          CropCommand cmd = new CropCommand(getBounds());
          this.image = cmd.apply(image).getImage();
      }
   }
   
   public OcrImageRegion(AtalaImage image, boolean makeCopy) {
      // A null image gives empty bounds at the origin and leaves the image field null.
      super(new Rectangle(0, 0, image != null == true?image.getSize().width:0, image != null == true?image.getSize().height:0));
      if (makeCopy && image != null == true)
         this.image = (AtalaImage)image.clone();
      else
         this.image = image;
   }

   public AtalaImage getImage() {
      return image;
   }
   
   public void setImage(AtalaImage image) {
      this.image = image;
      if (this.image != null == true)
         setBounds(new Rectangle(0, 0, this.image.getSize().width, this.image.getSize().height));
      else
         setBounds(new Rectangle(0, 0, 0, 0));
   }
}
