/*
 * Removes small specks from a 1-bit indexed image region and writes the outcome into a new image
 * whose palette is reset to black and white. internalActualCommand reads palette entry 0 to choose
 * which bit value marks the pixels to test, sets a matching neighbor threshold, and holds pixel
 * accessors on both images while despeckleRegion runs one of two mirrored row loops. Each loop
 * keeps a tested pixel only when countNeighbors finds enough like pixels in the square around it,
 * as judged through isIsolated.
 */
package com.ixleza.imaging.imageprocessing.document;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.Palette;
import com.ixleza.imaging.PaletteType;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.imageprocessing.ImageRegionCommand;
import com.ixleza.imaging.imageprocessing.ImageResults;
import com.ixleza.imaging.internals.ColorConversions;
import com.ixleza.imaging.internals.ProgressHelper;
import com.ixleza.imaging.internals.ScanlineCache;
import com.ixleza.imaging.memory.PixelAccessor;
import com.ixleza.products.imaging.ImagingProduct;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.concurrent.atomic.AtomicReference;

public class DocumentDespeckleCommand extends ImageRegionCommand {

    public DocumentDespeckleCommand() {
        ImagingProduct.checkLicense();
    }

    public PixelFormat[] getSupportedPixelFormats() {
        return supportedPixelFormats;
    }

    protected void verifyProperties(AtalaImage image) {}

    // the result is written 1 where black, whichever the palette of the source
    protected AtalaImage constructFinalImage(AtalaImage src) {
        AtalaImage dst = super.constructFinalImage(src);
        dst.setPalette(new Palette(PaletteType.BLACK_AND_WHITE));
        return dst;
    }

    protected AtalaImage performActualCommand(AtalaImage src, AtalaImage dst, Rectangle regionOfInterest, AtomicReference<ImageResults> tempResults) {
        return internalActualCommand(src, dst, regionOfInterest);
    }

    protected AtalaImage internalActualCommand(AtalaImage src, AtalaImage dst, Rectangle regionOfInterest) {
        boolean hasWhiteBackground = true;
        // A black entry 0 selects threshold 2 and the despeckleForeground loop. Any other color
        // selects threshold 6 and despeckleBackground.
        Color backgroundColor = src.getPalette().getEntry(0);
        if (backgroundColor.getR() == 0 && backgroundColor.getG() == 0 && backgroundColor.getB() == 0) {
            // With a 3 x 3 window the two thresholds agree. Here a clear pixel survives when at
            // least three clear pixels are counted, itself included. In the other mode a set pixel
            // survives while at most six of the nine are clear, so again at least three are set.
            neighborThreshold = 2;
            hasWhiteBackground = true;
        } else {
            neighborThreshold = 6;
            hasWhiteBackground = false;
        }

        // Both accessors start as null so that the finally block disposes only what was acquired,
        // even if the second acquisition throws.
        PixelAccessor srcAccessor = null;
        PixelAccessor dstAccessor = null;

        try {
            srcAccessor = src.getPixelMemory().acquirePixelAccessor();
            dstAccessor = dst.getPixelMemory().acquirePixelAccessor();
            // Only the rows and columns of regionOfInterest are written, and its offsets are
            // applied only when isPartialRegion is true.
            despeckleRegion(srcAccessor, src.getWidth(), src.getHeight(), (int) regionOfInterest.getWidth(), (int) regionOfInterest.getHeight(), (int) regionOfInterest.getMinX(), (int) regionOfInterest.getMinY(),
                    dstAccessor, borderWeight, isPartialRegion(regionOfInterest, src.getSize()), hasWhiteBackground, windowSize, neighborThreshold, getProgress(), this);
            return null;
        } finally {
            if (srcAccessor != null)
                srcAccessor.dispose();
            if (dstAccessor != null)
                dstAccessor.dispose();
        }
    }

    private boolean isPartialRegion(Rectangle region, Dimension size) {
        // Only width and height are compared; the region's position plays no part.
        return ((int) region.getWidth() != (int) size.getWidth() ||
                (int) region.getHeight() != (int) size.getHeight());
    }

