package com.ixleza.imaging.internals.resample;

import com.ixleza.imaging.Color;
import com.ixleza.imaging.Palette;
import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.internals.CachedPixelReader;
import com.ixleza.imaging.internals.ColorConversions;
import com.ixleza.imaging.internals.ProgressHelper;
import com.ixleza.imaging.memory.PixelAccessor;
import com.ixleza.products.AtalaInternal;

import java.util.Arrays;

/**
 * This class is used to resample (resize by sampling) an image using the
 * supplied ResampleFilter class.  The resample filter controls the degree of
 * smoothing and the degree of 'edginess' in the output. Three kinds of
 * source image are handled:
 * <OL>
 * <LI>Resizing a "general" image, consisting of color pixels (that are not
 *     from an indexed palette).
 * <LI>Resizing an image that uses an indexed palette - palette entries are
 *     expanded to BGR and interpolated in that space.
 * <LI>Resizing a binarized image - bits are expanded to 0 or 255 and the
 *     result is a gray image. </OL>
 * <p>
 * The key to the performance of this class is the WeightRow class - these
 * objects are precalculated based on the resizing ratio. Knowing that ratio
 * and a filter radius the complete set of weights for every pixel (either
 * row-wise or column-wise, but not both at once) can be calculated. Each
 * output pixel has its own row of weights, held in memory.
 * <p>
 * The weight values are always normalized; the sum of all the weights for a
 * given pixel in a given scanline (or column) should equal 1.0. Source
 * positions beyond the image edges are mirrored back into the image.
 * <p>
 * The sum of all the weighted channel values for a given output pixel is
 * clamped to a 0-255 range, then simply packed into the destination image.
 */
@AtalaInternal
public class ImageResampler {
    int destWidth;
    int destHeight;

    int srcWidth;

    int bytesPerPixel;

    /**
     * ratio, sourceSupport and invRatio keep the horizontal values once construction ends; the
     * vertical ones are used only while rowWeights is built.
     */
    private double ratio;
    private double sourceSupport;
    private double invRatio;
    ResampleFilter filter;
    /**
     * columnWeights has one WeightRow per destination column and rowWeights one per destination
     * row; each lists source positions with their normalized weights.
     */
    WeightRow[] columnWeights;
    WeightRow[] rowWeights;
    double filterRadius;

    /**
     * Constructs a resampler given source size and destination size and a
     * resampling filter.
     *
     * @param srcHeight - original image height
     * @param srcWidth - original image width
     * @param destHeight - scaled image height
     * @param destWidth - scaled image width
     * @param bytesPerPixel - scaled image channel count
     * @param bytesPerPixelDestinaiton - not used
     * @param filter - resampling filter (box filter, bilinear filter, etc.)
     * @param filterRadius - radius (span) of the filter in source pixels
     */
    public ImageResampler(
            int srcHeight, int srcWidth, int destHeight, int destWidth,
            int bytesPerPixel, int bytesPerPixelDestinaiton, ResampleFilter filter,
            double filterRadius) {
        // Set every field before any weights are built. The init and fill methods read
        // bytesPerPixel, filterRadius, filter, destWidth and srcWidth from the instance.
        this.destWidth = destWidth;
        this.destHeight = destHeight;
        this.srcWidth = srcWidth;
        this.bytesPerPixel = bytesPerPixel;
        this.filter = filter;
        this.filterRadius = filterRadius;
        // the row weights go across the other axis: they are built with the sizes of that axis
        this.destWidth = destHeight;
        this.srcWidth = srcHeight;
        // Vertical ratio. For example, 600 source rows to 300 gives 0.5, so the shrink path widens
        // the window to filterRadius / 0.5 source rows.
        ratio = (double) destHeight / (double) srcHeight;
        rowWeights = ratio < 1.0
                ? initWeightsScaled(new WeightRow[destHeight], ratio, filterRadius / ratio, 1.0 / ratio)
                : initWeightsUnscaled(new WeightRow[destHeight], ratio);
        // Restore the horizontal sizes before building the column weights. The init methods loop
        // over destWidth and mirror against srcWidth, so this order must hold.
        this.destWidth = destWidth;
        this.srcWidth = srcWidth;
        ratio = (double) destWidth / (double) srcWidth;
        sourceSupport = filterRadius / ratio;
        invRatio = 1.0 / ratio;
        if (ratio < 1.0) {
            columnWeights = initWeightsScaled(
                    new WeightRow[this.destWidth],
                    ratio, sourceSupport, invRatio);
        } else {
            columnWeights = initWeightsUnscaled(
                    new WeightRow[this.destWidth],
                    ratio);
        }
    }

