/*
 * Static helpers used while turning PDF image data into BufferedImages. They cover colour masking
 * that makes near-white or near-black pixels transparent, flattening onto white, decode handling
 * both as per-channel functions on a finished image and as in-place remapping of raw bytes, a
 * repeating-pattern test and an extraction permission check. Three flags are read once from system
 * properties at class load and are shared by every caller. Several helpers return null to signal
 * that no visible pixels remain, so callers must check for it.
 */
package org.jpedal.parser.image;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.Raster;

import org.jpedal.color.PdfColorSpace;
import org.jpedal.function.FunctionFactory;
import org.jpedal.function.PdfFunction;
import org.jpedal.io.ImageConvertor;
import org.jpedal.io.PdfDecryption;
import org.jpedal.io.PdfObjectReader;
import org.jpedal.objects.GraphicsState;
import org.jpedal.objects.raw.FunctionObject;
import org.jpedal.objects.raw.PdfObject;
import org.jpedal.render.DPIFactory;

/**
 * helper methods for image processing
 */
public class ImageProcessor {

    public static final int NONE_FLAG = 0;
    public static final int ARGB_TYPE = 2;
    /**
     * When a property is absent the default stays: cacheEnabled is true, and the other two flags
     * are false.
     */
    static boolean traceEnabled = false;
    public static boolean verboseEnabled = false, cacheEnabled = true;

    static {
        // The property names and the match token are stored encoded and recovered through xorChars
        // and then decodeString; the value is lower-cased before the contains test, so any casing
        // matches.
        String cache = System.getProperty(ImageProcessor.decodeString(xorChars("O?\020$9P(\023k?\016$\032k4E\016\026i;E"))); /* "org.jpedal.imageCache" */
        if (cache != null) {
            cacheEnabled = cache.toLowerCase().contains(ImageProcessor.decodeString(xorChars("T?\002o"))); /* "true" */
        }

        String verbose = System.getProperty(ImageProcessor.decodeString(xorChars("O?\020$9P(\023k?\016$\032k4E\033\022x1O>\022"))); /* "org.jpedal.imageVerbose" */
        if (verbose != null) {
            verboseEnabled = verbose.toLowerCase().contains(ImageProcessor.decodeString(xorChars("T?\002o"))); /* "true" */
        }

        String sysP = System.getProperty(ImageProcessor.decodeString(xorChars("O?\020$9P(\023k?\016$\032k4E\031\005k0E"))); /* "org.jpedal.imageTrace" */
        if (sysP != null)
            traceEnabled = sysP.toLowerCase().contains(ImageProcessor.decodeString(xorChars("T?\002o"))); /* "true" */
    }

    /**
     * Copies coloured pixels into a new ARGB image with full alpha and makes pixels transparent
     * when they are near white (every channel above 245) or near black (every channel below 10).
     * For example, (250,250,250) becomes transparent and (128,0,0) is kept. The pixel buffer takes
     * three samples, so the source raster is expected to have three bands. Returns null when no
     * pixel was kept.
     */
    static BufferedImage extractForeground(BufferedImage image) {
        // Get the raster from the source image
        Raster raster = image.getRaster();
        int width = raster.getWidth();
        int height = raster.getHeight();

        // Prepare the output image
        BufferedImage output = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);

        boolean hasForeground = false;

