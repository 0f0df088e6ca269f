/*
 * Turns an AtalaImage into a BufferedImage in three steps. createRaster builds, per pixel format,
 * a data array holding every row, plus the sample model and color model that describe it.
 * translateRows then reads each source scanline through a PixelAccessor and hands it to the
 * ScanlineTranslator that createTranslator picks for the same format, which writes the row into
 * that array. Finally RasterBundle wraps the array, models and DataBuffer into the image. The
 * array element type a translator casts to must match the one createRaster allocates for that
 * format.
 */
package com.ixleza.imaging;

import com.ixleza.imaging.memory.PixelAccessor;

import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.color.ICC_ColorSpace;
import java.awt.color.ICC_Profile;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.awt.image.DataBufferUShort;
import java.awt.image.DirectColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.MultiPixelPackedSampleModel;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.SampleModel;

import javax.imageio.ImageTypeSpecifier;

class ImageConverter {

    /**
     * Message for the IllegalArgumentException thrown by createTranslator; it is built once by the
     * static initializer below.
     */
    private final static String errorMessage;

    static {
        // The characters are altered in place in this array before the String is built from it.
        char[] message = "".toCharArray();
        int length = message.length;
        int index = 0;
        // each character is xored with a key that repeats every five characters
        while (index < length) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 50;
                    break;
                case 1:
                    key = 75;
                    break;
                case 2:
                    key = 117;
                    break;
                case 3:
                    key = 96;
                    break;
                default:
                    key = 91;
                    break;
            }
            message[index] ^= key;
            index++;
        }
        errorMessage = new String(message).intern();
    }

    /**
     * Converts an AtalaImage to a BufferedImage.
     *
     * @param image the AtalaImage to convert
     * @param useColorProfile true to use the image's color profile when there is one
     * @return BufferedImage containing the data
     */
    static public BufferedImage fromAtalaImage(AtalaImage image, boolean useColorProfile) {
        BufferedImage retVal = null;
        // The finally block below disposes this object only when unwrap returns something other
        // than the caller's image.
        AtalaImage simpleImage = unwrap(image);
        try {
            // The raster is built first, so an unsupported format throws from createRaster before
            // any pixel accessor is acquired.
            RasterBundle bundle = createRaster(simpleImage, useColorProfile);
            PixelAccessor pa = null;
            try {
                // pa is assigned inside the inner try and null-checked in finally, so a failing
                // acquirePixelAccessor call does not lead to a NullPointerException during
                // cleanup.
                pa = simpleImage.getPixelMemory().acquirePixelAccessor();
                // The row length passed is bundle.getRowWidth(), which counts array elements:
                // bytes, shorts or ints, depending on the format.
                translateRows(simpleImage.getPixelFormat(), pa, simpleImage.getWidth(), bundle.getDataArr(), bundle.getRowWidth());
            } finally {
                if (pa != null) {
                    pa.dispose();
                }
            }
            // Built only after every row is translated; the raster wraps the same DataBuffer the
            // rows were written into.
            retVal = bundle.makeBufferedImage();
        } finally {
            if (simpleImage != image) {
                simpleImage.dispose();
            }
        }
        return retVal;

    }

    /**
     * Maps a format to the translator whose destination cast fits createRaster's array. Byte
     * formats get byte translators, the 16-bit gray, 48-bit and 64-bit formats get short
     * translators, and the 32-bit BGRA and BGR formats get int translators. A mismatch would fail
     * with a ClassCastException inside xlate.
     */
    private static ScanlineTranslator createTranslator(PixelFormat fromFormat) {
        switch (fromFormat) {
            // These byte layouts are copied row for row with no per-pixel reordering.
            case PIXEL_1BPP_INDEXED:
            case PIXEL_4BPP_INDEXED:
            case PIXEL_8BPP_INDEXED:
            case PIXEL_8BPP_GRAYSCALE:
            case PIXEL_16BPP_GRAYSCALE_ALPHA:
                return new CopyByteTranslator();
            case PIXEL_16BPP_GRAYSCALE:
                return new Gray16Translator2();
            case PIXEL_24BPP_BGR:
                return new Bgr24Translator();
            case PIXEL_48BPP_BGR:
                return new Bgr48Translator();
            case PIXEL_64BPP_BGRA:
                return new Bgra64Translator();
            case PIXEL_32BPP_BGRA:
                return new Bgra32IntTranslator();
            case PIXEL_32BPP_BGR:
                return new Bgr32IntTranslator();
            // CMYK uses the byte translator that reverses the four components of each pixel.
            case PIXEL_32BPP_CMYK:
                return new Bgra32ByteTranslator();
            default:
                break;
        }
        // Reached only for formats not named in the switch.
        throw new IllegalArgumentException(errorMessage);
    }

    /**
     * Translates the image rows
     *
     * @param fromFormat       the pixel format to translate
     * @param pa               the pixel accessor used to access the scanlines
     * @param width            the pixel width of the image
     * @param dataArr          the destination array to store the translated scanlines
     * @param rasterRowByteLen the length of each scanline
     */
    static private void translateRows(PixelFormat fromFormat, PixelAccessor pa, int width, Object dataArr, int rasterRowByteLen) {
        ScanlineTranslator xlate = createTranslator(fromFormat);
        // One source buffer, sized to the accessor's row stride, is reused for every row.
        byte[] src = new byte[pa.getRowStride()];
        int dstRow = 0;
        // The loop follows the accessor's height, while createRaster sized the array from
        // image.getHeight().
        for (int row = 0; row < pa.getHeight(); row++) {
            pa.getReadOnlyScanline(row, src);
            xlate.xlate(src, dataArr, dstRow, rasterRowByteLen, width);
            // The offset grows by the row length in array elements. For example, if a 48-bit row
            // pads to 20 bytes, the length is 10 shorts, so row 2 starts at element 20.
            dstRow += rasterRowByteLen;
        }
    }

    /**
     * Each case allocates rowLength * height elements, wraps the whole array in a DataBuffer and
     * returns the row length in array elements. RasterBundle later uses that row length to place
     * each translated row.
     */
    static private RasterBundle createRaster(AtalaImage image, boolean useColorProfile) {
        int bpp = PixelFormatUtilities.bitsPerPixel(image.getPixelFormat());
        switch (image.getPixelFormat()) {
            case PIXEL_1BPP_INDEXED:
            case PIXEL_4BPP_INDEXED:
            case PIXEL_8BPP_INDEXED: {
                int bpp2 = bpp;
                // Rows are aligned to 1 byte, and several pixels can share a byte at 1 or 4 bits
                // per pixel; the MultiPixelPackedSampleModel below unpacks them.
                int rowByteLen = PixelFormatUtilities.paddedRowWidth(bpp2, image.getWidth(), 1);
                IndexColorModel cm = createIndexColorModel(image.getPalette(), bpp2);
                byte[] dataArr = new byte[rowByteLen * image.getHeight()];
                DataBuffer dataBuffer = new DataBufferByte(dataArr, dataArr.length);
                SampleModel sm = new MultiPixelPackedSampleModel(DataBuffer.TYPE_BYTE, image.getWidth(), image.getHeight(), bpp2);
                return new RasterBundle(dataBuffer, dataArr, cm, sm, rowByteLen);
            }
            case PIXEL_8BPP_GRAYSCALE: {
                int bpp2 = bpp;
                int rowByteLen = PixelFormatUtilities.paddedRowWidth(bpp2, image.getWidth(), 1);
                byte[] dataArr = new byte[rowByteLen * image.getHeight()];
                // An 8-bit unsigned gray specifier supplies a matching sample model and color
                // model.
                ImageTypeSpecifier spec = ImageTypeSpecifier.createGrayscale(8, DataBuffer.TYPE_BYTE, false);
                SampleModel sm = spec.getSampleModel(image.getWidth(), image.getHeight());
                ColorModel cm = spec.getColorModel();
                DataBuffer dataBuffer = new DataBufferByte(dataArr, dataArr.length);
                return new RasterBundle(dataBuffer, dataArr, cm, sm, rowByteLen);
            }
            case PIXEL_16BPP_GRAYSCALE_ALPHA: {
                int bpp2 = bpp;
                int rowByteLen = PixelFormatUtilities.paddedRowWidth(bpp2, image.getWidth(), 1);
                byte[] dataArr = new byte[rowByteLen * image.getHeight()];
                ColorSpace colorSpace = ColorSpace.getInstance(ColorSpace.CS_GRAY);
                // Band offsets 0 and 1 place gray then alpha in each 2-byte pixel, and the color
                // model marks the alpha as non-premultiplied and translucent.
                int[] bandOffsets = new int[]{0, 1};
                SampleModel sm = new PixelInterleavedSampleModel(DataBuffer.TYPE_BYTE, image.getWidth(), image.getHeight(), 2, rowByteLen, bandOffsets);
                ColorModel cm = new ComponentColorModel(colorSpace, new int[]{8, 8}, true, false, Transparency.TRANSLUCENT, DataBuffer.TYPE_BYTE);
                DataBuffer dataBuffer = new DataBufferByte(dataArr, dataArr.length);
                return new RasterBundle(dataBuffer, dataArr, cm, sm, rowByteLen);
            }
            case PIXEL_16BPP_GRAYSCALE: {
                ImageTypeSpecifier spec = ImageTypeSpecifier.createGrayscale(16, DataBuffer.TYPE_USHORT, false);
                int bpp2 = bpp;
                // Byte length is aligned to 2 and then halved, giving the row length in shorts
                // that the short array and translator use.
                int rowByteLen = PixelFormatUtilities.paddedRowWidth(bpp2, image.getWidth(), 2);
                int rowWidth = rowByteLen / 2;
                short[] dataArr = new short[rowWidth * image.getHeight()];
                SampleModel sm = spec.getSampleModel(image.getWidth(), image.getHeight());
                ColorModel cm = spec.getColorModel();
                DataBuffer dataBuffer = new DataBufferUShort(dataArr, dataArr.length);
                return new RasterBundle(dataBuffer, dataArr, cm, sm, rowWidth);
            }
            case PIXEL_24BPP_BGR: {
                int bpp2 = bpp;
                int bitsPer = 8;
                // sRGB is the default unless resolveColorSpace can use the image's own profile.
                ColorSpace cs = resolveColorSpace(image, ICC_ColorSpace.getInstance(ColorSpace.CS_sRGB), useColorProfile);
                int rowByteLen = PixelFormatUtilities.paddedRowWidth(bpp2, image.getWidth(), 1);
                byte[] dataArr = new byte[rowByteLen * image.getHeight()];
                // Three interleaved byte bands in R, G, B order, which Bgr24Translator fills by
                // reversing each source pixel.
                int[] bandOffsets = new int[]{0, 1, 2};
                SampleModel sm = new PixelInterleavedSampleModel(DataBuffer.TYPE_BYTE, image.getWidth(), image.getHeight(), 3, rowByteLen, bandOffsets);
                ColorModel cm = new ComponentColorModel(cs, new int[]{bitsPer, bitsPer, bitsPer}, false, false, Transparency.OPAQUE, DataBuffer.TYPE_BYTE);
                DataBuffer dataBuffer = new DataBufferByte(dataArr, dataArr.length);
                return new RasterBundle(dataBuffer, dataArr, cm, sm, rowByteLen);
            }
            case PIXEL_48BPP_BGR: {
                ColorSpace cs = resolveColorSpace(image, ICC_ColorSpace.getInstance(ColorSpace.CS_sRGB), useColorProfile);
                int bitsPer = 16;
                int bpp2 = bpp;
                // The row is aligned to 2 bytes, then halved so the sample model's scanline stride
                // is given in shorts.
                int rowByteLen = PixelFormatUtilities.paddedRowWidth(bpp2, image.getWidth(), 2);
                int rowWidth = rowByteLen / 2;
                short[] dataArr = new short[rowWidth * image.getHeight()];
                int[] bandOffsets = new int[]{0, 1, 2};
                SampleModel sm = new PixelInterleavedSampleModel(DataBuffer.TYPE_USHORT, image.getWidth(), image.getHeight(), 3, rowWidth, bandOffsets);
                ColorModel cm = new ComponentColorModel(cs, new int[]{bitsPer, bitsPer, bitsPer}, false, false, Transparency.OPAQUE, DataBuffer.TYPE_USHORT);
                DataBuffer dataBuffer = new DataBufferUShort(dataArr, dataArr.length);
                return new RasterBundle(dataBuffer, dataArr, cm, sm, rowWidth);
            }
            case PIXEL_64BPP_BGRA: {
                ColorSpace cs = resolveColorSpace(image, ICC_ColorSpace.getInstance(ColorSpace.CS_sRGB), useColorProfile);
                int bitsPer = 16;
                int bpp2 = bpp;
                int rowByteLen = PixelFormatUtilities.paddedRowWidth(bpp2, image.getWidth(), 2);
                int rowWidth = rowByteLen / 2;
                short[] dataArr = new short[rowWidth * image.getHeight()];
                int[] bandOffsets = new int[]{0, 1, 2, 3};
                SampleModel sm = new PixelInterleavedSampleModel(DataBuffer.TYPE_USHORT, image.getWidth(), image.getHeight(), 4, rowWidth, bandOffsets);
                // The fourth 16-bit band is alpha; it is not premultiplied, so the image is
                // translucent.
                ColorModel cm = new ComponentColorModel(cs, new int[]{bitsPer, bitsPer, bitsPer, bitsPer}, true, false, Transparency.TRANSLUCENT, DataBuffer.TYPE_USHORT);
                DataBuffer dataBuffer = new DataBufferUShort(dataArr, dataArr.length);
                return new RasterBundle(dataBuffer, dataArr, cm, sm, rowWidth);
            }
            case PIXEL_32BPP_BGRA: {
                ColorSpace cs = resolveColorSpace(image, ICC_ColorSpace.getInstance(ColorSpace.CS_sRGB), useColorProfile);
                int bpp2 = bpp;
                // Row bytes are aligned to 4 and divided by 4 to get ints per row. Each int holds
                // one pixel, with masks red 0xFF0000, green 0xFF00, blue 0xFF and alpha
                // 0xFF000000, matching Bgra32IntTranslator's packing.
                int rowByteLen = PixelFormatUtilities.paddedRowWidth(bpp2, image.getWidth(), 4);
                int rowWidth = rowByteLen / 4;
                int[] dataArr = new int[rowWidth * image.getHeight()];
                ColorModel cm = new DirectColorModel(cs, 32, 0xFF0000, 0xFF00, 0xFF, 0xFF000000, false, DataBuffer.TYPE_INT);
                SampleModel sm = cm.createCompatibleSampleModel(image.getWidth(), image.getHeight());
                DataBuffer dataBuffer = new DataBufferInt(dataArr, dataArr.length);
                return new RasterBundle(dataBuffer, dataArr, cm, sm, rowWidth);
            }
            case PIXEL_32BPP_BGR: {
                ColorSpace cs = resolveColorSpace(image, ICC_ColorSpace.getInstance(ColorSpace.CS_sRGB), useColorProfile);
                int bpp2 = bpp;
                int rowByteLen = PixelFormatUtilities.paddedRowWidth(bpp2, image.getWidth(), 4);
                int rowWidth = rowByteLen / 4;
                int[] dataArr = new int[rowWidth * image.getHeight()];
                // With 24 significant bits and an alpha mask of 0, the top byte of each int is
                // ignored and the image is opaque.
                ColorModel cm = new DirectColorModel(cs, 24, 0xFF0000, 0xFF00, 0xFF, 0, false, DataBuffer.TYPE_INT);
                SampleModel sm = cm.createCompatibleSampleModel(image.getWidth(), image.getHeight());
                DataBuffer dataBuffer = new DataBufferInt(dataArr, dataArr.length);
                return new RasterBundle(dataBuffer, dataArr, cm, sm, rowWidth);
            }
            case PIXEL_32BPP_CMYK: {
                // The CMYK case falls back to CmykColorSpace.getInstance() rather than sRGB when
                // no usable profile is found.
                ColorSpace cs = resolveColorSpace(image, CmykColorSpace.getInstance(), useColorProfile);
                int bitsPer = 8;
                int bpp2 = bpp;
                int rowByteLen = PixelFormatUtilities.paddedRowWidth(bpp2, image.getWidth(), 1);
                byte[] dataArr = new byte[rowByteLen * image.getHeight()];
                int[] bandOffsets = new int[]{0, 1, 2, 3};
                SampleModel sm = new PixelInterleavedSampleModel(DataBuffer.TYPE_BYTE, image.getWidth(), image.getHeight(), 4, rowByteLen, bandOffsets);
                ColorModel cm = new ComponentColorModel(cs, new int[]{bitsPer, bitsPer, bitsPer, bitsPer}, false, false, Transparency.OPAQUE, DataBuffer.TYPE_BYTE);
                DataBuffer dataBuffer = new DataBufferByte(dataArr, dataArr.length);
                return new RasterBundle(dataBuffer, dataArr, cm, sm, rowByteLen);
            }
            default:
                // Formats outside the cases above throw with no message.
                throw new IllegalArgumentException();
        }
    }

    /**
     * If the useColorProfile parameter is true and the source image has a color profile,
     * returns a color space based on the image's profile.  If the source image lacks a
     * profile, the profile cannot be read, or the useColorProfile parameter is false,
     * return the passed-in default colorspace.
     *
     * @param image            source image
     * @param defaultColorSpace the default to use otherwise
     * @param useColorProfile  true to use the image's profile, otherwise false
     * @return the color space to use
     */
    private static ColorSpace resolveColorSpace(final AtalaImage image, ColorSpace defaultColorSpace, final boolean useColorProfile) {
        // Starts from the default so that the default is returned both when useColorProfile is
        // false and when the image has no profile.
        ColorSpace ans = defaultColorSpace;
        try {
            if (useColorProfile && image.getColorProfile() != null) {
                ICC_Profile profile = ICC_Profile.getInstance(image.getColorProfile().getProfileBytes());
                ans = new ICC_ColorSpace(profile);
            }
        } catch (IllegalArgumentException e) {
            return defaultColorSpace;
        }
        return ans;
    }

    static private AtalaImage unwrap(AtalaImage image) {
        return image;
    }

    static private IndexColorModel createIndexColorModel(Palette palette, int bpp) {
        byte[][] pal = extractPaletteBytes(palette);
        // The palette's color count is the map size, and rows 0 to 3 of the extracted table supply
        // red, green, blue and alpha in that order.
        return new IndexColorModel(bpp, palette.getColors(), pal[0], pal[1], pal[2], pal[3]);
    }

    static private byte[][] extractPaletteBytes(Palette palette) {
        // A 4 x colors table: rows hold R, G, B and A, and columns hold palette entries.
        byte[][] c = new byte[4][palette.getColors()];
        for (int i = 0; i < c[0].length; i++) {
            Color argb = palette.getEntry(i);
            // The byte cast keeps the low 8 bits, so 200 becomes -56, which IndexColorModel reads
            // back as the unsigned value 200.
            c[0][i] = (byte) argb.getR();
            c[1][i] = (byte) argb.getG();
            c[2][i] = (byte) argb.getB();
            c[3][i] = (byte) argb.getA();
        }
        return c;
    }
}
