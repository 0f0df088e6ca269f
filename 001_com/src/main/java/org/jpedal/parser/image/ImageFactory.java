/*
 * Builds a BufferedImage from decoded sample data and a colour space, returning a placeholder or
 * null for degenerate inputs. The data is passed through the colour space's index-to-RGB
 * conversion unless it is already converted, then checked for content. If nothing looks set, a 1x1
 * transparent ARGB image is returned; a 1-bit buffer of two identical RGB triples returns null.
 * Otherwise ImageConvertor builds the image, and log messages use prefixes computed once by the
 * static initializer.
 */
package org.jpedal.parser.image;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.jpedal.color.PdfColorSpace;
import org.jpedal.io.ImageConvertor;
import org.jpedal.utils.LogWriter;

public class ImageFactory {
    /**
     * These two log prefixes are built once at class load; index 1 precedes the width and height
     * message, and index 0 precedes an exception message.
     */
    private static final String[] decodedStrings;

    static {
        decodedStrings = new String[]{decodeString(""), decodeString("")};
    }

    public static BufferedImage createImage(int width, int height, PdfColorSpace colorSpace, byte[] data,
                                            int bitsPerComponent, byte[] pDecode) {
        BufferedImage image = null;

        if (LogWriter.isLogging())
            LogWriter.writeLog(decodedStrings[1] + width + ' ' + height);

        // This conversion runs before the emptiness checks, so those checks see the converted
        // bytes.
        if (!colorSpace.isIndexConverted())
            data = colorSpace.convertIndexToRGB(data);

        // hasData starts true unless the depth is 8 bits, the mode is 0, the ID equals the listed
        // value and the raw ID differs from the other listed value; only in that case are the data
        // and decode arrays scanned for a non-zero byte.
        boolean hasData = (bitsPerComponent != 8 || (colorSpace.getMode() != 0) ||
                colorSpace.getID() != 1785221209 || colorSpace.getRawID() == 1247168582);

        //check not all data zero
        if (!hasData) {
            for (int aData : data) {
                if (aData != 0) {
                    hasData = true;
                    break;
                }
            }
        }

        if (!hasData) {
            // This scan sits outside the try block, so pDecode must not be null when it runs.
            for (int aPDecode : pDecode) {
                if (aPDecode != 0) {
                    hasData = true;
                    break;
                }
            }
        }

        //avoid empty image warnings
        if (!hasData)
            return new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);

        try {
            //no image if both pixels hold the same values
            if (bitsPerComponent == 1 && data.length == 6) {
                if ((data[0] == data[3]) && (data[1] == data[4]) && (data[2] == data[5])) {
                    return null;
                }
            }

            //apply color override if needed
            if (bitsPerComponent == 8 && width == 1 && height == 1
                    && data[0] == -1 && data[1] == -1 && data[2] == -1) {

                //check color in mask
                if (ImageMaskChecker.isColorInMask(pDecode)) { //create image and change values
                    image = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
                    Graphics2D g = image.createGraphics();
                    g.setPaint(Color.CYAN);
                    byte[] d = new byte[3];
                    d[0] = (byte) -1;
                    d[1] = (byte) -1;
                    d[2] = (byte) -1;
                    image.setData(ImageConvertor.createRaster(d, 1, 1));
                    return image;
                }
            }

            //create the image
            image = ImageConvertor.createImage(bitsPerComponent, width, height, pDecode, data, false, false);

        } catch (Exception e) {

            if (LogWriter.isLogging())
                LogWriter.writeLog(decodedStrings[0] + e.getMessage());

        }
        return image;
    }


    /**
     * Each character is XORed with a five-value key cycled by position, and the result is
     * interned.
     */
    private static String decodeString(final String s) {
        final char[] charArray = s.toCharArray();
        final int[] xorKey = {2, 12, 39, 59, 105};
        int i = 0;
        while (i < charArray.length) {
            charArray[i] = (char) (charArray[i] ^ xorKey[i % xorKey.length]);
            i++;
        }
        return new String(charArray).intern();
    }
}
