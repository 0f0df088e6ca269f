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

    private int matrixSize;

    private byte[] matrix;

    private boolean serpentine;
    
    private DitheringMethod ditheringMethod;

    public DitherCommand(DitheringMethod ditherMethod) {
        ditheringMethod = ditherMethod;
        matrixSize = 16;
        matrix = standard16x16;
        serpentine = true;
    }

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
        if (ditheringMethod == DitheringMethod.ORDERED) {
            OrderedDither dither = new OrderedDither(matrix, matrixSize, getProgress());
            dither.dither(src, dst);
        } else {
            FloydSteinbergDither dither = new FloydSteinbergDither(serpentine, getProgress());
            dither.dither(src, dst);
        }
        return null;
    }

    private static PixelFormat[] supportedPixelFormats = new PixelFormat[] {PixelFormat.PIXEL_8BPP_GRAYSCALE, PixelFormat.PIXEL_24BPP_BGR, PixelFormat.PIXEL_32BPP_BGR, PixelFormat.PIXEL_32BPP_BGRA};

    // ordered dither thresholds (2 * i + 1) * 128 / (n * n) of the n x n Bayer index i, row after row
    private static byte[] standard2x2 = new byte[] {
        32, -96, -32, 96 };
    private static byte[] standard4x4 = new byte[] {
        8, -120, 40, -88, -56, 72, -24, 104, 56, -72, 24, -104, -8, 120, -40, 88 };
    private static byte[] standard8x8 = new byte[] {
        2, -126, 34, -94, 10, -118, 42, -86, -62, 66, -30, 98, -54, 74, -22, 106,
        50, -78, 18, -110, 58, -70, 26, -102, -14, 114, -46, 82, -6, 122, -38, 90,
        14, -114, 46, -82, 6, -122, 38, -90, -50, 78, -18, 110, -58, 70, -26, 102,
        62, -66, 30, -98, 54, -74, 22, -106, -2, 126, -34, 94, -10, 118, -42, 86 };
    private static byte[] standard16x16 = new byte[] {
        0, -128, 32, -96, 8, -120, 40, -88, 2, -126, 34, -94, 10, -118, 42, -86,
        -64, 64, -32, 96, -56, 72, -24, 104, -62, 66, -30, 98, -54, 74, -22, 106,
        48, -80, 16, -112, 56, -72, 24, -104, 50, -78, 18, -110, 58, -70, 26, -102,
        -16, 112, -48, 80, -8, 120, -40, 88, -14, 114, -46, 82, -6, 122, -38, 90,
        12, -116, 44, -84, 4, -124, 36, -92, 14, -114, 46, -82, 6, -122, 38, -90,
        -52, 76, -20, 108, -60, 68, -28, 100, -50, 78, -18, 110, -58, 70, -26, 102,
        60, -68, 28, -100, 52, -76, 20, -108, 62, -66, 30, -98, 54, -74, 22, -106,
        -4, 124, -36, 92, -12, 116, -44, 84, -2, 126, -34, 94, -10, 118, -42, 86,
        3, -125, 35, -93, 11, -117, 43, -85, 1, -127, 33, -95, 9, -119, 41, -87,
        -61, 67, -29, 99, -53, 75, -21, 107, -63, 65, -31, 97, -55, 73, -23, 105,
        51, -77, 19, -109, 59, -69, 27, -101, 49, -79, 17, -111, 57, -71, 25, -103,
        -13, 115, -45, 83, -5, 123, -37, 91, -15, 113, -47, 81, -7, 121, -39, 89,
        15, -113, 47, -81, 7, -121, 39, -89, 13, -115, 45, -83, 5, -123, 37, -91,
        -49, 79, -17, 111, -57, 71, -25, 103, -51, 77, -19, 109, -59, 69, -27, 101,
        63, -65, 31, -97, 55, -73, 23, -105, 61, -67, 29, -99, 53, -75, 21, -107,
        -1, 127, -33, 95, -9, 119, -41, 87, -3, 125, -35, 93, -11, 117, -43, 85 };
}
