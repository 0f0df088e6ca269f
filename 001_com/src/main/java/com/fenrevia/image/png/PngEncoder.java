/*
 * Encodes a BufferedImage as a PNG byte stream written to the given OutputStream. There are two
 * paths. The standard path keeps the image's own bit depth and colour type. The quantized path
 * reduces the image to an 8-bit palette, either exactly or through a quantizer. Both paths build
 * one uncompressed buffer of scanlines, each row led by a zero filter byte, and deflate it. They
 * then write the signature, IHDR, optional PLTE and tRNS, a single IDAT and IEND, in that order.
 * The only shared state is the compressed flag: it must be set before write, and it picks both the
 * path and the deflate level.
 */
package com.fenrevia.image.png;

import com.fenrevia.image.BitWriter;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.awt.image.DataBufferUShort;
import java.awt.image.DirectColorModel;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.zip.Deflater;

/**
 * PNG writer whose output form depends on one boolean switch; no other state is kept between
 * calls.
 */
public class PngEncoder {

    /**
     * When true, write quantizes to a palette and deflate uses BEST_COMPRESSION; when false (the
     * default), the image keeps its own format and deflate uses BEST_SPEED.
     */
    private boolean compressed;

    /**
     * Dispatches on the compressed flag. The quantized path may itself fall back to writeStandard
     * for raster types it does not unpack.
     */
    public void write(final BufferedImage image, final OutputStream stream) throws IOException {
        if (compressed) {
            writeQuantized(image, stream);
        } else {
            writeStandard(image, stream);
        }
    }

    public boolean isCompressed() {
        return compressed;
    }