    /**
     * Stores one weight per source position from curPixel to curLimit inclusive and returns the
     * raw total. It recurses once per position so the full total is known before each weight is
     * divided by it. That means one stack frame per window pixel.
     */
    private final double fillWeightsScaled(int curPixel, int curLimit,
                                           PixelWeight[] weights, double totalWeight, double center,
                                           double invRatio, WeightRow[] rows, int rowIndex) {
        if (curPixel > curLimit) {
            return totalWeight;
        }

        // Bring the pixel into the source image, mirroring it when it lies
        // beyond the image edges.
        double newTotal;
        // Shrinking stretches the filter: the distance is scaled by ratio and so is the result,
        // which keeps the raw weights summing to about 1. With ratio 0.5, a pixel 2 source pixels
        // from center is evaluated at 1.
        double weight = filter.weight((center - curPixel) / invRatio) / invRatio;
        int pixel;
        // With srcWidth 10, position -2 maps to 2, 10 maps to 9 and 11 maps to 8.
        if (curPixel  < 0) {
            pixel = -curPixel;
        } else {
            if (curPixel >= srcWidth) {
                pixel = srcWidth - curPixel + srcWidth - 1;
            } else {
                pixel = curPixel;
            }
        }
        // A window wider than the image can still mirror outside it. For example, -12 becomes 12
        // with srcWidth 10, and the clamp pins it to 9.
        pixel = Math.max(0, Math.min(srcWidth - 1, pixel));

        // Claim the slot before recursing so entries stay in left-to-right order; the weight is
        // stored only after the total comes back.
        int index = rows[rowIndex].count;
        rows[rowIndex].count++;

        // the total weight is only known once the remaining pixels are summed
        newTotal = fillWeightsScaled(curPixel + 1, curLimit, weights, totalWeight + weight,
                center, invRatio, rows, rowIndex);
        // If the total is zero, the raw weights are kept as they are rather than divided by zero.
        if (newTotal != 0.0) {
            weight = weight / newTotal;
        }

        rows[rowIndex].weights[index] = new PixelWeight(this, pixel * bytesPerPixel, pixel, weight);

        return newTotal;
    }

    /**
     * Builds one WeightRow per destination index from 0 to destWidth - 1 for shrinking. With ratio
     * 0.5, sourceSupport 2 and i = 3, center is 6, the window is 4 to 8, and length is 5.
     */
    private final WeightRow[] initWeightsScaled(WeightRow[] rows, double ratio,
                                                double sourceSupport, double invRatio) {
        for (int i = 0; i < destWidth; i++) {
            double center = i / ratio;
            // bounds of the filter window in source pixels
            double left = Math.ceil(center - sourceSupport);
            double right = Math.floor(center + sourceSupport);

            // right is already a whole number, so length equals exactly the number of positions
            // filled from left to right.
            int length = (int) (right - left + 1.0);

            rows[i] = new WeightRow(this, 0, length);

            fillWeightsScaled((int) left, (int) Math.ceil(right),
                    rows[i].weights, 0.0, center, invRatio, rows, i);
        }

        return rows;
    }