        int[] pixel = new int[3];
        int[] transparent = new int[4];

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {

                raster.getPixels(x, y, 1, 1, pixel);

                boolean isWhite = pixel[0] > 245 && pixel[1] > 245 && pixel[2] > 245;
                boolean isBlack = pixel[0] < 10 && pixel[1] < 10 && pixel[2] < 10;

                if (!isWhite && !isBlack) {
                    hasForeground = true;
                    int[] p = new int[4];
                    p[3] = 255;
                    p[0] = pixel[0];
                    p[1] = pixel[1];
                    p[2] = pixel[2];
                    // Transparent pixels are written as all-zero ARGB, so their colour is dropped
                    // along with their alpha.
                    output.getRaster().setPixels(x, y, 1, 1, p);
                } else
                    output.getRaster().setPixels(x, y, 1, 1, transparent);
            }
        }

        //quick flag to say if data has no image on
        return (hasForeground) ? output : null;
    }


    /**
     * Makes near-white pixels (every channel above 243) or near-black pixels (every channel below
     * 3) transparent in an ARGB version of the image, and returns null when every pixel matched.
     */
    static BufferedImage applyColorMask(BufferedImage image, boolean isWhite) {
        // The raster is taken before the ARGB conversion, so the tests read the source samples
        // while transparency is written into the converted image.
        Raster raster = image.getRaster();

        //force to ARGB so we have alpha for color masking later
        image = ImageConvertor.convertToARGB(image);

        int w = image.getWidth();
        int h = image.getHeight();

        boolean hasData = false;
        int[] transparent = new int[4];

        int[] rgba = new int[4];

        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {

                // The four-element buffer allows a source raster of up to four bands; only the
                // first three samples are tested.
                raster.getPixel(x, y, rgba);

                boolean hit = isWhite;

                if (isWhite) {
                    hit = rgba[0] > 243 && rgba[1] > 243 && rgba[2] > 243;
                } else {
                    hit = rgba[0] < 3 && rgba[1] < 3 && rgba[2] < 3;
                }

                // set matched pixels to transparent
                if (hit) {
                    image.getRaster().setPixel(x, y, transparent);
                } else {
                    hasData = true;
                }
            }
        }

        //quick flag to say if data has no image on
        return (hasData)
                ? image : null;
    }

    static void fillRgbFromColor(byte[] baseDecode, GraphicsState currentGraphicsState) {
        // Stores the 8-bit red, green and blue of the fill colour in the first three bytes; e.g.
        // 0xFF336699 gives 0x33, 0x66 and 0x99, so baseDecode needs at least three elements.
        int rgb = currentGraphicsState.nonstrokeColorSpace.getColor().getRGB();
        baseDecode[0] = (byte) ((rgb>>16) & 0xff);
        baseDecode[1] = (byte) ((rgb>>8) & 0xff);
        baseDecode[2] = (byte) ((rgb) & 0xff);
    }

    /**
     * check if values repeat the same pattern
     */
    static boolean isUniformPattern(byte[] b, int pattern) {

        //if multiple messed up
        if(b.length % pattern != 0){
            // The pattern is the number of repeats, so a length that pattern does not divide
            // evenly cannot be made of equal repeats; pattern must be positive.
            return false;
        }

        // size is the length of one repeat, and each of the first size bytes is compared with the
        // bytes size, 2*size and so on further on. E.g. {1,2,1,2,1,2} with pattern 3 gives size 2:
        // b[0] is checked against b[2] and b[4], and b[1] against b[3] and b[5], so the result is
        // true.
        int size = b.length / pattern;

        int front=0;
        while(front<(b.length / pattern)){

            int back = front + size;
            while(back<b.length){
                if(b[front] != b[back]){
                    return false;
                }
                back+=size;
            }
            front++;
        }

        return true;
    }


    static BufferedImage applyImageMask(PdfColorSpace newColorSpace, byte[] _rawIndexed, boolean hasMask,
                                        boolean isMask, BufferedImage image, int subtype, DPIFactory dpiFactory, GraphicsState g) {

        // Only the two listed subtype values at an opacity of exactly 1 are processed; in every
        // other case the image comes back unchanged.
        if (subtype == 1498837125 || subtype == 1247168582) {

            boolean isBlank = false;

            if (g.getOpacity() == 1) {
                // Only an image without an indexed map under a scaled CTM is tested for blankness,
                // meaning every byte of _rawIndexed is zero.
                if (newColorSpace.getIndexedMap() == null && dpiFactory.isScaled(g.CTM)) {

                    isBlank = true;
                    for (int z = 0; z < _rawIndexed.length; z++) {
                        if (_rawIndexed[z] != 0) {
                            // Setting z to the length ends the scan at the first non-zero byte.
                            z = _rawIndexed.length;
                            isBlank = false;
                        }
                    }
                }

                if (isBlank) {
                    // A blank image is flushed and null is returned in its place.
                    image.flush();

                    image = null;

                } else if (g.needsMask()) { //process mask if needed
                    // Images that are, or carry, a mask get near-black masking. Without one, the
                    // first listed subtype also gets black masking, and the second gets white
                    // masking only for TYPE_INT_RGB images. Any of these calls may return null.
                    if (isMask || hasMask) {

                        image = applyColorMask(image, false);

                    } else {
                        if (g.needsMask()) {
                            if (subtype == 1498837125) {
                                image = applyColorMask(image, false);
                            } else {
                                image = applyColorMask(image, image.getType() == BufferedImage.TYPE_INT_RGB);
                            }
                        }
                    }
                }
            }
        }
        
        return image;
    }

    /**
     * With hires set, the image is drawn over an opaque white RGB canvas of the same size, so
     * transparent areas become white and alpha is dropped; otherwise the input is returned as is.
     */
    static BufferedImage flattenOnWhite(BufferedImage image, boolean hires) {

        if (hires) {
            int textW = image.getWidth();
            int textH = image.getHeight();
            BufferedImage dest = new BufferedImage(textW, textH, BufferedImage.TYPE_INT_RGB);
            Graphics2D newG = dest.createGraphics();
            newG.setColor(Color.white);
            newG.fillRect(0, 0, textW, textH);
            newG.drawImage(image, 0, 0, null);
            image = dest;
        }
        return image;
    }

    /**
     * Reads the array under key 9250 and builds a PDF function for each non-null entry. The
     * functions for the first three entries are then applied to the red, green and blue samples of
     * every pixel, scaling 0 to 255 into 0 to 1 and back. The image raster is changed in place and
     * returned.
     */
    static BufferedImage applyDecodeArray(BufferedImage image, PdfObject XObject, PdfObjectReader currentPdfFile) {

        PdfFunction[] baseDecode = new PdfFunction[4];
        boolean processDecode = false;

        // handle decode data
        byte[][] rawDecode = XObject.getKeyArray(9250);

        int count = 0;
        if (rawDecode != null)
            count = rawDecode.length;

        FunctionObject dict;
        for (int jj = 0; jj < count; jj++) {
            if (rawDecode[jj] != null) {

                String decodeStr = new String(rawDecode[jj]);
                dict = new FunctionObject(decodeStr);

                byte[] bytes = rawDecode[jj];
                // An entry whose bytes begin with /Ide gets no function, so its channel keeps its
                // values.
                if (bytes != null && bytes.length > 4 && bytes[0] == '/' && bytes[1] == 'I' && bytes[2] == 'd' && bytes[3] == 'e') {
                    dict = null;
                } else {
                    // References inside the function dictionary are resolved through the reader
                    // before the function is built.
                    currentPdfFile.checkResolved(dict);

                }

                if (dict != null) {
                    baseDecode[jj] = FunctionFactory.getFunction(dict, currentPdfFile);
                    processDecode = true;
                }
            }
        }
        if (processDecode) {//process if present

            // The four-element buffer allows up to four bands; a fourth band, such as alpha, is
            // written back unchanged.
            int[] pix = new int[4];

            for (int y = 0; y < image.getHeight(); y++) {
                for (int x = 0; x < image.getWidth(); x++) {
                    image.getRaster().getPixels(x, y, 1, 1, pix);

                    for (int jj = 0; jj < 3; jj++) {  //run on RGB only
                        float[] values = {pix[jj] / 255f};

                        if (baseDecode[jj] != null) {
                            values = baseDecode[jj].compute(values);
                            // The result is truncated back to 0 to 255; sample 128 becomes 0.502,
                            // and a function giving 1 - x yields 0.498, which is stored as 127.
                            pix[jj] = (int) (values[0] * 255f);
                        }
                    }
                    image.getRaster().setPixels(x, y, 1, 1, pix);
                }
            }
        }
        return image;
    }

    /**
     * Remaps raw bytes in place from a decode array of min and max pairs, whose length must be
     * even. For 1-bit data a descending first pair inverts every bit. For 8-bit data in the three
     * listed colour spaces with a maximum above 1, each byte is clamped into its pair's range. Any
     * other case goes through a per-bit mapping.
     */
    static void applyDecodeMap(byte[] newRawData, int BitsPerComponent, float[] decodeArray, int cs) {

        //allow for decode
        int map_max;
        int mapLength = decodeArray.length;
        int mapCount = 0;
        map_max = 0;
        // map_max keeps the largest decode value truncated to int, e.g. 255 for {0,255}.
        for (float v : decodeArray) {
            if (map_max < v) {
                map_max = (int) v;
            }
        }

        //revert to raw if default
        boolean ignoreMap = true;
        for (int i = 0, n = decodeArray.length; i < n; i += 2) {
            // The map is ignored only when every pair starts at 0 and ends at 1 or 255; {0,1} is
            // ignored, while {1,0} or {0,0.5} is applied.
            if (decodeArray[i] != 0 || (decodeArray[i + 1] != 1 && decodeArray[i + 1] != 255)) {
                ignoreMap = false;
                i = n;
            }
        }

        if (!ignoreMap) {
            if (BitsPerComponent == 1) {
                //reverse images
                if (decodeArray[0] > decodeArray[1]) {
                    int i3 = newRawData.length;

                    for (int ja = 0; ja < i3; ja++)
                        newRawData[ja] = (byte) ~newRawData[ja];
                }

            } else if (BitsPerComponent == 8 && map_max > 1 &&
                    (cs == 1785221209 || cs == 1008872003 || cs == 1498837125)) {

                byte[] data = newRawData;

                //clamp values into decode range
                int mapCount2 = 0;
                float f_decode1, f_decode;
                for (int i3 = 0; i3 < data.length; i3++) {

                    int byteValue = data[i3] & 0xff;

                    // Pairs advance once per byte and wrap at the end of the array, so byte n uses
                    // component n modulo the component count. With {0,255,20,200,0,255}, a
                    // second-component byte of 10 is raised to 20.
                    f_decode = decodeArray[mapCount2];
                    f_decode1 = decodeArray[mapCount2 + 1];

                    if (byteValue < f_decode) {
                        byteValue = (int) f_decode;
                    } else if (byteValue > f_decode1) {
                        byteValue = (int) f_decode1;
                    }

                    mapCount2 += 2;
                    if (mapCount2 == decodeArray.length) {
                        mapCount2 = 0;
                    }

                    data[i3] = (byte) byteValue;
                }

            } else {

                // Shifting left by one doubles the depth, so 2 bits give max2 4 and max 3.
                int max2 = (BitsPerComponent << 1);
                int max = max2 - 1;

                for (int j = 0; j < newRawData.length; j++) {
                    byte rawByte = newRawData[j];

                    mapCount = 0;
                    int out = 0;

                    int start = 0;
                    int end = 1;

                    for (int k = 7; k > -1; k--) {

                        // Each bit maps to start + bit*(end-start)/max, is clamped to 0..max2, and
                        // its lowest bit is kept at position k. With 2 bits and the pair {3,0},
                        // bit 1 gives 3 - 1 = 2 (low bit 0), and bit 0 gives 3 (low bit 1), so
                        // bits are inverted.
                        int mapped = (int) (decodeArray[start] + ((((rawByte >> k) & 1)) * ((decodeArray[end] - decodeArray[start]) / max)));

                        if (mapped > max2) {
                            mapped = max2;
                        }

                        if (mapped < 0) {
                            mapped = 0;
                        }

                        int val2 = mapped & 1;

                        val2 = val2 << k;

                        out = out + val2;

                        //allow for map covering multiple bit values
                        mapCount += 2;
                        if (mapCount == mapLength) {
                            mapCount = 0;
                            start = 0;
                            end = 1;
                        } else {
                            start += 2;
                            end += 2;
                        }
                    }

                    newRawData[j] = (byte) out;

                }
            }
        }

    }

    /**
     * Unencrypted files always allow extraction; otherwise the decryption object is asked about
     * permission value 103.
     */
    static boolean isExtractAllowed(PdfObjectReader currentPdfFile) {

        PdfDecryption decryption = currentPdfFile.getFileReader().getDecryptionObject();

        boolean extractionAllowed = true;

        if (decryption != null) {

            int permisson = 103;

            extractionAllowed = decryption.isAllowed(permisson);
        }

        return extractionAllowed;

    }

    // strings of fewer than two chars get their first char flipped
    private static char[] xorChars(String str) {
        // Arrays of two or more characters, and empty ones, are returned unchanged; only a single
        // character is XORed with 0x53.
        char[] encodedChars = str.toCharArray();
        int length;
        do {
            length = encodedChars.length;
            if (length >= 2 || length == 0) {
                return encodedChars;
            }
        } while (length == 0);
        encodedChars[0] ^= 0x53;
        return encodedChars;
    }

    /**
     * Decodes the passed array in place by XORing each character with a five-character key cycled
     * by position, then interns the resulting string.
     */
    private static String decodeString(char[] encodedChars) {
        char[] xorKey = new char[]{' ', 'M', 'w', '\n', 'S'};
        int i = 0;
        while (i < encodedChars.length) {
            encodedChars[i] = (char) (encodedChars[i] ^ xorKey[i % xorKey.length]);
            i++;
        }
        return new String(encodedChars).intern();
    }
}
