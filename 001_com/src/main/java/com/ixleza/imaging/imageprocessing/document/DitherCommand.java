package com.ixleza.imaging.imageprocessing.document;

import com.ixleza.imaging.AtalaImage;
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
        return new AtalaImage(src.getWidth(), src.getHeight(), PixelFormat.PIXEL_1BPP_INDEXED);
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

    private static byte[] standard2x2 = new byte[] {};
    private static byte[] standard4x4 = new byte[] {};
    private static byte[] standard8x8 = new byte[] {};
    private static byte[] standard16x16 = new byte[] {};
}
