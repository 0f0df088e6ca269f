/*
 * Holds the fields of a BMP file header and its 40-byte info header, together with a colour table.
 * It is filled either by parsing a stream or from an image that is about to be written. Parsing
 * does not throw on bad data: it sets valid to false and fills errorMessage, and BmpDecoder checks
 * these before use. All integers are little-endian, read through readInt and readUnsignedShort and
 * written through intToBytes and shortToBytes. toStream writes the file header, the info header
 * and the palette, in that order, leaving the pixel bytes to the caller.
 */
package com.ixleza.imaging.codec.bmp;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.Palette;
import com.ixleza.imaging.PaletteType;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.PixelFormatUtilities;
import com.ixleza.imaging.ResolutionUnit;
import com.ixleza.imaging.colormanagement.ColorProfile;
import com.ixleza.products.AtalaInternal;
import com.ixleza.products.imaging.ImagingProduct;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

@AtalaInternal
public class BmpHeader {
    /**
     * Size of the oldest DIB header form, whose colour table uses 3-byte entries instead of 4-byte
     * ones.
     */
    private static final int CORE_HEADER_SIZE = 12;
    /**
     * The 36 info-header bytes after the size field, so offset 0 here is the width.
     */
    private byte[] dibHeader;
    /**
     * The 14-byte file header plus the 4-byte DIB header size that follows it, 18 bytes in all.
     */
    private byte[] fileHeader;
    private static final int FILE_HEADER_SIZE;
    private static final int INFO_HEADER_SIZE;
    /**
     * Byte offset of the pixel array from the start of the file, taken from file-header offset 10.
     */
    private long pixelArrayStart;
    private int headerSize;
    private int bitmapSize;
    private int compressionCode;
    private int xResolution;
    private int yResolution;
    private int width;
    /**
     * A negative value means rows are stored top-down. The decoder uses its absolute value as the
     * row count.
     */
    private int height;
    private int bitDepth;
    private int bitmapPlanes = 1;
    /**
     * Starts true, and any parsing step that fails sets it to false. Later steps are then skipped,
     * so the first failure decides errorMessage.
     */
    private boolean valid;
    private String errorMessage;
    private int colorsUsed;
    private int colorsImportant;
    /**
     * Four bytes per colour in blue, green, red, alpha order, or null when the image has no colour
     * table.
     */
    private byte[] paletteData;
    private int fileSize;
    private double gamma;
    private static final byte[] SIGNATURE;
    // Encoded message texts, decoded once when the class is loaded.
    private static final String[] MESSAGES;

    /**
     * Builds a header for writing. compressionCode is left at 0, so the output is uncompressed.
     * The resolution is converted to pixels per metre.
     */
    public BmpHeader(AtalaImage image) {
        super();
        this.errorMessage = "";
        this.valid = true;
        this.width = image.getWidth();
        this.height = image.getHeight();
        this.bitDepth = image.getColorDepth();
        // A grey image has no palette of its own: it is written with a grey ramp colour table.
        Palette palette = image.getPixelFormat() == PixelFormat.PIXEL_8BPP_GRAYSCALE ? new Palette(PaletteType.GRAYSCALE) : image.getPalette();
        this.colorsUsed = palette != null ? palette.getColors() : 0;
        this.colorsImportant = 0;
        // Assumes one stride per row with no compression. For example, 10 rows with a stride of 32
        // give 320.
        this.bitmapSize = PixelFormatUtilities.rowStride(this.bitDepth, this.width) * this.height;
        if (this.colorsUsed > 0) {
            this.paletteData = new byte[4 * this.colorsUsed];

            // Colours are stored in BMP entry order, blue first. The palette's alpha is kept in
            // the fourth byte.
            for (int index = 0; index < this.colorsUsed; ++index) {
                Color entry = palette.getEntry(index);
                this.paletteData[4 * index + 0] = (byte) entry.getB();
                this.paletteData[4 * index + 1] = (byte) entry.getG();
                this.paletteData[4 * index + 2] = (byte) entry.getR();
                this.paletteData[4 * index + 3] = (byte) entry.getA();
            }
        }

        // Both axes share the image's resolution unit.
        this.xResolution = this.convertResolution(image.getResolution().getX(), image.getResolution().getUnits());
        this.yResolution = this.convertResolution(image.getResolution().getY(), image.getResolution().getUnits());
    }

