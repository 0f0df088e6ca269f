package org.jpedal.color;

import com.fenrevia.image.jpeg2000.EnumeratedSpace;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.awt.image.Raster;

public class RasterImageConverter {

    /**
     * Convert the byte data of a raster into an RGB BufferedImage
     * <p>
     *
     * @param raster the raster holding 4 bytes per pixel
     * @param wide the width of the image in pixels
     * @param high the height of the image in pixels
     * @return the converted BufferedImage
     */
    public static BufferedImage fromRaster(final Raster raster, final int wide, final int high) {
        return decodeBytes(((DataBufferByte) raster.getDataBuffer()).getData(), wide, high);
    }

    /**
     * Convert raw bytes into an RGB BufferedImage
     * <p>
     *
     * @param rasterData the image data, 4 bytes per pixel
     * @param wide the width of the image in pixels
     * @param high the height of the image in pixels
     * @return the converted BufferedImage
     */
    public static BufferedImage fromBytes(final byte[] rasterData, final int wide, final int high) {
        return decodeBytes(rasterData, wide, high);
    }

    /**
     * Convert raw bytes into an RGB BufferedImage
     * <p>
     *
     * @param data the image data, 4 bytes per pixel
     * @param wide the width of the image in pixels
     * @param high the height of the image in pixels
     * @return the converted BufferedImage
     */
    public static BufferedImage decodeBytes(final byte[] data, final int wide, final int high) {
        final BufferedImage objectImage = new BufferedImage(wide, high, BufferedImage.TYPE_INT_RGB);

        final int[] rgbArray = ((DataBufferInt) objectImage.getRaster().getDataBuffer()).getData();

        int row = 0;

        final int pixelsSize = wide * high;

        for (int i = 0; i < pixelsSize; i++) {
            int r, g, b;

            // each group of 4 bytes is converted to RGB by EnumeratedSpace
            final byte red1 = data[row++];
            final byte green1 = data[row++];
            final byte blue1 = data[row++];
            final byte index1 = data[row++];

            final byte[] temp = new EnumeratedSpace().getRGB(red1, green1, blue1, index1);

            r = (temp[0] & 255) << 16;
            g = (temp[1] & 255) << 8;
            b = (temp[2] & 255);

            rgbArray[i] = (r | g | b);
        }

        return objectImage;
    }
}