    /**
     * @param isPartialRegion true if region is not the entire source image
     */
    private static boolean despeckleRegion(PixelAccessor src, int imageWidth, int imageHeight, int regionWidth, int regionHeight, int regionOffsetX, int regionOffsetY,
            PixelAccessor dst, int borderWeight, boolean isPartialRegion, boolean foreground, int neighborhood, int neighborThreshold, ProgressEventHandler progressProvider,
            Object progressOwner) {

        // The hasWhiteBackground flag arrives here as foreground. True (palette entry 0 is black)
        // runs despeckleForeground; false runs despeckleBackground.
        return foreground ? despeckleForeground(src, imageWidth, imageHeight, regionWidth, regionHeight, regionOffsetX, regionOffsetY, dst, borderWeight, isPartialRegion, neighborhood,
                neighborThreshold, progressProvider, progressOwner) : despeckleBackground(src, imageWidth, imageHeight, regionWidth, regionHeight, regionOffsetX, regionOffsetY, dst, borderWeight,
                isPartialRegion, neighborhood, neighborThreshold, progressProvider, progressOwner);
    }

    private static boolean despeckleForeground(PixelAccessor src, int imageWidth, int imageHeight, int regionWidth, int regionHeight, int regionOffsetX, int regionOffsetY, PixelAccessor dst,
            int borderWeight, boolean isPartialRegion, int neighborhood, int neighborThreshold, ProgressEventHandler progressProvider, Object progressOwner) {
        int srcOffsetX = isPartialRegion ? regionOffsetX : 0;
        int srcOffsetY = isPartialRegion ? regionOffsetY : 0;
        // The cache gets borderWeight + 1 rows, 4 by default, while countNeighbors reads
        // borderWeight / 2 rows on either side of the current row.
        ScanlineCache srcCache = new ScanlineCache(src, borderWeight + 1);

        int[] mask = ColorConversions.getBitMasks();
        int[] notMask = ColorConversions.getNotBitMasks();

        for (int y = 0; y < regionHeight; y++) {
            // When makeProgress returns true, the loop stops and the method returns false, leaving
            // the remaining rows of dst unwritten.
            if (ProgressHelper.makeProgress(progressProvider, progressOwner, y, regionHeight))
                return false;
            int calcY = y + srcOffsetY;
            byte[] srcLine = srcCache.getReadOnlyScanline(calcY);
            byte[] dstLine = dst.acquireScanline(calcY);
            for (int x = 0; x < regionWidth; x++) {
                int calcX = x + srcOffsetX;
                boolean fgPixel = ((srcLine[calcX >> 3] & 0xFF) & mask[calcX & 7]) != 0;
                // Set source bits always become clear in dst. Clear source bits become set unless
                // isIsolated returns 1, so the kept pixels come out inverted relative to the
                // source.
                if (fgPixel)
                    dstLine[calcX >> 3] = (byte) ((dstLine[calcX >> 3] & 0xFF) & notMask[calcX & 7]);
                else {
                    // Classification 1 counts positions beyond the image as clear. For example, a
                    // clear corner pixel gets 5 outside positions plus itself, a count of at least
                    // 6, which is above 2, so it stays.
                    if (isIsolated(srcCache, calcX, calcY, imageWidth, imageHeight, neighborhood, neighborThreshold, borderWeight, 1) != 0)
                        dstLine[calcX >> 3] = (byte) ((dstLine[calcX >> 3] & 0xFF) & notMask[calcX & 7]);
                    else
                        dstLine[calcX >> 3] = (byte) ((dstLine[calcX >> 3] & 0xFF) | mask[calcX & 7]);
                }
            }
        }
        return true;
    }

