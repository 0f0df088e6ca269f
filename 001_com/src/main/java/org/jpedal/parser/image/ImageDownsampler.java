/*
 * Shrinks an image's pixel data in place by an integer factor, averaging each block of up to
 * factor by factor source samples into one output sample per component. When the colour space has
 * an indexed map and its ID is one of a fixed set, the palette is first expanded to RGB, and the
 * RGB values of each block's palette entries are averaged. The result is then RGB data, and a
 * DeviceRGBColorSpace is returned in place of the original. The ImageData receives the new data,
 * width and height, so callers must pair it with the returned colour space.
 */
package org.jpedal.parser.image;

import org.jpedal.color.DeviceRGBColorSpace;
import org.jpedal.color.PdfColorSpace;
import org.jpedal.parser.image.data.ImageData;

/**
 * handles downsampling images
 */
class ImageDownsampler {

    /**
     * Width and height are both divided by factor with integer division, so a 101x50 image with
     * factor 2 becomes 50x25 and the last source column is never sampled. raw_data is only read on
     * the indexed path, where it is replaced by the palette converted to RGB.
     */
    static PdfColorSpace downsampleImage(ImageData current, PdfColorSpace colorSpace, int factor, byte[] raw_data) {

        boolean isIndexed = false;
        int hires_Components = 1;
        int Components;

        // Only colour spaces carrying an indexed map can take the RGB-averaging path, and their ID
        // must also match one of the listed values.
        if (colorSpace.getIndexedMap() != null) {
            int cs = colorSpace.getID();
            //colorspaces which are averaged on their RGB values
            isIndexed =
                    cs == 1785221209 ||
                            cs == 1008872003 ||
                            cs == 1498837125 ||
                            cs == 1247168582 ||
                            cs == 960981604;
        }

        if (isIndexed) {
            Components = 1;
            current.setCompCount(3);
            hires_Components = 3;
            // After conversion raw_data holds three bytes per palette entry, so the RGB of entry n
            // starts at n*3; the lookup in the block loop depends on this layout.
            raw_data = colorSpace.convertIndexToRGB(raw_data);
            colorSpace = new DeviceRGBColorSpace();
        } else {
            Components = colorSpace.getColorComponentCount();
        }

        //get details for downsampling
        int scaledWidth = current.getWidth() / factor;
        int scaledHeight = current.getHeight() / factor;

        byte[] data = current.getObjectData();
        int maxBlockSize = data.length;

        // One byte per source pixel, or the colour space with the listed ID, forces
        // single-component averaging whatever the colour space's own count is.
        if (current.getWidth() * current.getHeight() == maxBlockSize ||
                colorSpace.getID() == 1568372915)
            Components = 1;

        byte[] scaledData;
        int arraySize;
        if (isIndexed) {
            // Indexed output is three bytes per pixel while the source holds one index byte per
            // pixel, so the source row stride is just the width; e.g. width 100 gives a stride of
            // 100 but 300 bytes per output row.
            scaledData = new byte[scaledWidth * scaledHeight * hires_Components];
            arraySize = current.getWidth();
        } else {
            scaledData = new byte[scaledWidth * scaledHeight * Components];
            arraySize = current.getWidth() * Components;
        }

        for (int y = 0; y < scaledHeight; y++) {
            for (int x = 0; x < scaledWidth; x++) {

                int blockWidth = factor;
                int blockHeight = factor;

                // The block is shortened when getWidth() - x or getHeight() - y, using the scaled
                // coordinates x and y, falls below factor.
                if (blockWidth > current.getWidth() - x) {
                    blockWidth = (current.getWidth() - x);
                }
                if (blockHeight > current.getHeight() - y) {
                    blockHeight = (current.getHeight() - y);
                }

                for (int i = 0; i < Components; i++) {

                    int total = 0;
                    int count = 0;
                    // A fresh accumulator for each component and block holds the summed R, G and B
                    // values on the indexed path.
                    int[] indexedRGB = new int[hires_Components];

                    for (int h = 0; h < blockHeight; h++) {
                        for (int w = 0; w < blockWidth; w++) {
                            final int xOffset = w * Components + i;
                            final int xBlockOffset = x * (Components * factor);
                            final int yOffset = (h + y * factor) * (arraySize);

                            // Example with Components 3, factor 2, width 10 (stride 30): for
                            // output x=1, y=1, component i=2, w=1, h=0, xOffset is 5, xBlockOffset
                            // is 6 and yOffset is (0+2)*30=60, giving sample 71.
                            int pixel = xBlockOffset + xOffset + yOffset;

                            // Offsets past the end of the data are skipped and not counted, so a
                            // partial block is averaged only over the samples that exist.
                            if (pixel < maxBlockSize) {

                                if (!isIndexed)
                                    total += (data[pixel] & 0xFF);
                                else {
                                    for (int j = 0; j < hires_Components; j++)
                                        indexedRGB[j] += (raw_data[(data[pixel] & 0xFF) * hires_Components + j] & 0xFF);
                                }

                                count++;
                            }
                        }
                    }
                    if (isIndexed) {
                        // A block with no readable samples leaves its output bytes at zero from
                        // the array allocation.
                        if (count > 0) {
                            // On this path Components is 1, so i is always 0 and the index is the
                            // start of the pixel's three RGB bytes.
                            int index = i + x * hires_Components + (scaledWidth) * y * hires_Components;

                            for (int j = 0; j < hires_Components; j++)
                                scaledData[index + j] = (byte) (indexedRGB[j] / count);
                        }

                    } else if (count > 0) {

                        // Integer division truncates; samples 255, 254, 254 and 254 total 1017 and
                        // average to 254.
                        int avg = total / count;
                        scaledData[i + x * Components + (scaledWidth) * y * Components] = (byte) avg;
                    }
                }
            }
        }

        current.setObjectData(scaledData);
        current.setWidth(scaledWidth);
        current.setHeight(scaledHeight);

        return colorSpace;
    }
}
