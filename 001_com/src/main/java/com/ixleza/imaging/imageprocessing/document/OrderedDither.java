/*
 * Converts an image to one bit per pixel by comparing each pixel's luminance with a tiled
 * threshold matrix. dither acquires both accessors, picks a Luminator from bytes per pixel and
 * passes the full image bounds to ditherRows, which fetches each source scanline, fills the next
 * destination scanline through ditherRow and reports progress. Both accessors are disposed in
 * finally even on failure.
 */
package com.ixleza.imaging.imageprocessing.document;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.PixelFormatUtilities;
import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.internals.ColorConversions;
import com.ixleza.imaging.internals.ProgressHelper;
import com.ixleza.imaging.memory.PixelAccessor;

class OrderedDither {
    private byte[] thresholdMatrix;
    private int matrixSize;
    private ProgressEventHandler progressHandler;

    public OrderedDither(byte[] thresholdMatrix, int matrixSize, ProgressEventHandler handler) {
        this.thresholdMatrix = thresholdMatrix;
        this.matrixSize = matrixSize;
        this.progressHandler = handler;
    }

    private static boolean exceedsThreshold(int x, int y, int luminance, byte[] matrix, int w, int mod) {
        // Masking with mod = matrixSize - 1 tiles the matrix only when matrixSize is a power of
        // two; for size 4, x = 6 reads column 2.
        return luminance > (matrix[(x & mod) + w * (y & mod)] & 0xff);
    }

    private final void ditherRow(int y, int start, int end, byte[] row, byte[] outrow, Luminator luminator) {
        for (int x = start; x < end; x++) {
            int luminance = luminator.luminance(row, x);
            // The bit is set when luminance is at or below the threshold: with threshold 128,
            // luminance 128 sets it and 129 clears it.
            boolean pixel = !exceedsThreshold(x, y, luminance, thresholdMatrix, matrixSize, matrixSize - 1);
            ColorConversions.setBitInRow(outrow, x, pixel);
        }
    }

    private final void ditherRows(PixelAccessor source, byte[] srcbuf,
            PixelAccessor dest, int startrow, int stoprow, int startcol,
            int stopcol, Luminator luminator) {
        for (int y = startrow; y < stoprow; y++) {
            byte[] destbuf = dest.acquireNextScanline();
            source.getReadOnlyScanline(y, srcbuf);
            ditherRow(y, startcol, stopcol, srcbuf, destbuf, luminator);
            // A true result from the progress helper stops the loop, leaving remaining rows
            // undone.
            if (ProgressHelper.makeProgress(this.progressHandler, this, y-startrow, stoprow-startrow))
                break; 
        }
    }

    public final void dither(AtalaImage image, AtalaImage targetImage) {
        PixelAccessor source = null;
        PixelAccessor dest = null;
        try {
            dest = targetImage.getPixelMemory().acquirePixelAccessor();
            source = image.getPixelMemory().acquirePixelAccessor();
            byte[] srcbuf = new byte[source.getRowStride()];
            Luminator luminator = LuminatorFactory.makeLuminator(PixelFormatUtilities.bitsPerPixel(image.getPixelFormat()) / 8);
            ditherRows(source, srcbuf, dest, 0, image.getHeight(), 0, image.getWidth(), luminator);
        } finally {
            if (source != null)
                source.dispose();
            if (dest != null)
                dest.dispose();
        }
    }
}