    /**
     * Same as fillWeightsScaled for enlarging or equal sizes: the filter is used at its own scale,
     * one unit per source pixel.
     */
    private final double fillWeightsUnscaled(int curPixel, int curLimit,
                                             PixelWeight[] weights, double totalWeight, double offset,
                                             WeightRow[] rows, int rowIndex) {
        if (curPixel > curLimit) {
            return totalWeight;
        }

        double newTotal;
        double weight = filter.weight(offset - curPixel);
        int pixel;
        if (curPixel < 0) {
            pixel = -curPixel;
        } else {
            if (curPixel >= srcWidth) {
                pixel = srcWidth - curPixel + srcWidth - 1;
            } else {
                pixel = curPixel;
            }
        }
        pixel = Math.max(0, Math.min(srcWidth - 1, pixel));

        int index = rows[rowIndex].count;
        rows[rowIndex].count++;

        newTotal = fillWeightsUnscaled(curPixel + 1, curLimit, weights, totalWeight + weight,
                offset, rows, rowIndex);
        if (newTotal != 0.0) {
            weight = weight / newTotal;
        }

        rows[rowIndex].weights[index] = new PixelWeight(this, pixel * bytesPerPixel, pixel, weight);

        return newTotal;
    }

    /**
     * Enlarging case. With ratio 2, filterRadius 1 and i = 3, offset is 1.5 and the window runs
     * from ceil(0.5) = 1 to floor(2.5) = 2.
     */
    private final WeightRow[] initWeightsUnscaled(WeightRow[] rows, double ratio) {
        for (int i = 0; i < destWidth; i++) {
            double offset = i / ratio;
            // bounds of the filter window in source pixels
            double left = Math.ceil(offset - filterRadius);
            double right = Math.floor(offset + filterRadius);

            // Sized for the widest possible window, floor(2 * filterRadius + 1), which no window
            // exceeds. count records how many slots were filled, for example 2 of 3 when offset is
            // 1.5.
            int length = (int) (filterRadius * 2.0 + 1);

            rows[i] = new WeightRow(this, 0, length);

            fillWeightsUnscaled(
                    (int) left, (int) Math.ceil(right), rows[i].weights,
                    0.0, offset, rows, i);
        }

        return rows;
    }

    /**
     * Adds weight times channel value for each contributing pixel of the intermediate line; the
     * caller zeroes sums first. Every pw.pixel is below srcWidth, so the copy stays inside src.
     */
    private final double[] sumScanlineSegment(int weightCount, byte[] src,
                                              byte[] pixel, double[] sums, WeightRow row) {
        for (int i = 0; i < weightCount; i++) {
            PixelWeight pw = row.weights[i];
            double w = pw.weight;
            if (w != 0.0) {
                System.arraycopy(src, pw.pixel * bytesPerPixel, pixel, 0,
                        bytesPerPixel);
                for (int j = 0; j < pixel.length; j++) {
                    // & 0xff reads the byte as 0 to 255 rather than as a signed value.
                    sums[j] += w * (pixel[j] & 0xff);
                }
            }
        }

        return sums;
    }

    /**
     * Weighted sum over the positions in row, read through pr at (pw.pixel, dx). sums.length sets
     * how many channels are added, so pixel must be at least that long.
     */
    private final double[] sumPixels(int weightCount, int dx, byte[] pixel,
                                     double[] sums, WeightRow row, CachedPixelReader pr) {
        // iterate over all the weights for the column we're examining - each
        // weight is an index into a pixel, and a weight for the contribution
        // if that pixel to this resampled pixel.
        for (int i = 0; i < weightCount; i++) {
            PixelWeight pw = row.weights[i];
            double w = pw.weight;
            if (w != 0.0) {
                pr.getPixel(pw.pixel, dx, pixel, 0);
                for (int j = 0; j < sums.length; j++) {
                    sums[j] += w * (pixel[j] & 0xff);
                }
            }
        }

        return sums;
    }

