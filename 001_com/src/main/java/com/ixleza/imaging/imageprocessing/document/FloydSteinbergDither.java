/*
 * Converts an image to one bit per pixel by error diffusion. dither acquires both accessors, picks
 * a Luminator from the source's bytes per pixel and drives ditherRows, which reads each scanline,
 * thresholds it in ditherRow and spreads each pixel's error onto neighbours not yet visited. Two
 * error rows, shared across the whole pass, are cleared and swapped after every row so error
 * pushed down becomes the next row's input. With serpentine set, odd rows run right to left. Both
 * accessors are disposed in finally even when a step throws.
 */
package com.ixleza.imaging.imageprocessing.document;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.PixelFormatUtilities;
import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.internals.ColorConversions;
import com.ixleza.imaging.internals.ProgressHelper;
import com.ixleza.imaging.memory.PixelAccessor;

import java.util.Arrays;

class FloydSteinbergDither {
    private boolean serpentine;
    private ProgressEventHandler progressHandler;

    public FloydSteinbergDither(boolean serpentine, ProgressEventHandler handler) 
    {
        this.serpentine = serpentine;
        this.progressHandler = handler;
    }

    private static void addError(int[] err, int offset, int e)
    {
        // adds e/16
        err[offset] += e >> 4;
    }

    private final void ditherRow(int y, int start, int end, int inc, byte[] row, byte[] outrow, Luminator luminator, int[] errRow, int[] nextErrRow)
    {
        for (int x = start; x != end; x += inc)
        {
            // Luminance and error are fixed point with 10 fractional bits; error rows are indexed
            // at x + 1 so neighbours at x - 1 and x + 1 stay in bounds at both edges.
            int lum = (luminator.luminance(row, x) << 10) + errRow[x + 1];
            boolean pix = lum <= (127 << 10);
            ColorConversions.setBitInRow(outrow, x, pix);
            // With no carried error, luminance 100 sets the bit and leaves d = 100 << 10, while
            // luminance 200 clears it and leaves d = -55 << 10.
            int d = pix ? lum - 0 : lum - (255 << 10);
            // delaErr is 2d, so d3 = 3d, d5 = 5d and d5 + delaErr = 7d, building the weights with
            // additions only.
            int delaErr = d + d;
            int d3 = d + delaErr;
            int d5 = d3 + delaErr;
            // weights 7, 3, 5 and 1, in sixteenths
            addError(errRow, (x + 1) + inc, d5 + delaErr);
            addError(nextErrRow, (x + 1) - inc, d3);
            addError(nextErrRow, (x + 1), d5);
            addError(nextErrRow, (x + 1) + inc, d);
        }
    }

    // swap error rows
    private static void swapErrorRows(int[][] errorRows)
    {
        int[] e = errorRows[0];
        errorRows[0] = errorRows[1];
        errorRows[1] = e;
    }

    private final void ditherRows(PixelAccessor source, byte[] srcbuf,
            PixelAccessor dest, int startrow, int stoprow, int width,
            Luminator luminator, int[][] errorRows)
    {
        for (int y = startrow; y < stoprow; y++)
        {
            boolean backwards = (serpentine && ((y & 1) != 0));
            int start, inc, end;
            if (backwards)
            {
                start = width - 1;
                end = -1;
                inc = -1;
            }
            else
            {
                start = 0;
                end = width;
                inc = 1;
            }
            byte[] destbuf = dest.acquireNextScanline();
            source.getReadOnlyScanline(y, srcbuf);
            // ditherRow reads errorRows[0] for this row and adds into errorRows[1] for the next;
            // clearing and swapping afterwards makes the filled row current and reuses the old
            // one.
            ditherRow(y, start, end, inc, srcbuf, destbuf, luminator,
                    errorRows[0], errorRows[1]);
            // clear the base error row
            Arrays.fill(errorRows[0], 0);
            // swap error rows
            swapErrorRows(errorRows);
            // A true result from the progress helper ends the loop, leaving the remaining rows
            // undithered.
            if (ProgressHelper.makeProgress(this.progressHandler, this, y-startrow, stoprow-startrow))
                break; 
        }
    }

    public void dither(AtalaImage image, AtalaImage targetImage) 
    {
        PixelAccessor source = null;
        PixelAccessor dest = null;
        try
        {
            dest = targetImage.getPixelMemory().acquirePixelAccessor();
            source = image.getPixelMemory().acquirePixelAccessor();
            byte[] srcbuf = new byte[source.getRowStride()];
            // The luminator is chosen by whole bytes per pixel, so 24 bits per pixel selects the
            // three-byte case.
            Luminator luminator = LuminatorFactory.makeLuminator(PixelFormatUtilities.bitsPerPixel(image.getPixelFormat()) / 8);
            int yres = image.getHeight();
            int width = image.getWidth();
            // The two extra slots pad each error row so diffusion from column 0 or width - 1 needs
            // no bounds checks.
            int[][] errorRows = { new int[width + 2], new int[width + 2] };
            ditherRows(source, srcbuf, dest, 0, yres, width, luminator, errorRows);
        }
        finally
        {
            if (source != null)
                source.dispose();
            if (dest != null)
                dest.dispose();
        }
    }
}
