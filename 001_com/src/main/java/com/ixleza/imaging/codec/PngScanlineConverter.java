/*
 * Turns each decoded PNG scanline into the image's own row layout. For each event it gets the
 * destination row for the event's y from the pixel accessor. It then passes the event data, that
 * row and pixelsPerRow to one static routine of PngDecoder, chosen by bit depth and color type.
 * Depths 1, 2, 4, 8 and 16 are handled; any other depth, or a color type not listed for 8 or 16
 * bits, throws IllegalArgumentException. The depth, type and width are fixed at construction, so
 * one instance serves one image layout.
 */
package com.ixleza.imaging.codec;

import com.ixleza.imaging.codec.png.ColorType;
import com.ixleza.imaging.memory.PixelAccessor;

class PngScanlineConverter implements ScanlineEventListener {
    final PixelAccessor pixelAccessor;

    final int bitDepth;

    final int pixelsPerRow;

    final ColorType colorType;

    final PngDecoder decoder;

    PngScanlineConverter(final PngDecoder decoder,
                         final PixelAccessor pixelAccessor,
                         final int bitDepth,
                         final int pixelsPerRow,
                         final ColorType colorType) {
        this.decoder = decoder;
        this.pixelAccessor = pixelAccessor;
        this.bitDepth = bitDepth;
        this.pixelsPerRow = pixelsPerRow;
        this.colorType = colorType;
    }

    @Override
    public void scanlineEventOccurred(final ScanlineEvent e) {
        // The destination is the array the accessor returns for row y, and the chosen routine
        // writes straight into it.
        final byte[] data = pixelAccessor.acquireScanline(e.getY());
        final byte[] xdata = e.getData();

        // As an example of the choice, 2-bit GRAY data goes to expand2BitRows, while 2-bit data of
        // any other type goes to unpack2BitRows.
        switch (bitDepth) {
            case 1:
                PngDecoder.copyRows(xdata, data, pixelsPerRow);
                break;
            case 2:
                if (colorType == ColorType.GRAY) {
                    PngDecoder.expand2BitRows(xdata, data, pixelsPerRow);
                } else {
                    PngDecoder.unpack2BitRows(xdata, data, pixelsPerRow);
                }
                break;
            // At 4 bits only GRAY takes a different routine; every other type goes through
            // copyRows.
            case 4:
                if (colorType == ColorType.GRAY) {
                    PngDecoder.expand4BitRows(xdata, data, pixelsPerRow);
                } else {
                    PngDecoder.copyRows(xdata, data, pixelsPerRow);
                }
                break;
            // At 8 bits, GRAY, GRAY_ALPHA and PALETTED all use copyRows, while RGB_COLOR and
            // RGBA_COLOR each have their own routine.
            case 8:
                switch (colorType) {
                    case GRAY:
                        PngDecoder.copyRows(xdata, data, pixelsPerRow);
                        break;
                    case GRAY_ALPHA:
                        PngDecoder.copyRows(xdata, data, pixelsPerRow);
                        break;
                    case RGB_COLOR:
                        PngDecoder.swapRgbRows(xdata, data, pixelsPerRow);
                        break;
                    case RGBA_COLOR:
                        PngDecoder.swapRgbaRows(xdata, data, pixelsPerRow);
                        break;
                    case PALETTED:
                        PngDecoder.copyRows(xdata, data, pixelsPerRow);
                        break;
                    default:
                        throw new IllegalArgumentException(
                                messages[2] + colorType);
                }
                break;
            // At 16 bits PALETTED has no case, so it reaches default along with any other type not
            // listed.
            case 16:
                switch (colorType) {
                    case GRAY:
                        PngDecoder.swapByteRows(xdata, data, pixelsPerRow);
                        break;
                    case GRAY_ALPHA:
                        PngDecoder.dropAlphaRows(xdata, data, pixelsPerRow);
                        break;
                    case RGB_COLOR:
                        PngDecoder.reverseSixByteRows(xdata, data, pixelsPerRow);
                        break;
                    case RGBA_COLOR:
                        PngDecoder.reverseEightByteRows(xdata, data, pixelsPerRow);
                        break;
                    default:
                        throw new IllegalArgumentException(
                                messages[1] + colorType);
                }
                break;
            // Only depths 1, 2, 4, 8 and 16 reach a routine; for example, a bitDepth of 3 throws
            // here.
            default:
                throw new IllegalArgumentException(
                        messages[0] + bitDepth);
        }
    }

    // message literals are kept masked and unmasked when the class loads
    private static final String[] messages;

    static {
        messages = new String[] { unmask(""), unmask(""), unmask("") };
    }

    /**
     * XORs each char with maskAt of its position, then interns the result so that equal texts
     * share one String instance.
     */
    private static String unmask(final String masked) {
        final char[] chars = masked.toCharArray();
        int index = 0;
        while (index < chars.length) {
            chars[index] = (char) (chars[index] ^ maskAt(index));
            index++;
        }
        return new String(chars).intern();
    }

    /**
     * The mask repeats every five positions; for example, index 7 uses 7 % 5 = 2 and gets 24.
     */
    private static int maskAt(final int index) {
        switch (index % 5) {
            case 0:
                return 91;
            case 1:
                return 85;
            case 2:
                return 24;
            case 3:
                return 108;
            default:
                return 14;
        }
    }
}