    /**
     * Parses a header from the start of the stream, leaving the stream just after the colour table
     * on success. On failure it stops at the first bad step and records why instead of throwing.
     */
    public BmpHeader(ImageInputStream stream) throws IOException {
        super();
        ImagingProduct.checkLicense();
        this.errorMessage = "";
        // File header plus the size field of the DIB header.
        this.fileHeader = new byte[FILE_HEADER_SIZE + 4];
        this.valid = true;
        if (stream.getStreamPosition() != 0L) {
            stream.seek(0L);
        }

        // A shorter read, such as from a file under 18 bytes, is reported with the count read and
        // the 18 bytes expected.
        int bytesRead = stream.read(this.fileHeader, 0, FILE_HEADER_SIZE + 4);
        if (bytesRead != FILE_HEADER_SIZE + 4) {
            this.errorMessage = MESSAGES[0] + bytesRead + MESSAGES[1] + (FILE_HEADER_SIZE + 4);
            this.valid = false;
        } else if (!this.hasValidSignature()) {
            this.errorMessage = MESSAGES[3];
            this.valid = false;
        } else {
            // File-header offsets: 2 holds the file size, 10 the pixel-array offset, and 14 the
            // DIB header size.
            this.pixelArrayStart = (long) this.readInt(this.fileHeader, 10);
            this.fileSize = this.readInt(this.fileHeader, 2);
            this.headerSize = this.readInt(this.fileHeader, 14);
            // Bytes beyond the 40-byte info header are skipped unread. For example, a 124-byte
            // header skips 84.
            long extraHeaderBytes = (long) this.headerSize - INFO_HEADER_SIZE;
            this.dibHeader = new byte[INFO_HEADER_SIZE];
            // A header smaller than 40 bytes forces a mismatch with -1, so it is reported as
            // invalid before anything is read.
            bytesRead = this.headerSize < INFO_HEADER_SIZE ? -1 : stream.read(this.dibHeader, 0, INFO_HEADER_SIZE - 4);
            if (bytesRead != INFO_HEADER_SIZE - 4 || stream.skipBytes(extraHeaderBytes) != extraHeaderBytes) {
                this.errorMessage = MESSAGES[2];
                this.valid = false;
            } else {
                // Offsets within the info header after its size field: width 0, height 4, planes 8
                // (not read), bit depth 10, compression 12, image size 16, resolutions 20 and 24,
                // colour counts 28 and 32.
                this.width = this.readInt(this.dibHeader, 0);
                this.height = this.readInt(this.dibHeader, 4);
                this.bitDepth = this.readUnsignedShort(this.dibHeader, 10);
                this.compressionCode = this.readInt(this.dibHeader, 12);
                this.bitmapSize = this.readInt(this.dibHeader, 16);
                this.xResolution = this.readInt(this.dibHeader, 20);
                this.yResolution = this.readInt(this.dibHeader, 24);
                this.colorsUsed = this.readInt(this.dibHeader, 28);
                this.colorsImportant = this.readInt(this.dibHeader, 32);
                // A count of 0 at 8 bits or fewer means the full table. For example, bit depth 4
                // gives 1 << 4 = 16 colours.
                if (this.bitDepth <= 8 && this.colorsUsed == 0) {
                    this.colorsUsed = 1 << this.bitDepth;
                }

                // Integer.MIN_VALUE is refused because Math.abs leaves it negative. Capping width
                // * bitDepth at Integer.MAX_VALUE - 31 keeps rounding a row up to 32 bits from
                // overflowing an int.
                if (this.width < 0 || this.height == Integer.MIN_VALUE
                        || (long) this.width * this.bitDepth > Integer.MAX_VALUE - 31) {
                    this.errorMessage = MESSAGES[2];
                    this.valid = false;
                } else {
                    this.paletteData = this.readPaletteData(stream);
                }
            }
        }
    }

    public final int getHeaderSize() {
        return this.headerSize;
    }

    public final int getBitMapSize() {
        return this.bitmapSize;
    }

    public final int getCompressionCode() {
        return this.compressionCode;
    }

    public final int getXResolution() {
        return this.xResolution;
    }

    public final int getYResolution() {
        return this.yResolution;
    }

    public final int getWidth() {
        return this.width;
    }

    public final int getHeight() {
        return this.height;
    }

    public final int getBitDepth() {
        return this.bitDepth;
    }

    public final int getBitmapPlanes() {
        return this.bitmapPlanes;
    }

    public final boolean isValid() {
        return this.valid;
    }

    public final String getErrorMessage() {
        return this.errorMessage;
    }

    public final int getColorsUsed() {
        return this.colorsUsed;
    }

    public final int getColorsImportant() {
        return this.colorsImportant;
    }

    public final byte[] getPaletteData() {
        return this.paletteData;
    }

    public final long getPixelArrayStartLocation() {
        return this.pixelArrayStart;
    }

    public final byte[] getSignature() {
        return SIGNATURE;
    }