    private static boolean despeckleBackground(PixelAccessor src, int imageWidth, int imageHeight, int regionWidth, int regionHeight, int regionOffsetX, int regionOffsetY, PixelAccessor dst,
            int borderWeight, boolean isPartialRegion, int neighborhood, int neighborThreshold, ProgressEventHandler progressProvider, Object progressOwner) {
        int srcOffsetX = isPartialRegion ? regionOffsetX : 0;
        int srcOffsetY = isPartialRegion ? regionOffsetY : 0;
        ScanlineCache srcCache = new ScanlineCache(src, borderWeight + 1);
        int[] mask = ColorConversions.getBitMasks();
        int[] notMask = ColorConversions.getNotBitMasks();
        for (int y = 0; y < regionHeight; y++) {
            if (ProgressHelper.makeProgress(progressProvider, progressOwner, y, regionHeight))
                return false;
            int calcY = y + srcOffsetY;
            byte[] srcLine = srcCache.getReadOnlyScanline(calcY);
            byte[] dstLine = dst.acquireScanline(calcY);
            for (int x = 0; x < regionWidth; x++) {
                int calcX = x + srcOffsetX;
                boolean fgPixel = ((srcLine[calcX >> 3] & 0xFF) & mask[calcX & 7]) != 0;
                // This mirrors the loop above without the inversion: clear source bits stay clear,
                // and a set bit stays set only when isIsolated returns 1.
                if (!fgPixel)
                    dstLine[calcX >> 3] = (byte) ((dstLine[calcX >> 3] & 0xFF) & notMask[calcX & 7]);
                else {
                    // Classification 0 adds nothing for outside positions. For example, a set
                    // pixel whose eight neighbors are all clear counts 8, which is above 6, so
                    // isIsolated returns 0 and the pixel is cleared.
                    if (isIsolated(srcCache, calcX, calcY, imageWidth, imageHeight, neighborhood, neighborThreshold, borderWeight, 0) != 0)
                        dstLine[calcX >> 3] = (byte) ((dstLine[calcX >> 3] & 0xFF) | mask[calcX & 7]);
                    else
                        dstLine[calcX >> 3] = (byte) ((dstLine[calcX >> 3] & 0xFF) & notMask[calcX & 7]);
                }
            }
        }
        return true;
    }

    static int isIsolated(ScanlineCache src, int x, int y, int imageWidth, int imageHeight, int neighborhood, int neighborThreshold, int borderWeight, int classification) {
        // Returns 1 when the count is at most neighborThreshold and 0 when it is greater. On 1,
        // despeckleForeground drops a pixel and despeckleBackground keeps one.
        return (neighborThreshold < countNeighbors(src, x, y, imageWidth, imageHeight, neighborhood, borderWeight, classification)) ? 0 : 1;
    }

    // Counts unset pixels around (x, y); positions outside the image count as the classification value.
    static int countNeighbors(ScanlineCache src, int x, int y, int imageWidth, int imageHeight, int neighborhood, int borderWeight, int classification) {
        // Half the weight, rounded down, sets the reach, so borderWeight 3 gives a 3 x 3 window
        // that includes (x, y) itself.
        int border = (borderWeight / 2);
        int count = 0;
        int startY = y - border;
        int endY = y + border;
        int startX = x - border;
        int endX = x + border;
        int[] mask = ColorConversions.getBitMasks();
        for (int i = startY; i <= endY; i++) {
            // Coordinates are clamped only to keep the reads inside the scanline; for outside
            // positions, classification replaces the value read.
            int calcY = (i < 0) ? 0 : (i > imageHeight - 1) ? imageHeight - 1 : i;
            byte[] line = src.getReadOnlyScanline(calcY);
            for (int j = startX; j <= endX; j++) {
                int calcX = (j < 0) ? 0 : (j > imageWidth - 1) ? imageWidth - 1 : j;
                boolean fgPixel = ((line[calcX >> 3] & 0xFF) & mask[j & 7]) != 0;
                // Clear bits add 1 and set bits add 0.
                int pixelValue = fgPixel ? 0 : 1;
                int edgeTest = ((j >= 0) && (i >= 0) && (j <= imageWidth - 1) && (i <= imageHeight - 1)) ? 0 : 1;
                count += edgeTest != 0 ? classification : pixelValue;
            }
        }
        return count;
    }

    /**
     * borderWeight / 2 pixels are examined on each side of the center.
     */
    private int borderWeight = 3;
    private int windowSize = 9;
    private double densityRatio = 0.7;
    /**
     * internalActualCommand sets this on every run before despeckleRegion reads it. Because it is
     * stored on the instance, runs on the same command object share it.
     */
    private int neighborThreshold;

    private static PixelFormat[] supportedPixelFormats = new PixelFormat[] {PixelFormat.PIXEL_1BPP_INDEXED};
}
