/*
 * Rotates or flips BufferedImages, always into a new image. A 180-degree turn and a vertical flip
 * mirror the image through AffineTransformOp. The other angles create a canvas with width and
 * height swapped and draw the source rotated about its centre. An offset makes the result fill
 * that canvas, and drawing happens only for 90 and 270.
 */
package org.jpedal.parser.image;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;

public class ImageRotator {
    /**
     * For a rot other than 90, 180 or 270, the result is a swapped-size canvas with nothing drawn
     * on it.
     */
    public static BufferedImage rotateImage(BufferedImage image, int rot) {

        BufferedImage rotatedImg;
        if (rot == 180) {
            AffineTransform tx = AffineTransform.getScaleInstance(-1, -1);
            tx.translate(-image.getWidth(null), -image.getHeight(null));
            // Type 1 is nearest-neighbour interpolation, so pixel values are copied without
            // blending.
            AffineTransformOp op = new AffineTransformOp(tx, 1);
            rotatedImg = op.filter(image, null);
        } else {
            int width = image.getWidth();
            int height = image.getHeight();
            rotatedImg = new BufferedImage(height, width, image.getType());

            Graphics2D g2d = rotatedImg.createGraphics();

            // Rotate about center, but place top corner at 0,0 to size bounding box
            g2d.rotate(Math.toRadians(rot), width / 2, height / 2);

            // For a 200x100 image, delta is 50; drawing at (50,50) and rotating 90 degrees about
            // (100,50) maps the corners onto 0..100 by 0..200, which exactly fills the 100x200
            // canvas.
            int delta = (width - height) / 2;

            //draw image in center (keeping coords on 0,0) for translation to correct place
            if (rot == 90) {
                g2d.drawImage(image, delta, delta, null);
            } else if (rot == 270) {
                g2d.drawImage(image, -delta, -delta, null);
            }
        }

        return rotatedImg;

    }

    public static BufferedImage flipVertical(BufferedImage image) {

        AffineTransform tx = AffineTransform.getScaleInstance(1, -1);
        // The translation is applied before the flip, so rows mirrored to negative y land back in
        // 0..height.
        tx.translate(0, -image.getHeight(null));
        AffineTransformOp op = new AffineTransformOp(tx, 1);
        
        return op.filter(image, null);
    }
}