    public void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }

    /**
     * Writes the image without changing its pixel values, except for alpha unpremultiplication and
     * the palette deduplication done by reducePalette. The PNG colour type comes from the colour
     * model, and the bit depth comes from effectiveBitDepth.
     */
    private void writeStandard(final BufferedImage image, final OutputStream stream) throws IOException {
        final int height = image.getHeight();
        final int width = image.getWidth();
        final ColorModel colorModel = image.getColorModel();

        final boolean hasAlpha = colorModel.hasAlpha();
        final int bpp = colorModel.getPixelSize();
        int channels = colorModel.getNumComponents();
        final boolean indexed = colorModel instanceof IndexColorModel;

        // For example, TYPE_INT_ARGB reports 32 bits and 4 components, giving 8. TYPE_USHORT_GRAY
        // reports 16 bits and 1 component, giving 16. A 1-bit binary image gives 1.
        int bits = effectiveBitDepth(bpp, channels);

        // The codes are the PNG colour types: 0 grey, 2 truecolour, 3 palette, 4 grey with alpha,
        // 6 truecolour with alpha.
        int colorModelCode;
        if (indexed) {
            colorModelCode = 3;
            // Palette pixels are one index sample each, so later packing uses one channel whatever
            // the palette's own component count is.
            channels = 1;

        } else if (channels < 3) {
            colorModelCode = hasAlpha ? 4 : 0;

        } else {
            // A multi-component model whose per-sample depth is below 8 is written as grey,
            // because PNG allows depths below 8 only for grey and palette images.
            if (bits < 8) {
                colorModelCode = hasAlpha ? 4 : 0;
            } else {
                colorModelCode = hasAlpha ? 6 : 2;
            }
        }

        // chunk
        stream.write(PngChunk.SIGNATURE);

        // Each chunk is written as length, name, data, then CRC, the order every PNG chunk takes
        // in the file. The same four writes repeat for every chunk below.
        PngChunk chunk = PngChunk.createHeaderChunk(width, height, (byte) bits, (byte) colorModelCode, (byte) 0, (byte) 0, (byte) 0);
        stream.write(chunk.getLength());
        stream.write(chunk.getName());
        stream.write(chunk.getData());
        stream.write(chunk.getCRCValue());

        byte[] scanlines;
        // Packed palette rasters of 1, 2 or 4 bits already hold PNG-ready rows and are copied row
        // by row. 8-bit palettes go through packScanlines, whose one-byte-per-index output
        // reducePalette can then rewrite.
        if (indexed && bits != 8) {
            scanlines = getScanlines(image);

        } else {
            scanlines = packScanlines(image, bits, channels, width, height);
        }

        // For palette images, PLTE must come after IHDR and before IDAT. tRNS, when present, must
        // sit between PLTE and IDAT.
        if (indexed) {
            final IndexColorModel indexModel = (IndexColorModel) colorModel;
            final int alphaCount = indexModel.getMapSize();
            final int[] rgbsList = new int[alphaCount];
            indexModel.getRGBs(rgbsList);

            // Deduplication runs only at depth 8, because only then is each index a whole byte
            // that reducePalette can remap in place. Otherwise every map entry is written.
            final int paletteSize = bits == 8 ? reducePalette(alphaCount, rgbsList, scanlines) : alphaCount;

            // Each PLTE entry is three bytes: red, green and blue, taken from bits 16–23, 8–15 and
            // 0–7 of the ARGB value.
            final ByteBuffer buffer = ByteBuffer.allocate(paletteSize * 3);
            for (int j = 0; j < paletteSize; j++) {
                int rgb = rgbsList[j];
                buffer.put(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
            }

            chunk = PngChunk.createPaleteChunk(buffer.array());
            stream.write(chunk.getLength());
            stream.write(chunk.getName());
            stream.write(chunk.getData());
            stream.write(chunk.getCRCValue());

            // A four-component IndexColorModel carries alpha, so one tRNS byte per written palette
            // entry is emitted from bits 24–31. An entry with alpha 0xFF stays opaque.
            if (indexModel.getNumComponents() == 4) {
                final byte[] alphaChannel = new byte[paletteSize];
                for (int a = 0; a < paletteSize; a++) {
                    int rgb = rgbsList[a];
                    alphaChannel[a] = (byte) (rgb >> 24);
                }

                chunk = PngChunk.createTrnsChunk(alphaChannel);

                stream.write(chunk.getLength());
                stream.write(chunk.getName());
                stream.write(chunk.getData());
                stream.write(chunk.getCRCValue());
            }
        }

        // Every row of scanlines is deflated into one IDAT chunk, so the whole image sits in
        // memory before anything past the palette is written.
        chunk = PngChunk.createDataChunk(deflate(scanlines));
        stream.write(chunk.getLength());
        stream.write(chunk.getName());
        stream.write(chunk.getData());
        stream.write(chunk.getCRCValue());

        chunk = PngChunk.createEndChunk();
        stream.write(chunk.getLength());
        stream.write(chunk.getName());
        stream.write(chunk.getData());
        stream.write(chunk.getCRCValue());
    }

    /**
     * Removes repeated colours from the first oldSize entries of rgbs and rewrites byteData to the
     * new indices. Colours are compared as full ARGB ints, so entries that differ only in alpha
     * stay separate. Every byte in byteData must be below oldSize. Example: the palette [red,
     * blue, red, green] maps old indices to [0, 1, 0, 2]. rgbs then starts [red, blue, green], and
     * the method returns 3.
     */
    private static int reducePalette(final int oldSize, final int[] rgbs, final byte[] byteData) {
        int size = 0;

        // updated is indexed by old palette index and holds the new index. The first entry always
        // maps to 0.
        final byte[] updated = new byte[oldSize];
        final Map<Integer, Integer> rbgToIndex = new LinkedHashMap<>();
        for (int n = 0; n < oldSize; n++) {
            final int rgb = rgbs[n];

            // LinkedHashMap keeps first-seen order, so new indices follow the order in which each
            // colour first appears.
            if (!rbgToIndex.containsKey(rgb)) {
                updated[n] = (byte) size;
                rbgToIndex.put(rgb, size++);

            } else {
                updated[n] = rbgToIndex.get(rgb).byteValue();
            }
        }

        // If no duplicate was found, byteData and rgbs are left untouched.
        if (size < oldSize) {
            for (int n = 0; n < byteData.length; n++) {
                // The filter bytes in byteData are 0 and map through updated[0], which is always
                // 0, so the row filters survive the remap.
                byteData[n] = updated[byteData[n] & 255];
            }

            // The first size slots of rgbs are overwritten with the unique colours in their new
            // index order. Slots past size are stale and are not read by the caller.
            int ptr = 0;
            final Set<Integer> set = rbgToIndex.keySet();
            for (final int value : set) {
                rgbs[ptr++] = value;
            }

            return size;

        } else {
            return oldSize;
        }
    }

    /**
     * True as soon as any palette alpha byte is not 0xFF. When it is false, the caller omits the
     * tRNS chunk.
     */
    private static boolean hasNonOpaqueAlpha(final byte[] alpha) {
        for (final byte a : alpha) {
            if (a != (byte) 0xFF) {
                return true;
            }
        }
        return false;
    }

    /**
     * Converts five raster types into row arrays of packed ints and writes an 8-bit palette PNG,
     * colour type 3. The ARGB array is used for alpha types and the RGB array for the others. Any
     * other image type is handed to writeStandard, which still uses BEST_COMPRESSION, because the
     * flag is true here.
     */
    private void writeQuantized(final BufferedImage image, final OutputStream stream) throws IOException {
        final int type = image.getType();
        final int height = image.getHeight();
        final int width = image.getWidth();
        final int size = height * width;

        final int[][] rgb;
        final int[][] argb;

        int a = 0;
        int r;
        int g;
        int b;

        // a is a running offset into the raster's backing array. Each case reads pixels in storage
        // order, so pixel (x, y) of a width-w image sits at y*w+x.
        switch (type) {
            case BufferedImage.TYPE_INT_ARGB:
                final int[] mem32 = ((DataBufferInt) image.getRaster().getDataBuffer()).getData();

                rgb = null;
                argb = new int[height][width];
                for (int y = 0; y < height; y++) {
                    final int[] rgb2Row = argb[y];
                    for (int x = 0; x < width; x++) {
                        rgb2Row[x] = mem32[a++];
                    }
                }
                break;

            // TYPE_INT_BGR keeps red in the low byte. The low and high bytes are swapped so that
            // red lands in bits 16–23, leaving an ordinary 0xRRGGBB value whatever the local
            // variable names suggest.
            case BufferedImage.TYPE_INT_BGR:
                final int[] mem32BGR = ((DataBufferInt) image.getRaster().getDataBuffer()).getData();

                rgb = new int[height][width];
                argb = null;
                for (int y = 0; y < height; y++) {
                    final int[] rgb2Row = rgb[y];
                    for (int x = 0; x < width; x++) {
                        final int value = mem32BGR[a++];
                        b = (value & 0xFF) << 16;
                        g = (value >> 8 & 0xFF) << 8;
                        r = value >> 16 & 0xFF;
                        rgb2Row[x] = b | g | r;
                    }
                }
                break;

            case BufferedImage.TYPE_INT_RGB:
                final int[] mem32RGB = ((DataBufferInt) image.getRaster().getDataBuffer()).getData();

                rgb = new int[height][width];
                argb = null;
                for (int y = 0; y < height; y++) {
                    final int[] rgb2Row = rgb[y];
                    for (int x = 0; x < width; x++) {
                        rgb2Row[x] = mem32RGB[a++];
                    }
                }
                break;

            // TYPE_3BYTE_BGR stores each pixel as blue, green, then red bytes. They are repacked
            // as 0xRRGGBB.
            case BufferedImage.TYPE_3BYTE_BGR:
                final byte[] mem8BGR = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();

                rgb = new int[height][width];
                argb = null;
                for (int y = 0; y < height; y++) {
                    final int[] rgb2Row = rgb[y];
                    for (int x = 0; x < width; x++) {
                        b = mem8BGR[a++] & 0xFF;
                        g = mem8BGR[a++] & 0xFF;
                        r = mem8BGR[a++] & 0xFF;
                        rgb2Row[x] = r << 16 | g << 8 | b;
                    }
                }
                break;

            // TYPE_4BYTE_ABGR stores alpha, blue, green, then red bytes. They are repacked as
            // 0xAARRGGBB.
            case BufferedImage.TYPE_4BYTE_ABGR:
                final byte[] mem32ARGB = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();

                rgb = null;
                argb = new int[height][width];
                for (int y = 0; y < height; y++) {
                    final int[] rgb2Row = argb[y];
                    for (int x = 0; x < width; x++) {
                        final int alphaValue = mem32ARGB[a++] & 0xFF;
                        b = mem32ARGB[a++] & 0xFF;
                        g = mem32ARGB[a++] & 0xFF;
                        r = mem32ARGB[a++] & 0xFF;
                        rgb2Row[x] = alphaValue << 24 | (r << 16) | (g << 8) | b;
                    }
                }
                break;

            // This returns directly, so the palette code below only ever sees rgb or argb filled
            // by one of the cases above.
            default:
                writeStandard(image, stream);
                return;
        }

        // One filter byte plus width indices per row. For example, a 3×2 image needs 8 bytes: [0,
        // i, i, i, 0, i, i, i].
        final byte[] indexed = new byte[size + height];
        final byte[] palette;
        byte[] alpha = null;

        // Exact extraction is tried first. The quantizer and the D4 call are used only when there
        // are more than 256 distinct ARGB values.
        if (argb != null) {
            final byte[] indexed2;
            final Object[] result = extractPalette(argb);
            if (result != null) {
                // at most 256 colours, so the palette is exact
                indexed2 = (byte[]) result[0];
                palette = (byte[]) result[1];
                alpha = (byte[]) result[2];
                // Fully opaque palettes drop alpha, so no tRNS chunk is written.
                if (!hasNonOpaqueAlpha(alpha)) {
                    alpha = null;
                }

            } else {
                // Here result2 holds the palette first and the alpha bytes second. The array
                // returned by D4.process is read below as one index per pixel in row-major order.
                final Object[] result2 = new Quant32().getPalette(argb);
                palette = (byte[]) result2[0];
                alpha = (byte[]) result2[1];
                indexed2 = D4.process(palette, alpha, argb, height, width);

                if (!hasNonOpaqueAlpha(alpha)) {
                    alpha = null;
                }

            }

            // The per-pixel indices are copied into rows, with a zero filter byte inserted before
            // each row.
            int ptr = 0;
            a = 0;
            for (int y = 0; y < height; y++) {
                indexed[ptr++] = 0;
                for (int x = 0; x < width; x++) {
                    indexed[ptr++] = indexed2[a++];
                }
            }

        } else {
            final byte[] indexed2;
            final Object[] result = extractPalette(rgb);
            if (result != null) {
                // at most 256 colours, so the palette is exact
                indexed2 = (byte[]) result[0];
                palette = (byte[]) result[1];
            } else {
                // Without alpha, only an RGB palette is produced and no tRNS chunk follows. The
                // D3.process result is read as one index per pixel, like the alpha branch.
                palette = new Quant24().getPalette(rgb);
                indexed2 = D3.process(palette, rgb, height, width);
            }

            int ptr = 0;
            a = 0;
            for (int y = 0; y < height; y++) {
                indexed[ptr++] = 0;
                for (int x = 0; x < width; x++) {
                    indexed[ptr++] = indexed2[a++];
                }
            }
        }

        // chunk
        final int bitDepth = 8;
        final int colorType = 3;
        byte[] compressedData;
        PngChunk chunk;

        // The chunk order matches the standard path: signature, IHDR, PLTE, optional tRNS, IDAT,
        // IEND.
        stream.write(PngChunk.SIGNATURE);

        chunk = PngChunk.createHeaderChunk(width, height, (byte) bitDepth, (byte) colorType, (byte) 0, (byte) 0, (byte) 0);
        stream.write(chunk.getLength());
        stream.write(chunk.getName());
        stream.write(chunk.getData());
        stream.write(chunk.getCRCValue());

        compressedData = deflate(indexed);
        chunk = PngChunk.createPaleteChunk(palette);
        stream.write(chunk.getLength());
        stream.write(chunk.getName());
        stream.write(chunk.getData());
        stream.write(chunk.getCRCValue());

        if (alpha != null) {
            chunk = PngChunk.createTrnsChunk(alpha);
            stream.write(chunk.getLength());
            stream.write(chunk.getName());
            stream.write(chunk.getData());
            stream.write(chunk.getCRCValue());
        }

        chunk = PngChunk.createDataChunk(compressedData);
        stream.write(chunk.getLength());
        stream.write(chunk.getName());
        stream.write(chunk.getData());
        stream.write(chunk.getCRCValue());

        chunk = PngChunk.createEndChunk();
        stream.write(chunk.getLength());
        stream.write(chunk.getName());
        stream.write(chunk.getData());
        stream.write(chunk.getCRCValue());
    }

    /**
     * Builds an exact palette when the pixels hold at most 256 distinct int values. It returns
     * null as soon as a 257th distinct value appears. The result holds indices in row-major order,
     * RGB triplets, and one alpha byte per entry. The array must have at least one row, since the
     * width is read from row 0.
     */
    private static Object[] extractPalette(final int[][] argb) {
        final int h = argb.length;
        final int w = argb[0].length;

        final int[] table = new int[256];
        int count = 0;

        int ptr = 0;
        final byte[] indexed = new byte[w * h];

        final HashMap<Integer, Integer> lookup = new HashMap<>();

        for (int y = 0; y < h; y++) {
            final int[] row = argb[y];
            for (int x = 0; x < w; x++) {

                final int a = row[x];
                final Integer idx = lookup.get(a);
                if (idx == null) {
                    // count equals 256 only after 256 distinct values have been stored, so the
                    // 257th new value ends the scan early.
                    if (count > 255) {
                        return null;
                    } else {
                        lookup.put(a, count);
                        table[count] = a;
                        // The index is cast to a byte, so index 200 is stored as -56. PNG readers
                        // treat it as the unsigned value 200.
                        indexed[ptr++] = (byte) count;
                        count++;
                    }

                } else {
                    indexed[ptr++] = idx.byteValue();
                }
            }
        }

        // The palette is sized to the colours actually seen. For example, 5 colours give 15 RGB
        // bytes and 5 alpha bytes.
        final byte[] palette = new byte[count * 3];
        final byte[] paletteAlpha = new byte[count];

        ptr = 0;
        int ptr3 = 0;
        int a;
        for (int n = 0; n < count; n++) {
            a = table[n];
            paletteAlpha[ptr3++] = (byte) (a >> 24 & 255);
            palette[ptr++] = (byte) (a >> 16 & 255);
            palette[ptr++] = (byte) (a >> 8 & 255);
            palette[ptr++] = (byte) (a & 255);
        }

        // The caller depends on this order: indices first, RGB palette second, alpha third.
        return new Object[]{indexed, palette, paletteAlpha};
    }

    /**
     * Copies a packed byte raster row by row, putting a zero filter byte in front of each row. The
     * backing array must hold exactly height rows of equal length.
     */
    private static byte[] getScanlines(final BufferedImage image) throws IOException {
        byte[] data = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();

        final int height = image.getHeight();
        // This is the row stride in bytes. For example, a 10-pixel-wide 1-bit image with 3 rows in
        // a 6-byte buffer gives 2 bytes per row.
        final int length = data.length / height;

        final ByteArrayOutputStream oos = new ByteArrayOutputStream();
        int offset = 0;

        for (int i = 0; i < height; i++) {
            // A filter type of 0 means the row is stored unfiltered.
            oos.write(0);

            final byte[] array = new byte[length];
            System.arraycopy(data, offset, array, 0, array.length);
            oos.write(array);
            offset += length;
        }
        oos.close();

        return oos.toByteArray();
    }

    /**
     * Turns the raster into PNG scanlines at the given depth: a zero filter byte, then the samples
     * of each row. Multi-byte samples are written in big-endian order, and colour samples are
     * written red, green, blue, then alpha. Depths other than 1, 2, 4, 8 and 16 produce null.
     */
    private static byte[] packScanlines(final BufferedImage image, final int bits, final int channels, final int width, final int height) throws IOException {
        final ColorModel colorModel = image.getColorModel();
        final byte[] byteData;
        byte val;
        int count;
        int off;

        switch (bits) {
            case 1:
            case 2:
            case 4: {
                final byte[] packedData = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();
                // number of samples held in each byte of the raster
                final int samplesPerByte = bits == 1 ? 8 : bits == 2 ? 4 : 2;
                // Samples are read from the packed buffer at the given width. They are re-emitted
                // at the same width through the bit writer, with a zero byte inserted every width
                // samples.
                final PngBitReader reader = new PngBitReader(packedData, true);
                final ByteArrayOutputStream bitStream = new ByteArrayOutputStream();
                final BitWriter writer = new BitWriter(bitStream);

                count = 0;
                // The loop runs over every sample slot in the buffer, so the count comes from the
                // buffer length rather than from width*height.
                final int totalSamples = packedData.length * samplesPerByte;
                for (int s = 0; s < totalSamples; s++) {

                    // count restarts at 0 after width samples, which marks the start of the next
                    // row.
                    if (count == 0) {
                        writer.writeByte((byte) 0);
                    }

                    writer.writeBits(reader.getPositive(bits), bits);

                    count++;
                    if (count == width) {
                        count = 0;
                    }
                }

                // The writer is ended before bitStream is read, so its output is complete when
                // toByteArray runs.
                writer.end();
                bitStream.flush();
                bitStream.close();
                return bitStream.toByteArray();
            }

            case 8:
                switch (image.getRaster().getDataBuffer().getDataType()) {
                    case DataBuffer.TYPE_BYTE:
                        byteData = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();
                        final int dataLen = byteData.length;

                        // For these byte rasters, channels bytes per pixel plus one filter byte
                        // per row. For example, a 4×2 BGR image needs 4*2*3+2 = 26 bytes.
                        final ByteBuffer buffer8 = ByteBuffer.allocate(width * height * channels + height);

                        switch (image.getType()) {
                            case BufferedImage.TYPE_3BYTE_BGR:
                                count = 0;
                                off = 0;
                                while (off < dataLen) {

                                    if (count == 0) {
                                        buffer8.put((byte) 0);
                                    }

                                    // The stored blue, green, red order is reversed to the red,
                                    // green, blue order PNG expects.
                                    buffer8.put(new byte[]{byteData[off + 2], byteData[off + 1], byteData[off]});
                                    count++;
                                    if (count == width) {
                                        count = 0;
                                    }

                                    off += channels;
                                }
                                break;

                            case BufferedImage.TYPE_4BYTE_ABGR:
                            case BufferedImage.TYPE_4BYTE_ABGR_PRE:
                                count = 0;
                                off = 0;
                                while (off < dataLen) {

                                    if (count == 0) {
                                        buffer8.put((byte) 0);
                                    }

                                    // The ABGR bytes are reordered to red, green, blue, alpha.
                                    final byte[] rgba = {byteData[off + 3], byteData[off + 2], byteData[off + 1], byteData[off]};
                                    // With premultiplied alpha, the colour model converts the
                                    // samples to a non-premultiplied ARGB int. That int is then
                                    // split back into RGBA bytes.
                                    if (colorModel.isAlphaPremultiplied()) {
                                        final int argb = colorModel.getRGB(rgba);
                                        buffer8.put(new byte[]{(byte) (argb >> 16), (byte) (argb >> 8), (byte) argb, (byte) (argb >> 24)});
                                    } else {
                                        buffer8.put(rgba);
                                    }

                                    count++;
                                    if (count == width) {
                                        count = 0;
                                    }

                                    off += channels;
                                }
                                break;

                            // Other byte rasters, such as grey or palette indices, are copied
                            // channels bytes per pixel, unchanged and in storage order.
                            default:
                                count = 0;
                                off = 0;
                                while (off < dataLen) {

                                    if (count == 0) {
                                        buffer8.put((byte) 0);
                                    }

                                    for (int c = 0; c < channels; c++) {
                                        buffer8.put(byteData[off + c]);
                                    }

                                    count++;
                                    if (count == width) {
                                        count = 0;
                                    }

                                    off += channels;
                                }
                                break;
                        }

                        return buffer8.array();

                    case DataBuffer.TYPE_INT:
                        final int[] intData = ((DataBufferInt) image.getRaster().getDataBuffer()).getData();
                        int count2 = 0;

                        final byte[] buffer;

                        // Both ARGB types produce four bytes per pixel, in R, G, B, A order. The
                        // _PRE variant is first unpremultiplied through the colour model.
                        if (image.getType() == BufferedImage.TYPE_INT_ARGB || image.getType() == BufferedImage.TYPE_INT_ARGB_PRE) {
                            buffer = new byte[width * height * 4 + height];
                            int ptr = 0;
                            int idx = 0;

                            for (int ii = 0; ii < height; ii++) {

                                buffer[ptr++] = 0;

                                for (int jj = 0; jj < width; jj++) {
                                    final int val2 = colorModel.isAlphaPremultiplied() ? colorModel.getRGB(intData[idx++]) : intData[idx++];
                                    buffer[ptr++] = (byte) (val2 >> 16);
                                    buffer[ptr++] = (byte) (val2 >> 8);
                                    buffer[ptr++] = (byte) (val2);
                                    buffer[ptr++] = (byte) (val2 >> 24);
                                }
                            }
                            return buffer;

                        } else if (image.getType() == BufferedImage.TYPE_INT_RGB) {
                            buffer = new byte[width * height * 3 + height];
                            int ptr = 0;
                            int idx = 0;

                            for (int ii = 0; ii < height; ii++) {

                                buffer[ptr++] = 0;

                                for (int jj = 0; jj < width; jj++) {
                                    final int val2 = intData[idx++];
                                    buffer[ptr++] = (byte) (val2 >> 16);
                                    buffer[ptr++] = (byte) (val2 >> 8);
                                    buffer[ptr++] = (byte) (val2);
                                }
                            }
                            return buffer;

                        } else if (image.getType() == BufferedImage.TYPE_INT_BGR) {
                            buffer = new byte[width * height * 3 + height];
                            int ptr = 0;
                            int idx = 0;

                            for (int ii = 0; ii < height; ii++) {

                                buffer[ptr++] = 0;

                                for (int jj = 0; jj < width; jj++) {
                                    final int val2 = intData[idx++];
                                    buffer[ptr++] = (byte) (val2);
                                    buffer[ptr++] = (byte) (val2 >> 8);
                                    buffer[ptr++] = (byte) (val2 >> 16);
                                }
                            }
                            return buffer;

                        } else if (colorModel instanceof DirectColorModel) {
                            // A custom DirectColorModel is read through byte-aligned masks
                            // converted to shifts. The alpha byte is added only when the model has
                            // alpha.
                            final DirectColorModel color = (DirectColorModel) colorModel;

                            // These values are shift amounts, not masks. For example, a red mask
                            // of 0xFF with a blue mask of 0xFF0000 gives shifts 0 and 16, so the
                            // bytes still come out as R, G, B.
                            final long redMask = maskShift(color.getRedMask());
                            final long greenMask = maskShift(color.getGreenMask());
                            final long blueMask = maskShift(color.getBlueMask());
                            final long alphaMask = maskShift(color.getAlphaMask());

                            buffer = new byte[width * height * channels + height];
                            int ptr = 0;
                            int idx = 0;

                            for (int ii = 0; ii < height; ii++) {

                                buffer[ptr++] = 0;

                                for (int jj = 0; jj < width; jj++) {
                                    final int val2 = intData[idx++];
                                    buffer[ptr++] = (byte) (val2 >> redMask);
                                    buffer[ptr++] = (byte) (val2 >> greenMask);
                                    buffer[ptr++] = (byte) (val2 >> blueMask);
                                    if (color.hasAlpha()) {
                                        buffer[ptr++] = (byte) (val2 >> alphaMask);
                                    }
                                }
                            }
                            return buffer;

                        } else {
                            // Fallback for other int rasters. The channel count picks which bytes
                            // of the intToBytes result are written per pixel.
                            final ByteBuffer buffer82 = ByteBuffer.allocate(width * height * channels + height);

                            for (final int intValue : intData) {

                                if (count2 == 0) {
                                    buffer82.put((byte) 0);
                                }

                                final byte[] array = PngChunk.intToBytes((intValue));

                                switch (channels) {
                                    default:
                                        break;
                                    case 1:
                                        buffer82.put(array[3]);
                                        break;
                                    case 2:
                                        buffer82.put(new byte[]{array[2], array[3]});
                                        break;
                                    case 3:
                                        buffer82.put(new byte[]{array[1], array[2], array[3]});
                                        break;
                                    case 4:
                                        // With four channels, the last three bytes are written
                                        // followed by the first. Channel counts other than 1 to 4
                                        // emit only filter bytes.
                                        buffer82.put(new byte[]{array[1], array[2], array[3], array[0]});
                                        break;
                                }

                                count2++;
                                if (count2 == width) {
                                    count2 = 0;
                                }
                            }
                            return buffer82.array();
                        }

                    case DataBuffer.TYPE_USHORT: {
                        // Each 16-bit pixel is expanded by the colour model into 8-bit ARGB. For
                        // example, a TYPE_USHORT_565_RGB pixel becomes three bytes: R, G, B.
                        final short[] packedShorts = ((DataBufferUShort) image.getRaster().getDataBuffer()).getData();
                        final byte[] packedOut = new byte[width * height * channels + height];
                        int p = 0;
                        int i = 0;

                        for (int ii = 0; ii < height; ii++) {

                            packedOut[p++] = 0;

                            for (int jj = 0; jj < width; jj++) {
                                // The & 0xFF mask stops sign extension, so a pixel value of 0xF800
                                // reaches getRGB as 63488 rather than a negative number.
                                final int argbValue = colorModel.getRGB(packedShorts[i++] & 0xFFFF);
                                packedOut[p++] = (byte) (argbValue >> 16);
                                packedOut[p++] = (byte) (argbValue >> 8);
                                packedOut[p++] = (byte) (argbValue);
                                if (channels == 4) {
                                    packedOut[p++] = (byte) (argbValue >> 24);
                                }
                            }
                        }
                        return packedOut;
                    }
                }
                // other buffer types are written as 16-bit samples

            case 16:
                // 16-bit samples such as TYPE_USHORT_GRAY are split high byte first. For example,
                // 0x1234 becomes 0x12, 0x34, the byte order PNG requires.
                final short[] shortData = ((DataBufferUShort) image.getRaster().getDataBuffer()).getData();
                final ByteBuffer buffer16 = ByteBuffer.allocate(shortData.length * 2 + height);

                count = 0;
                off = 0;
                while (off < shortData.length) {

                    // count marks row boundaries in pixels, while off advances by channels shorts
                    // for each pixel.
                    if (count == 0) {
                        buffer16.put((byte) 0);
                    }
                    for (int c = 0; c < channels; c++) {
                        val = (byte) (shortData[off + c] >> 8);
                        buffer16.put(val);
                        val = (byte) (shortData[off + c]);
                        buffer16.put(val);
                    }

                    count++;
                    if (count == width) {
                        count = 0;
                    }

                    off += channels;
                }

                return buffer16.array();
        }
        return null;
    }

    /**
     * Turns a byte-aligned channel mask into the right shift that brings that byte down to bits
     * 0–7. Any mask other than 0xFF0000, 0xFF00 or 0xFF, including 0xFF000000, gives 24.
     */
    private static int maskShift(final int mask) {
        switch (mask) {
            case 0xFF0000:
                return 16;
            case 0xFF00:
                return 8;
            case 0xFF:
                return 0;
            default:
                return 24;
        }
    }

    /**
     * Depths below 8 are returned as given. Otherwise, only a per-component depth of exactly 8 or
     * 16 is kept, and anything else becomes 8. For example, an 8-bit palette model with 3
     * components gives 8/3 = 2, which becomes 8. A 565 model gives 16/3 = 5, which also becomes 8.
     */
    private static int effectiveBitDepth(final int bitDepth, final int numComponents) {
        int result;
        if (bitDepth < 8) {
            result = bitDepth;
        } else {
            final int perChannel = bitDepth / numComponents;
            result = perChannel == 8 || perChannel == 16 ? perChannel : 8;
        }

        return result;
    }

    /**
     * Produces a zlib stream (Deflater's default wrapping), which is the form IDAT data takes. The
     * compression level follows the compressed flag.
     */
    private byte[] deflate(final byte[] uncompressed) throws IOException {
        final Deflater def = compressed ? new Deflater(Deflater.BEST_COMPRESSION) : new Deflater(Deflater.BEST_SPEED);
        def.setInput(uncompressed);
        // The buffer is half the input size, capped at 4096 bytes. For example, 100 input bytes
        // give a 50-byte buffer, and 1 MB gives 4096.
        final int est = Math.min(uncompressed.length / 2, 4096);
        final ByteArrayOutputStream stream = new ByteArrayOutputStream(est);

        int len;
        // finish() is called before the loop so that deflate keeps emitting until all input is
        // consumed and finished() turns true.
        def.finish();

        final byte[] buf = new byte[est];
        while (!def.finished()) {
            len = def.deflate(buf);
            stream.write(buf, 0, len);
        }
        // end() releases the Deflater's native resources. The Deflater cannot be used after this
        // call.
        def.end();
        stream.close();
        return stream.toByteArray();
    }
}
