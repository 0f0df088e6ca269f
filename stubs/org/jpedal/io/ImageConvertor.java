// Stands in for JPedal's org.jpedal.io.ImageConvertor, called members only (plain stand-in: no JPedal engine here).
package org.jpedal.io;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.Raster;

/**
 * Turns raw image samples into Java images.
 */
public class ImageConvertor {

    /**
     * @return an 8-bit RGB raster over the bytes
     */
    public static Raster createRaster(final byte[] data, final int width, final int height) {
        return Raster.createInterleavedRaster(new DataBufferByte(data, data.length), width, height, width * 3, 3, new int[]{0, 1, 2}, null);
    }

    /**
     * @return an RGB image of 8-bit RGB samples or a grey image of 8-bit grey samples, else null
     */
    public static BufferedImage createImage(final int bitsPerComponent, final int width, final int height, final byte[] decode,
                                            final byte[] data, final boolean isMask, final boolean isDownsampled) {
        if (bitsPerComponent != 8) {
            return null;
        }
        if (data.length >= width * height * 3) {
            final BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            image.setData(createRaster(data, width, height));
            return image;
        }
        if (data.length >= width * height) {
            final BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_GRAY);
            image.getRaster().setDataElements(0, 0, width, height, data);
            return image;
        }
        return null;
    }

    /**
     * @return the image copied into an ARGB image
     */
    public static BufferedImage convertToARGB(final BufferedImage image) {
        final BufferedImage argb = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
        final Graphics2D g2 = argb.createGraphics();
        g2.drawImage(image, 0, 0, null);
        g2.dispose();
        return argb;
    }
}
