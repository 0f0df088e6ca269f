/*
 * Static helpers for the resampling paths. They pick a fixed-factor scale-to-gray technique from
 * the image sizes and build the count and intensity tables for it. They also enlarge a 1-bit image
 * by replicating bits and scanlines, and drive a Resampler over every destination pixel. The table
 * builders fill a caller-supplied precalc array and return the intensity table. enlargeImageFast
 * and genericResample check progress once per source or destination row and stop early on a true
 * result.
 */
package com.ixleza.imaging.internals.resample;

import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.internals.CachedPixelReader;
import com.ixleza.imaging.internals.ColorConversions;
import com.ixleza.imaging.internals.ProgressHelper;
import com.ixleza.imaging.memory.PixelAccessor;
import com.ixleza.products.AtalaInternal;

import java.util.Arrays;

@AtalaInternal
public class ResampleHelpers {
    /**
     * Integer division truncates, so the round trip returns val only when mult divides it: 12 and
     * 4 give 12, true; 13 and 4 give 12, false. A zero mult throws ArithmeticException.
     */
    public static boolean isMultiple(int val, int mult) {
        return (val / mult) * mult == val;
    }

    public static boolean isMultiple(double val, double mult) {
        return (val / mult) * mult == val;
    }

    /**
     * The first matching check wins. 800x600 to 400x300 gives X_2, while 800x600 to 100x300 fails
     * X_2 and X_4 and gives X_8, since 600 is a multiple of 300.
     */
    public static ResampleFactor getScaleToGrayTechnique(
            int bitsPerPixel, int srcWidth, int srcHeight, int destWidth, int destHeight) {
        // Any depth that is not a multiple of 8 bits, such as 1 or 4, falls back to GENERAL.
        if ((bitsPerPixel & 0x07) != 0) {
            return ResampleFactor.GENERAL;
        }
        if (srcWidth == (destWidth * 2) && srcHeight == (destHeight * 2)
                && ResampleHelpers.isMultiple(destWidth, 4)) {
            return ResampleFactor.X_2;
        }
        if (srcWidth == (destWidth * 4) && srcHeight == (destHeight * 4)
                && ResampleHelpers.isMultiple(destWidth, 2)) {
            return ResampleFactor.X_4;
        }

        // From factor 8 upward only the width factor must be exact; the height only has to divide
        // evenly.
        if (srcWidth == (destWidth * 8) && ResampleHelpers.isMultiple(srcHeight, destHeight)) {
            return ResampleFactor.X_8;
        }

        if (srcWidth == (destWidth * 16) && ResampleHelpers.isMultiple(srcHeight, destHeight)) {
            return ResampleFactor.X_16;
        }

        if (srcWidth == (destWidth * 32) && ResampleHelpers.isMultiple(srcHeight, destHeight)) {
            return ResampleFactor.X_32;
        }
        return ResampleFactor.GENERAL;
    }

    private static byte invertByteIf(boolean invert, byte b) {
        if (invert) {
            // Subtraction binds before the mask, giving (255 - b) & 0xFF, which absorbs sign
            // extension: 0xC0 is -64, 255 + 64 = 319, masked to 0x3F.
            int i = 255 - (int) b & 0xFF;
            return (byte) i;
        }
        return b;
    }

    /**
     * precalc gets a bit count only for bytes whose set bits lie in one aligned pair (0x03, 0x0C,
     * 0x30, 0xC0, or any single bit); a byte like 0x05 maps to 0.
     */
    public static byte[] makeSTGX2Luts(boolean invert, int[] precalc) {
        for (int i = 0; i < 255; ++i) {
            switch (i) {
                case 3:
                case 12:
                case 48:
                case 192:
                    precalc[i] = 2;
                    break;
                case 1:
                case 2:
                case 4:
                case 8:
                case 16:
                case 32:
                case 64:
                case 128:
                    precalc[i] = 1;
                    break;
                default:
                    precalc[i] = 0;
                    break;
            }
        }
        // Five levels for indexes 0 to 4; with invert set they become 0x00, 0x3F, 0x7F, 0xBF,
        // 0xFF.
        return new byte[]{
                invertByteIf(invert, (byte) 0xFF),
                invertByteIf(invert, (byte) 0xC0),
                invertByteIf(invert, (byte) 0x80),
                invertByteIf(invert, (byte) 0x40),
                invertByteIf(invert, (byte) 0x00)
        };
    }