    public final int getFileSize() {
        return this.fileSize;
    }

    public final double getGamma() {
        return this.gamma;
    }

    /**
     * Only depths of 8 bits or fewer carry a colour table here. Higher depths return null without
     * touching the stream.
     */
    private byte[] readPaletteData(ImageInputStream stream) throws IOException {
        if (this.bitDepth <= 8 && this.colorsUsed != 0) {
            // The count must lie in 0..2^bitDepth. For example, an 8-bit image claiming 300
            // colours is invalid.
            if (this.colorsUsed < 0 || this.colorsUsed > 1 << this.bitDepth) {
                this.errorMessage = this.headerSize == CORE_HEADER_SIZE ? MESSAGES[4] : MESSAGES[5];
                this.valid = false;
                return null;
            }
            return this.headerSize == CORE_HEADER_SIZE ? this.readRgbPalette(stream) : this.readRgbaPalette(stream);
        } else {
            return null;
        }
    }

    /**
     * Widens 3-byte entries to the 4-byte layout, with the fourth byte set to 0xFF.
     */
    private byte[] readRgbPalette(ImageInputStream stream) throws IOException {
        byte[] rgb = new byte[3 * this.colorsUsed];
        if (stream.read(rgb, 0, rgb.length) != rgb.length) {
            this.errorMessage = MESSAGES[4];
            this.valid = false;
            return null;
        } else {
            byte[] rgba = new byte[4 * this.colorsUsed];

            for (int index = 0; index < this.colorsUsed; ++index) {
                rgba[4 * index + 0] = rgb[3 * index + 0];
                rgba[4 * index + 1] = rgb[3 * index + 1];
                rgba[4 * index + 2] = rgb[3 * index + 2];
                rgba[4 * index + 3] = -1;
            }

            return rgba;
        }
    }

    /**
     * Every entry's fourth byte is overwritten with 0xFF, so the colours read are always fully
     * opaque whatever the file stored there.
     */
    private byte[] readRgbaPalette(ImageInputStream stream) throws IOException {
        byte[] rgba = new byte[4 * this.colorsUsed];
        if (stream.read(rgba, 0, rgba.length) != rgba.length) {
            this.errorMessage = MESSAGES[5];
            this.valid = false;
            return null;
        } else {
            for (int index = 0; index < this.colorsUsed; ++index) {
                rgba[4 * index + 3] = -1;
            }

            return rgba;
        }
    }

    /**
     * Gives pixels per metre. For example, 96 dots per inch is 96 * 100 / 2.54 = 3779.5, truncated
     * to 3779, and 10 dots per centimetre is 1000. Any unit other than centimetres is treated as
     * inches.
     */
    private int convertResolution(double resolution, ResolutionUnit unit) {
        switch (unit) {
            case DOTS_PER_CENTIMETERS:
                return (int) (resolution * 100.0);
            case DOTS_PER_INCH:
            default:
                return (int) (resolution * 100.0 / 2.54);
        }
    }

    public final ColorProfile getColorProfile(AtalaImage image) {
        ColorProfile profile = image.getColorProfile();
        return profile;
    }

    /**
     * Compares only the first SIGNATURE.length bytes of the file header.
     */
    private boolean hasValidSignature() {
        for (int index = 0; index < SIGNATURE.length; ++index) {
            if (this.fileHeader[index] != SIGNATURE[index]) {
                return false;
            }
        }

        return true;
    }

    public final void toStream(ImageOutputStream stream) throws IOException {
        this.writeFileHeader(stream);
        this.writeInfoHeader(stream);
        this.writePalette(stream);
    }

    /**
     * Writes 14 bytes: the 2-byte signature, the 4-byte file size, two zero reserved shorts and
     * the 4-byte pixel-array offset.
     */
    private void writeFileHeader(ImageOutputStream stream) throws IOException {
        byte[] signature = this.fileSignatureBytes();
        stream.write(signature);
        int paletteLength = this.paletteData == null ? 0 : this.paletteData.length;
        // Always counts a 40-byte info header, because writeInfoHeader always writes one.
        this.writeInt(stream, FILE_HEADER_SIZE + INFO_HEADER_SIZE + this.bitmapSize + paletteLength);
        this.writeShort(stream, (short) 0);
        this.writeShort(stream, (short) 0);
        // For example, 256 colours give 14 + 40 + 1024 = 1078.
        this.writeInt(stream, FILE_HEADER_SIZE + INFO_HEADER_SIZE + paletteLength);
    }