    /**
     * The palette entry's B, G and R replace the index at positions 0 to 2 of the returned buffer,
     * so that buffer must hold at least three bytes.
     */
    private final double[] sumPalettePixels(int weightCount, int dx, byte[] pixel,
                                            double[] sums, WeightRow row, CachedPixelReader pr, Palette palette) {
        // iterate over all the weights for the column we're examining - each
        // weight is an index into a pixel, and a weight for the contribution
        // if that pixel to this resampled pixel.
        for (int i = 0; i < weightCount; i++) {
            PixelWeight pw = row.weights[i];
            double w = pw.weight;
            if (w != 0.0) {
                // the returned buffer holds the paletted pixel at position 0.
                // We deal with that below.
                byte[] values = pr.getPixel(pw.pixel, dx, pixel, 0);

                // Convert to BGR starting at position 0 of the returned buffer
                Color color = palette.getEntry(values[0] & 0xff);
                values[0] = (byte) color.getB();
                values[1] = (byte) color.getG();
                values[2] = (byte) color.getR();

                for (int j = 0; j < sums.length; j++) {
                    sums[j] += w * (values[j] & 0xff);
                }
            }
        }

        return sums;
    }

    /**
     * Each bit counts as 0 or 255. invert (0 or 1) is XORed with the bit first, so with invert 1 a
     * set bit contributes 0.
     */
    private final double[] sumBitWeights(int weightCount, int dx, byte[] pixel,
                                         double[] sums, int invert, WeightRow row, CachedPixelReader pr) {
        // iterate over all the weights for the column we're examining - each
        // weight is an index into a pixel, and a weight for the contribution
        // if that pixel to this resampled pixel.
        for (int i = 0; i < weightCount; i++) {
            PixelWeight pw = row.weights[i];
            double w = pw.weight;
            if (w != 0.0) {
                // Get the 1-bit value to be included in the sum, convert it to a byte (0 or 255)
                // based on the inversion flag, and include it in the sum.
                int bitVal = (pr.getPixel1Bit(pw.pixel, dx) ^ invert) == 0 ? 0x00 : 0xff;
                pixel[0] = (byte) bitVal;
                sums[0] += w * bitVal;
            }
        }

        return sums;
    }

    /**
     * Builds the intermediate line: for each r below srcWidth, the row's weights are applied
     * through pr and the result is stored at r * bytesPerPixel.
     */
    private final byte[] resampleRow(int srcWidth, CachedPixelReader pr,
                                     byte[] dstLine, WeightRow row, byte[] pixel, double[] sums) {
        for (int r = 0; r < srcWidth; r++) {
            Arrays.fill(sums, 0.0);
            sums = sumPixels(row.count, r, pixel, sums, row, pr);
            int destOffset = r * bytesPerPixel;
            for (int i = 0; i < sums.length; i++) {
                // (int) truncates before the clamp: 254.9 gives 254, 300.2 gives 255, and a
                // negative sum gives 0.
                dstLine[destOffset + i] = (byte) ColorConversions.clamp(0, 255, (int) sums[i]);
            }
        }

        return dstLine;
    }

    private final byte[] resamplePalettedRow(int srcWidth, CachedPixelReader pr,
                                             byte[] dstLine, WeightRow row, byte[] pixel, double[] sums, Palette palette) {
        for (int r = 0; r < srcWidth; r++) {
            Arrays.fill(sums, 0.0);
            sums = sumPalettePixels(row.count, r, pixel, sums, row, pr, palette);
            int destOffset = r * bytesPerPixel;
            for (int i = 0; i < sums.length; i++) {
                dstLine[destOffset + i] = (byte) ColorConversions.clamp(0, 255, (int) sums[i]);
            }
        }
        return dstLine;
    }