    /**
     * Same scheme per nibble: 0x0F and 0xF0 give 4, a byte with one to three bits inside one
     * nibble gives that count, and bits in both nibbles give 0.
     */
    public static byte[] makeSTGX4Luts(boolean invert, int[] precalc) {
        for (int i = 0; i < 255; ++i) {
            switch (i) {
                case 15:
                case 240:
                    precalc[i] = 4;
                    break;
                case 7:
                case 11:
                case 13:
                case 14:
                case 112:
                case 176:
                case 208:
                case 224:
                    precalc[i] = 3;
                    break;
                case 3:
                case 5:
                case 6:
                case 9:
                case 10:
                case 12:
                case 48:
                case 80:
                case 96:
                case 144:
                case 160:
                case 192:
                    precalc[i] = 2;
                    break;
                case 1:
                case 2:
                case 4:
                case 8:
                case 16:
                case 32:
                case 64:
                case 128:
                    precalc[i] = 1;
                    break;
                default:
                    precalc[i] = 0;
                    break;
            }
        }
        byte[] intensities = new byte[17];

        for (int i = 0; i < 17; ++i) {
            // Indexes below 16 get 0xFF - 16i (1 gives 0xEF, 15 gives 0x0F). Index 16 is set to
            // 0x00 directly, because 0xFF - 0x100 cast to a byte is 0xFF.
            intensities[i] = (i == 16) ? invertByteIf(invert, (byte) 0x00) : invertByteIf(invert, (byte)(0xFF - (i * 0x10)));
        }
        return intensities;
    }

    public static int[] makeSTGPrecalc(int multiplier) {
        int[] table = new int[256];
        for (int i = 0; i < 256; i++) {
            table[i] = ColorConversions.bitcount(i) * multiplier;
        }
        return table;
    }

    /**
     * This method only sets bits, so the line must be zeroed first. Source pixel x covers output
     * bits (int)(x*StepSize) to (int)((x+1)*StepSize) - 1. With StepSize 2.5, x = 0 gives 0..1 and
     * x = 1 gives 2..4, so the spans meet without gaps or overlap.
     */
    private static void markEnlargedBits(int y, int Width, double StepSize, CachedPixelReader pr, byte[] line, int inverted) {
        for (int x = 0; x < Width; x++) {
            if ((pr.getPixel1Bit(x, y) ^ inverted) != 0) {
                int start = (int) (x * StepSize);
                int end = (int) ((x + 1) * StepSize) - 1;
                for (int i = start; i <= end; i++) {
                    ColorConversions.setBitInRow(line, i, true);
                }
            }
        }
    }

    public static void enlargeImageFast(int height, int Width,
                                        double YStepSize, double XStepSize, CachedPixelReader pr, byte[] line, PixelAccessor ac, int inverted, ProgressEventHandler pe, Object suid) {
        for (int y = 0; y < height; y++) {
            Arrays.fill(line, (byte) 0);
            markEnlargedBits(y, Width, XStepSize, pr, line, inverted);
            // The one built line is written to each scanline of this span; with YStepSize 1.5, row
            // 0 fills scanline 0 and row 1 fills scanlines 1 and 2.
            int startY = (int) (y * YStepSize);
            int endY = (int) ((y + 1) * YStepSize) - 1;
            for (int yStep = startY; yStep <= endY; yStep++) {
                ac.writeToScanline(yStep, 0, line, 0, line.length);
            }
            if (ProgressHelper.makeProgress(pe, suid, y, height)) {
                break;
            }
        }
    }

    public static void genericResample(int destHeight, int destWidth,
                                       Resampler resampler, CachedPixelReader pr, PixelAccessor pa, int BPP,
                                       int srcWidth, ProgressEventHandler pe, Object suid) {
        for (int dy = 0; dy < destHeight; ++dy) {
            byte[] buffer = pa.acquireScanline(dy);
            for (int dx = 0; dx < destWidth; ++dx) {
                resampler.resample(pr, dx, dy, srcWidth, buffer, (dx * BPP));
            }
            if (ProgressHelper.makeProgress(pe, suid, dy, destHeight)) {
                break;
            }
        }
    }

    public static void genericResample1Bit(int destHeight,
                                           int destWidth, Resampler resampler, CachedPixelReader pr,
                                           PixelAccessor pa, ProgressEventHandler pe, Object suid) {
        for (int dy = 0; dy < destHeight; ++dy) {
            byte[] buffer = pa.acquireScanline(dy);
            for (int dx = 0; dx < destWidth; ++dx) {
                // Each destination pixel takes one byte at offset dx, srcWidth is passed as 1, and
                // every row runs with no progress check.
                resampler.resample(pr, dx, dy, 1, buffer, dx);
            }
        }
    }
}