    /**
     * Writes the 40-byte form. The size field is fixed at 40 whatever headerSize was read.
     */
    private void writeInfoHeader(ImageOutputStream stream) throws IOException {
        this.writeInt(stream, INFO_HEADER_SIZE);
        this.writeInt(stream, this.width);
        this.writeInt(stream, this.height);
        this.writeShort(stream, (short) this.bitmapPlanes);
        this.writeShort(stream, (short) this.bitDepth);
        this.writeInt(stream, this.compressionCode);
        this.writeInt(stream, this.bitmapSize);
        this.writeInt(stream, this.xResolution);
        this.writeInt(stream, this.yResolution);
        this.writeInt(stream, this.colorsUsed);
        this.writeInt(stream, this.colorsImportant);
    }

    private void writePalette(ImageOutputStream stream) throws IOException {
        if (this.paletteData != null) {
            stream.write(this.paletteData);
        }

    }

    private void writeInt(ImageOutputStream stream, int value) throws IOException {
        stream.write(this.intToBytes(value));
    }

    private void writeShort(ImageOutputStream stream, short value) throws IOException {
        stream.write(this.shortToBytes(value));
    }

    /**
     * Example: bytes 0x18, 0x00 give 24.
     */
    private int readUnsignedShort(byte[] data, int offset) {
        return 0 | (255 & data[offset + 0]) << 0 | (255 & data[offset + 1]) << 8;
    }

    /**
     * Example: bytes 0x36, 0x04, 0x00, 0x00 give 1078. A set top bit in the last byte makes the
     * result negative.
     */
    private int readInt(byte[] data, int offset) {
        int result = 0;
        result |= (255 & data[offset + 0]) << 0;
        result |= (255 & data[offset + 1]) << 8;
        result |= (255 & data[offset + 2]) << 16;
        result |= (255 & data[offset + 3]) << 24;
        return result;
    }

    private byte[] fileSignatureBytes() {
        byte[] signature = new byte[]{66, 77};
        return signature;
    }

    private byte[] shortToBytes(short value) {
        byte[] bytes = new byte[]{(byte) (255 & value), (byte) (value >> 8 & 255)};
        return bytes;
    }

    /**
     * Example: 1078 becomes 0x36, 0x04, 0x00, 0x00.
     */
    private byte[] intToBytes(int value) {
        byte[] bytes = new byte[]{(byte) (255 & value), (byte) (value >> 8 & 255), (byte) (value >> 16 & 255), (byte) (value >> 24 & 255)};
        return bytes;
    }

    /**
     * Bit depths 16 and 24, and any depth not listed, all map to 24-bit BGR. Depth 8 becomes
     * greyscale only when the palette is an exact grey ramp.
     */
    public final PixelFormat convertToPixelFormat() {
        switch (this.bitDepth) {
            case 1:
                return PixelFormat.PIXEL_1BPP_INDEXED;
            case 4:
                return PixelFormat.PIXEL_4BPP_INDEXED;
            case 8:
                return this.isGrayscalePalette() ? PixelFormat.PIXEL_8BPP_GRAYSCALE : PixelFormat.PIXEL_8BPP_INDEXED;
            case 16:
            case 24:
                return PixelFormat.PIXEL_24BPP_BGR;
            case 32:
                return PixelFormat.PIXEL_32BPP_BGR;
            case 48:
                return PixelFormat.PIXEL_48BPP_BGR;
            case 64:
                return PixelFormat.PIXEL_64BPP_BGRA;
            default:
                return PixelFormat.PIXEL_24BPP_BGR;
        }
    }

    /**
     * True only for exactly 256 entries (1024 bytes) in which entry i has blue, green and red all
     * equal to i. The alpha byte is not checked.
     */
    private boolean isGrayscalePalette() {
        if (this.paletteData != null && this.paletteData.length == 1024) {
            for (int index = 0; index < 256; ++index) {
                if ((this.paletteData[4 * index + 0] & 255) != index) {
                    return false;
                }

                if ((this.paletteData[4 * index + 1] & 255) != index) {
                    return false;
                }

                if ((this.paletteData[4 * index + 2] & 255) != index) {
                    return false;
                }
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Same scheme as BmpDecoder's decode with a different set of five keys.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; ++index) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 48;
                    break;
                case 1:
                    key = 92;
                    break;
                case 2:
                    key = 14;
                    break;
                case 3:
                    key = 94;
                    break;
                default:
                    key = 78;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    static {
        // The two header sizes are set before SIGNATURE and MESSAGES, and the constructors read
        // all four.
        FILE_HEADER_SIZE = 14;
        INFO_HEADER_SIZE = 40;
        MESSAGES = new String[]{decode(""), decode(""), decode(""), decode(""), decode(""), decode("")};
        SIGNATURE = new byte[]{66, 77};
    }
}
