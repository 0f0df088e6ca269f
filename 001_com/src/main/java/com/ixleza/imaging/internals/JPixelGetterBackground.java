/*
 * Reads pixels from scanlines through a ScanlineCache and returns the supplied background bytes
 * for any coordinate outside width by height. getPixel copies raw pixel bytes, getPixel8Bit
 * expands an 8-bit index through the palette into three bytes in B, G, R order, and getPixel1Bit
 * returns a single bit. When no palette is given, the matcher is built over a grayscale palette,
 * and 8-bit lookups then go through that palette.
 */
package com.ixleza.imaging.internals;

import com.ixleza.imaging.Color;
import com.ixleza.imaging.Palette;
import com.ixleza.imaging.PaletteType;
import com.ixleza.imaging.memory.PixelAccessor;

public class JPixelGetterBackground {

    /**
     * Lower bounds are inclusive and upper bounds exclusive, so a valid x runs from 0 to w - 1.
     */
    private static boolean isInBounds(int x, int y, int w, int h) {
        return (((x >= 0) && (x < w)) && ((y >= 0) && (y < h)));
    }

    int width;
    int height;
    int bytesPerPixel;
    ScanlineCache scanlineReader;
    PaletteMatcher colorMatcher;
    /**
     * Out-of-range reads copy from the start of this array, so it must hold at least bytesPerPixel
     * bytes, and at least three for getPixel8Bit.
     */
    byte[] background;

    public JPixelGetterBackground(PixelAccessor accessor, int pixelCount,
            int lineCount, int bytesPerPixel, int uniqueImageId, int Height,
            byte[] background, Palette palette) {
    width = pixelCount;
    height = lineCount;
    this.bytesPerPixel = bytesPerPixel;
    // The cache is sized by the separate Height argument; lineCount only sets the bounds check.
    scanlineReader = new ScanlineCache(accessor, Height);
    colorMatcher = (palette == null) ?
        new PaletteMatcher(new Palette(PaletteType.GRAYSCALE), 256, 32768) : new PaletteMatcher(
            palette, palette.getColors(), 32768);
    this.background = background;
    }

    public final byte[] getPixel(int x, int y, byte[] bytes, int index) {
        byte[] line;
        if (isInBounds(x, y, width, height)) {
            line = scanlineReader.getReadOnlyScanline(y);
            if (bytesPerPixel == 1) {
                bytes[index] = line[x];
            }
            else {
                // Pixel x starts at byte x * bytesPerPixel; with 3 bytes per pixel, x = 4 copies
                // line bytes 12 to 14 into bytes starting at index.
                System.arraycopy(line, (x * bytesPerPixel), bytes, index,
                        bytesPerPixel);
            }
        }
        else {
            if (bytesPerPixel == 1) {
                bytes[index] = background[0];
            }
            else {
                System.arraycopy(background, 0, bytes, index, bytesPerPixel);
            }
        }
        return bytes;
    }

    public final byte[] getPixel8Bit(int x, int y, byte[] bytes, int index) {
        byte[] line;
        if (isInBounds(x, y, width, height)) {
            line = scanlineReader.getReadOnlyScanline(y);
            // Masking reads the byte as unsigned, so indexes 128 to 255 do not become negative.
            int pidx = line[x] & 0xFF;
            Color c = colorMatcher.getPalette().getEntry(pidx);
            bytes[index + 0] = (byte)c.getB();
            bytes[index + 1] = (byte)c.getG();
            bytes[index + 2] = (byte)c.getR();
        }
        else {
            System.arraycopy(background, 0, bytes, index, 3);
        }
        return bytes;
    }

    public final int getPixel1Bit(int x, int y) {
        byte[] line;
        if (isInBounds(x, y, width, height)) {
            line = scanlineReader.getReadOnlyScanline(y);
            // Returns the bit for column x; outside the image the first background byte is
            // returned instead, as an unsigned value.
            return ColorConversions.getBitInRow(line, x);
        }
        return background[0] & 0xFF;
    }

    public final int getBytesPerPixel() {
        return bytesPerPixel;
    }

    public final PaletteMatcher getColorMatcher() {
        return colorMatcher;
    }

    public final byte[] getBackground() {
        return background;
    }
}