    /**
     * One-bit form of resampleRow. lineBuffer is srcWidth bytes here, so bytesPerPixel must be 1
     * for r * bytesPerPixel to stay in range.
     */
    private final byte[] writeBitRow(int srcWidth, CachedPixelReader pr,
                                     byte[] dstLine, WeightRow row, byte[] pixel, double[] sums, int invert) {
        for (int r = 0; r < srcWidth; r++) {
            // Since we're only using the first channel of the sums, just set it to 0 here
            sums[0] = 0;
            sums = sumBitWeights(row.count, r, pixel, sums, invert, row, pr);
            // Only save the first byte (all we allocated)
            dstLine[r * bytesPerPixel] = (byte) ColorConversions.clamp(0, 255, (int) sums[0]);
        }
        return dstLine;
    }

    /**
     * Resamples one intermediate line with the column weights.
     *
     * @param row - index of the line being processed (not used).
     * @param destHeight - destination-image height, in rows.
     * @param srcLine - buffer for source line.
     * @param destLine - buffer for destination line.
     * @param pixel - buffer for source pixels loaded from source line.
     * @param sums - buffer for temporary accumulation reuired to resample.
     */
    private final void resampleColumnPass(
            int row, int destHeight, byte[] srcLine, byte[] destLine, byte[] pixel,
            double[] sums) {
        // destHeight is the length of destLine in pixels (pa.getHeight() in the callers). It must
        // not exceed the number of column weights built for the constructor's destWidth.
        for (int dx = 0; dx < destHeight; dx++) {
            WeightRow myWeightRow = columnWeights[dx];
            Arrays.fill(sums, 0.0);
            sums = sumScanlineSegment(
                    myWeightRow.count, srcLine, pixel, sums, myWeightRow);
            int destOffset = dx * bytesPerPixel;
            for (int i = 0; i < sums.length; i++) {
                destLine[destOffset + i] = (byte)
                        ColorConversions.clamp(0, 255, (int) sums[i]);
            }
        }
    }

    /**
     * One pass per row weight: gather an intermediate line, reduce it with the column weights,
     * then write it as output column r. lineBuffer, pixel and sums are reused on every pass.
     */
    private final void processRows(
            int destWidth, int destHeight, CachedPixelReader pr,
            byte[] lineBuffer, byte[] destLine, byte[] pixel, double[] sums,
            PixelAccessor ac, ProgressEventHandler pe, Object suid) {
        for (int r = 0; r < destWidth; r++) {
            WeightRow row = rowWeights[r];

            lineBuffer = resampleRow(srcWidth, pr, lineBuffer, row, pixel,
                    sums);

            resampleColumnPass(
                    r, destHeight, lineBuffer, destLine, pixel, sums);

            ac.writeColumn(r * bytesPerPixel, destLine, 0, bytesPerPixel);
            // A true return stops the loop, and columns not yet reached are left unwritten.
            if (ProgressHelper.makeProgress(pe, suid, r, destWidth)) {
                break;
            }
        }

    }

    /**
     * Same pass as processRows, with palette indices expanded to BGR before weighting.
     */
    private final void processRowsPaletted(
            int destWidth, int destHeight, CachedPixelReader pr,
            byte[] lineBuffer, byte[] destLine, byte[] pixel, double[] sums,
            PixelAccessor ac, ProgressEventHandler pe, Object suid,
            Palette palette) {
        for (int r = 0; r < destWidth; r++) {
            WeightRow row = rowWeights[r];

            lineBuffer = resamplePalettedRow(srcWidth, pr, lineBuffer, row,
                    pixel, sums, palette);

            resampleColumnPass(
                    r, destHeight, lineBuffer, destLine, pixel, sums);

            ac.writeColumn(r * bytesPerPixel, destLine, 0, bytesPerPixel);
            if (ProgressHelper.makeProgress(pe, suid, r, destWidth)) {
                break;
            }
        }

    }

