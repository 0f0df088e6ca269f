/*
 * Turns a grayscale or BGR image into a 1-bit black-and-white image, either by ordered dithering
 * against a threshold matrix or by Floyd–Steinberg error diffusion. constructFinalImage creates a
 * destination of the same size, and performActualCommand picks the algorithm from the method given
 * at construction and lets it fill that destination. The constructor always selects the 16 x 16
 * matrix and serpentine scanning. Getters expose the four static tables.
 */
package com.ixleza.imaging.imageprocessing.document;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Palette;
import com.ixleza.imaging.PaletteType;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.imageprocessing.ImageCommand;
import com.ixleza.imaging.imageprocessing.ImageResults;

import java.awt.Rectangle;
import java.util.concurrent.atomic.AtomicReference;

public class DitherCommand extends ImageCommand {
    /**
     * Returns the shared static array itself, so writing into it changes the table that every
     * later caller and command sees.
     */
    public static byte[] getStandard2x2() {
        return standard2x2;
    }

    public static byte[] getStandard4x4() {
        return standard4x4;
    }

    public static byte[] getStandard8x8() {
        return standard8x8;
    }

    public static byte[] getStandard16x16() {
        return standard16x16;
    }

    /**
     * Side length of the square matrix, which holds matrixSize * matrixSize thresholds: 256 for
     * the default 16 x 16 table.
     */
    private int matrixSize;

    private byte[] matrix;

    /**
     * Passed only to FloydSteinbergDither; ordered dithering ignores it.
     */
    private boolean serpentine;
    
    private DitheringMethod ditheringMethod;

    public DitherCommand(DitheringMethod ditherMethod) {
        ditheringMethod = ditherMethod;
        matrixSize = 16;
        matrix = standard16x16;
        serpentine = true;
    }

    /**
     * Defaults to ordered dithering with the 16 x 16 matrix.
     */
    public DitherCommand() {
        this(DitheringMethod.ORDERED);
    }

    public PixelFormat[] getSupportedPixelFormats() {
        return supportedPixelFormats;
    }
    
    protected void verifyProperties(AtalaImage srcImage) {
    }

    protected AtalaImage constructFinalImage(AtalaImage src) {
        AtalaImage dst = new AtalaImage(src.getWidth(), src.getHeight(), PixelFormat.PIXEL_1BPP_INDEXED);
        // the dithered pixels are 1 where black
        dst.setPalette(new Palette(PaletteType.BLACK_AND_WHITE));
        return dst;
    }

    protected AtalaImage performActualCommand(AtalaImage src, AtalaImage dst, Rectangle destRegion, AtomicReference<ImageResults> tempResults) {
        // Any value other than ORDERED, including null, takes the Floyd–Steinberg branch.
        if (ditheringMethod == DitheringMethod.ORDERED) {
            // Each run builds a new dither object that carries the command's progress handler,
            // reads from src and writes its result into dst.
            OrderedDither dither = new OrderedDither(matrix, matrixSize, getProgress());
            dither.dither(src, dst);
        } else {
            FloydSteinbergDither dither = new FloydSteinbergDither(serpentine, getProgress());
            dither.dither(src, dst);
        }
        // The dithered pixels are already in dst, so null is returned instead of another image.
        return null;
    }

    /**
     * Only these source formats are declared: 8-bit grayscale and three BGR layouts. No indexed
     * format is among them.
     */
    private static PixelFormat[] supportedPixelFormats = new PixelFormat[] {PixelFormat.PIXEL_8BPP_GRAYSCALE, PixelFormat.PIXEL_24BPP_BGR, PixelFormat.PIXEL_32BPP_BGR, PixelFormat.PIXEL_32BPP_BGRA};

    // ordered dither thresholds (2 * i + 1) * 255 / (2 * n * n) of the n x n Bayer index i, row after row
    private static byte[] standard2x2 = new byte[] {
        31, -97, -33, 95 };
    /**
     * Java bytes are signed, so threshold values above 127 appear here as negative numbers.
     */
    private static byte[] standard4x4 = new byte[] {
        7, -121, 39, -89, -57, 71, -25, 103, 55, -73, 23, -105, -9, 119, -41, 87 };
    private static byte[] standard8x8 = new byte[] {
        1, -127, 33, -95, 9, -119, 41, -87, -63, 65, -31, 97, -55, 73, -23, 105,
        49, -79, 17, -111, 57, -71, 25, -103, -15, 113, -47, 81, -7, 121, -39, 89,
        13, -115, 45, -83, 5, -123, 37, -91, -51, 77, -19, 109, -59, 69, -27, 101,
        61, -67, 29, -99, 53, -75, 21, -107, -3, 125, -35, 93, -11, 117, -43, 85 };
    private static byte[] standard16x16 = new byte[] {
        0, 127, 32, -97, 8, -121, 40, -89, 2, -127, 34, -95, 10, -119, 42, -87,
        -65, 64, -33, 96, -57, 72, -25, 104, -63, 66, -31, 98, -55, 74, -23, 106,
        48, -81, 16, -113, 56, -73, 24, -105, 50, -79, 18, -111, 58, -71, 26, -103,
        -17, 112, -49, 80, -9, 120, -41, 88, -15, 114, -47, 82, -7, 122, -39, 90,
        12, -117, 44, -85, 4, -125, 36, -93, 14, -115, 46, -83, 6, -123, 38, -91,
        -53, 76, -21, 108, -61, 68, -29, 100, -51, 78, -19, 110, -59, 70, -27, 102,
        60, -69, 28, -101, 52, -77, 20, -109, 62, -67, 30, -99, 54, -75, 22, -107,
        -5, 124, -37, 92, -13, 116, -45, 84, -3, 126, -35, 94, -11, 118, -43, 86,
        3, -126, 35, -94, 11, -118, 43, -86, 1, -128, 33, -96, 9, -120, 41, -88,
        -62, 67, -30, 99, -54, 75, -22, 107, -64, 65, -32, 97, -56, 73, -24, 105,
        51, -78, 19, -110, 59, -70, 27, -102, 49, -80, 17, -112, 57, -72, 25, -104,
        -14, 115, -46, 83, -6, 123, -38, 91, -16, 113, -48, 81, -8, 121, -40, 89,
        15, -114, 47, -82, 7, -122, 39, -90, 13, -116, 45, -84, 5, -124, 37, -92,
        -50, 79, -18, 111, -58, 71, -26, 103, -52, 77, -20, 109, -60, 69, -28, 101,
        63, -66, 31, -98, 55, -74, 23, -106, 61, -68, 29, -100, 53, -76, 21, -108,
        -2, 127, -34, 95, -10, 119, -42, 87, -4, 125, -36, 93, -12, 117, -44, 85 };
}