    /**
     * Same pass with bits read as 0 or 255; every buffer holds one byte per pixel.
     */
    private final void processRows1Bit(
            int destWidth, int destHeight, CachedPixelReader pr,
            byte[] lineBuffer, byte[] destLine, byte[] pixel, double[] sums,
            PixelAccessor ac, int inverted, ProgressEventHandler pe, Object suid) {
        for (int r = 0; r < destWidth; r++) {
            WeightRow row = rowWeights[r];

            lineBuffer = writeBitRow(
                    srcWidth, pr, lineBuffer, row, pixel, sums, inverted);

            resampleColumnPass(
                    r, destHeight, lineBuffer, destLine, pixel, sums);

            ac.writeColumn(r * bytesPerPixel, destLine, 0, bytesPerPixel);
            if (ProgressHelper.makeProgress(pe, suid, r, destWidth)) {
                break;
            }
        }
    }

    /**
     * Main entry point for processing paletted images; palette entries are
     * expanded to BGR before being weighted, so the result is a BGR image.
     *
     * @param pa - pixel accessor used to write the result.
     * @param pr - pixel reader used to access the source image.
     * @param pe - progress handler, may be null.
     * @param suid - user value passed to progress handler when it is invoked.
     * @param palette - palette of the source image.
     */
    public final void processImagePalettedToBgr(
            PixelAccessor pa, CachedPixelReader pr, ProgressEventHandler pe,
            Object suid, Palette palette) {
        // lineBuffer holds one intermediate line of srcWidth pixels, and destLine one output
        // column of pa.getHeight() pixels.
        byte[] lineBuffer = new byte[srcWidth * bytesPerPixel];
        byte[] destLine = new byte[pa.getHeight() * bytesPerPixel];
        byte[] pixel = new byte[bytesPerPixel];
        double[] sums = new double[bytesPerPixel];

        processRowsPaletted(
                destHeight, pa.getHeight(), pr, lineBuffer, destLine, pixel,
                sums, pa, pe, suid, palette);
    }


    /**
     * Main entry point for processing color and non-indexed images.
     *
     * @param pa - pixel accessor used to write the result.
     * @param pr - pixel reader used to access the source image.
     * @param pe - progress handler, may be null.
     * @param suid - user value passed to progress handler when it is invoked.
     */
    public final void processImage(
            PixelAccessor pa, CachedPixelReader pr, ProgressEventHandler pe,
            Object suid) {
        byte[] lineBuffer = new byte[srcWidth * bytesPerPixel];
        byte[] destLine = new byte[pa.getHeight() * bytesPerPixel];
        byte[] pixel = new byte[bytesPerPixel];
        double[] sums = new double[bytesPerPixel];

        processRows(destHeight, pa.getHeight(), pr, lineBuffer, destLine, pixel,
                sums, pa, pe, suid);
    }

    /**
     * Main entry point for processing 1-bit iamges into one byte per pixel
     * gray output; source bits are expanded to 0 or 255 before being
     * weighted. Most of the processing for 1-bit images is done by
     * selectively swapping out methods in key places.
     *
     * @param pa - pixel accessor used to write the result.
     * @param pr - pixel reader used to access the source image.
     * @param invert - whether to invert the meaning of source image pixels
     *                 (swap 0 and 1).
     * @param pe - progress handler, may be null.
     * @param suid - user value passed to progress handler when it is invoked.
     */
    public final void processImage1BitToGray(
            PixelAccessor pa, CachedPixelReader pr, boolean invert,
            ProgressEventHandler pe, Object suid) {
        // Single-channel buffers, because the 1-bit path yields one gray byte per pixel.
        byte[] lineBuffer = new byte[srcWidth];
        byte[] destLine = new byte[pa.getHeight()];
        byte[] pixel = new byte[1];
        double[] sums = new double[1];

        processRows1Bit(
                destHeight, pa.getHeight(), pr, lineBuffer, destLine, pixel,
                sums, pa, invert ? 1 : 0, pe, suid);
    }
}
