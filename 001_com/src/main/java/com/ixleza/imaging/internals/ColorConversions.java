/*
 * Static helpers for converting pixel samples between 8-bit and 16-bit BGR(A), grayscale
 * luminance, and a four-channel black, yellow, magenta, cyan form, plus bit and nibble access for
 * packed 1-bit and 4-bit indexed rows. 16-bit samples are stored little-endian, low byte first.
 * They are widened from 8 bits by multiplying by 257, so 0..255 maps onto 0..65535. The palette
 * and gray-ramp builders turn each entry into a ready-made per-pixel byte array that a sample
 * value can index. The bit mask tables are static state shared by getBit, setBit and the getters
 * that return them.
 */
package com.ixleza.imaging.internals;

import com.ixleza.imaging.Color;
import com.ixleza.imaging.Palette;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.products.AtalaInternal;

@AtalaInternal
public class ColorConversions {

    /**
     * Returns value limited to [min, max]; the bounds come first and value last. If min > max, any
     * value below min returns min, so clamp(10, 5, 7) gives 10.
     */
    public static int clamp(int min, int max, int value) {
        if (value < min)
            return min;
        if (value > max)
            return max;
        return value;
    }

    /**
     * Same argument order as the int version; a NaN value passes through unchanged because both
     * comparisons are false.
     */
    public static double clamp(double min, double max, double value) {
        if (value < min)
            return min;
        if (value > max)
            return max;
        return value;
    }

    /**
     * Rounds toward zero: ceil for negatives and floor otherwise, so -2.7 gives -2.0 and 2.7 gives
     * 2.0.
     */
    public static double trunc(double value) {
        if (value < 0)
            return Math.ceil(value);
        return Math.floor(value);
    }
    
    public static int luminance(int blue, int green, int red) {
        // The weights 117+601+306 sum to 1024, so the shift by 10 divides by that sum and white
        // stays 255: 255*1024 >> 10 = 255. Pure red 255 gives 78030 >> 10 = 76.
        return (blue * 117 + green * 601 + red*306) >> 10;
    }
    
    public static int luminance(int[] bgr) {
        // Reads the array as blue, green, red, the same order bgrInts returns.
        return luminance(bgr[0], bgr[1], bgr[2]);
    }
    
    public static int luminance(Color c) {
        return luminance(c.getB(), c.getG(), c.getR());
    }


    public static int sixteenBitValue(byte[] data, int index) {
        // Little-endian: the low byte comes first, so bytes 0x34, 0x12 give 0x1234 = 4660. Reads
        // data[index] and data[index+1].
        int lo = Byte.toUnsignedInt(data[index + 0]);
        int hi = Byte.toUnsignedInt(data[index + 1]);
        return lo | (hi << 8);
    }
    
    public static int eightBitTo16Bits(byte eightBits) {
        // Multiplying by 257 copies the byte into both halves, so 0xFF becomes 0xFFFF = 65535 and
        // 0x80 becomes 0x8080 = 32896.
        return Byte.toUnsignedInt(eightBits) * 257;
    }
    
    public static int sixteenBitsTo8Bits(int sixteenBits) {
        // Integer division by 257 exactly inverts eightBitTo16Bits on its outputs, e.g. 32896 /
        // 257 = 128; other values round down.
        int val = sixteenBits / 257;
        return (byte) val;
    }
    
    public static byte loByte(int value) {
        return (byte) (value & 0xFF);
    }
    
    public static byte hiByte(int value) {
        // Takes bits 8..15; together with loByte this splits a 16-bit sample into the two-byte
        // order that sixteenBitValue reads.
        return (byte) ((value >> 8) & 0xFF);
    }
    
    public static int [] bgrToKymc(int blue, int green, int red) {
        // Each area is how far a channel is from full intensity. Black is the smallest area, and
        // the other three are rescaled over what remains (255 - black). Example: b=0, g=128, r=255
        // gives areas 0 (red), 127 (green), 255 (blue), so black is 0, magenta 127, yellow 255 and
        // cyan 0.
        int areaU = 255 - red;
        int areaC = 255 - green;
        int areaY = 255 - blue;
        int black = Math.min(areaU, Math.min(areaC, areaY));
        double k = 255;
        // For b=g=r=0, black is 255 and outarea is 0, so each ratio is 0/0.0, which is NaN in
        // Java. The int cast turns NaN into 0, giving {255, 0, 0, 0}.
        double outarea = 255 - black;
        int mag = (int)(((areaC - black) / outarea) * k);
        int yel = (int)(((areaY - black) / outarea) * k);
        int cya = (int)(((areaU - black) / outarea) * k);
        // Order is black, yellow, magenta, cyan, the same order kymcToBgr and kymcToBgra take.
        return new int[] { black, yel, mag, cya };
    }

    public static int [] bgr16ToKymc(int blue, int green, int red) {
        // Same math as bgrToKymc on the 0..65535 scale.
        int areaU = 65535 - red;
        int areaC = 65535 - green;
        int areaY = 65535 - blue;
        int black = Math.min(areaU, Math.min(areaC, areaY));
        double k = 65535;
        double outarea = 65535 - black;
        int mag = (int)(((areaC - black) / outarea) * k);
        int yel = (int)(((areaY - black) / outarea) * k);
        int cya = (int)(((areaU - black) / outarea) * k);
        return new int[] { black, yel, mag, cya };
    }

    public static int [] bgr16ToKymc(int[] bgr) {
        return bgr16ToKymc(bgr[0], bgr[1], bgr[2]);
    }
    
    public static int [] gray16ToKymc(int intensity) {
        // For intensity within 0..65535, bval is 65535 - intensity and color works out to 0, so
        // the result is {65535 - intensity, 0, 0, 0}; intensity 65535 gives all zeros.
        int bval = Math.max(65535 - intensity, 0);
        int color = Math.max(65535 - intensity - bval, 0);
        int gval = color;
        int rval = color;
        return new int[] { bval, gval, rval, rval };
    }
    
    /**
     * Returns 255 minus the sum, floored at 0 once the sum reaches 255: yellow 100 with black 200
     * gives 0, and yellow 50 with black 100 gives 105.
     */
    private static int saturatingComplement(int a, int b) {
        if (a+b < 255)
            return 255 - (a+b);
        return 0;
    }

    public static int [] kymcToBgr(int black, int yellow, int magenta, int cyan) {
        // Blue comes from yellow, green from magenta and red from cyan, each reduced further by
        // black.
        return new int[] { 
                saturatingComplement(yellow, black), 
                saturatingComplement(magenta, black), 
                saturatingComplement(cyan, black)  };
    }
    
    public static int [] kymcToBgr(int [] kymc) {
        return kymcToBgr(kymc[0], kymc[1], kymc[2], kymc[3]);
    }

    public static int [] kymcToBgra(int black, int yellow, int magenta, int cyan) {
        // Same as kymcToBgr, with alpha fixed at 255 (fully opaque).
        return new int[] { 
                saturatingComplement(yellow, black), 
                saturatingComplement(magenta, black), 
                saturatingComplement(cyan, black),
                255
            };
    }
    
    public static int [] kymcToBgra(int [] kymc) {
        return kymcToBgra(kymc[0], kymc[1], kymc[2], kymc[3]);
    }
    
    public static byte [] bgrToKymcByteArray(int blue, int green, int red) {
        int areaU = 255 - red;
        int areaC = 255 - green;
        int areaY = 255 - blue;
        int black = Math.min(areaU, Math.min(areaC, areaY));
        double k = 255;
        double outarea = 255 - black;
        // The int cast keeps 0..255, and the byte cast stores values above 127 as negative bytes;
        // reading them back with Byte.toUnsignedInt restores them.
        byte mag = (byte)(int)(((areaC - black) / outarea) * k);
        byte yel = (byte)(int)(((areaY - black) / outarea) * k);
        byte cya = (byte)(int)(((areaU - black) / outarea) * k);
        return new byte[] { (byte)black, yel, mag, cya };
    }
    
    /**
     * Index 0 is the most significant bit, so pixel 0 of a packed 1-bit row is bit 0x80 of its
     * byte.
     */
    private static int[] bitMasks = { 0x80, 0x40, 0x20, 0x10, 0x08, 0x04, 0x02, 0x01 };
    
    /**
     * Each entry is the 8-bit complement of bitMasks at the same index and is used to clear that
     * bit.
     */
    private static int[] notBitMasks = { 0x7F, 0xBF, 0xDF, 0xEF, 0xF7, 0xFB, 0xFD, 0xFE };

    /**
     * Even nibble indexes use the high nibble (shift 4) and odd indexes the low nibble.
     */
    private static int[] fourBitShifts = { 4, 0 };
    /**
     * Indexed by the same parity, each mask keeps the other nibble when one is written: 0x0F for
     * even indexes, 0xF0 for odd.
     */
    private static int[] fourBitMasks = { 0x0F, 0xF0 };

    public static int bitcount(int value) {
        int count = 0;
        while (value != 0) {
            count++;
            // Each pass clears the lowest set bit, so the loop runs once per set bit: 0b1011 takes
            // three passes and returns 3. Negative values count their two's-complement bits, so -1
            // returns 32.
            value = value & (value - 1);
        }
        return count;
    }
    
    private static final String unsupportedFormatMessage = "".intern();
    public static int colorCount(PixelFormat format) {
        // Only the three indexed formats have a fixed color count, 2 to the power of bits per
        // pixel; every other format falls through to the exception.
        switch (format) {
            case PIXEL_1BPP_INDEXED:
                return 2;
            case PIXEL_4BPP_INDEXED:
                return 16;
            case PIXEL_8BPP_INDEXED:
                return 256;
        }
        throw new IllegalArgumentException(unsupportedFormatMessage);
    }
    
    public static int[] getBitMasks() {
        // Returns the field itself rather than a copy, so a write into it changes what getBit and
        // setBit use.
        return bitMasks;
    }

    public static int[] getNotBitMasks() {
        return notBitMasks;
    }

    public static int getBit(byte mask, int bitIndex) {
        int int_mask = Byte.toUnsignedInt(mask);
        // bitIndex must be 0..7, or the table lookup throws ArrayIndexOutOfBoundsException.
        return (int_mask & bitMasks[bitIndex]) == 0 ? 0 : 1;
    }

    public static byte setBit(byte mask, int bitIndex, boolean value) {
        int int_mask = Byte.toUnsignedInt(mask);
        // Sets the bit with OR or clears it with AND, leaving the other seven bits unchanged.
        int local_mask = value ? (int_mask | bitMasks[bitIndex]) : (int_mask & notBitMasks[bitIndex]);
        return (byte) local_mask;
    }
    
    public static int getBitInRow(byte[] row, int x) {
        // x / 8 picks the byte and x & 7 the bit within it, counting from the most significant
        // bit; x = 10 reads bit 0x20 of row[2].
        return getBit(row[x / 8], x & 7);
    }
    
    public static boolean getBitBoolInRow(byte[] row, int x) {
        return 0 != getBitInRow(row, x);
    }
    
    public static void setBitInRow(byte[] row, int x, boolean value) {
        int pos = x / 8;
        // Reads, changes and writes back a single byte, so the other pixels sharing that byte keep
        // their values.
        row[pos] = setBit(row[pos], x & 7, value);
    }

    public static byte fourBitByteValue (byte[] a, int index) {
        // Masks to unsigned before shifting so a negative byte brings in no sign bits; for the
        // byte 0xAB, index 0 gives 0xA and index 1 gives 0xB.
        return (byte)(((((int)a[index/2]) & 0xFF) >> fourBitShifts[index&1]) & 0x0F );
    }

    public static int fourBitValue (byte[] a, int index) {
        return fourBitByteValue(a, index);
    }


    public static void setFourBitsInRow(byte[] a, int index, byte value) {
        // value must be 0..15: it is shifted without masking, so wider values would spill into the
        // neighbouring nibble or beyond.
        a[index/2] = (byte) (((value) << fourBitShifts[index&1]) | (a[index/2] & fourBitMasks[index&1]));
    }

    public static byte[] luminanceArrayFromPalette(Palette p, boolean withAlpha) {
        // With alpha, each entry takes two bytes (luminance, then alpha), so the array is twice
        // the color count.
        byte[] result = new byte[withAlpha ? p.getColors()*2 : p.getColors()];
        for (int i = 0; i < p.getColors(); ++i) {
            Color c = p.getEntry(i);
            if (withAlpha) {
                result[2*i+0] = (byte) luminance(c.getB(), c.getG(), c.getR());
                result[2*i+1] = (byte) c.getA();
            } else {
                result[i] = (byte) luminance(c.getB(), c.getG(), c.getR());
            }
        }
        return result;
    }

    public static byte[][] luminance16ArrayFromPalette(Palette p) {
        byte[][] result = new byte[p.getColors()][];
        for (int i = 0; i < result.length; ++i) {
            Color c = p.getEntry(i);
            // Luminance is 0..255, so widening by 257 gives the 16-bit value, which each entry
            // then stores as two bytes, low first.
            int sixteen = ColorConversions.eightBitTo16Bits((byte) luminance(c.getB(), c.getG(), c.getR()));
            result[i] = new byte[] { 
                ColorConversions.loByte(sixteen),
                ColorConversions.hiByte(sixteen)
            };
        }
        return result;
    }
    
    public static byte[] colorAsArray(Color c, boolean withAlpha) {
        // Channel order is blue, green, red, then alpha if requested; each int is cut to its low 8
        // bits.
        return withAlpha ? new byte[] { (byte)c.getB(), (byte)c.getG(), (byte)c.getR(), (byte)c.getA() }:
            new byte[] { (byte)c.getB(), (byte)c.getG(), (byte)c.getR() };
    }
    
    public static byte[] colorAsArray16(Color c, boolean withAlpha) {
        // Each channel is widened by 257 and written as two little-endian bytes, giving 6 or 8
        // bytes per entry.
        int b16 = ColorConversions.eightBitTo16Bits((byte) c.getB());
        int g16 = ColorConversions.eightBitTo16Bits((byte) c.getG());
        int r16 = ColorConversions.eightBitTo16Bits((byte) c.getR());
        if (withAlpha) {
            int a16 = ColorConversions.eightBitTo16Bits((byte) c.getA());
            return new byte[] { 
                ColorConversions.loByte(b16),
                ColorConversions.hiByte(b16),
                ColorConversions.loByte(g16),
                ColorConversions.hiByte(g16),
                ColorConversions.loByte(r16),
                ColorConversions.hiByte(r16),
                ColorConversions.loByte(a16),
                ColorConversions.hiByte(a16)
            };
        } else {
            return new byte[] { 
                ColorConversions.loByte(b16),
                ColorConversions.hiByte(b16),
                ColorConversions.loByte(g16),
                ColorConversions.hiByte(g16),
                ColorConversions.loByte(r16),
                ColorConversions.hiByte(r16),
            };
        }        
    }

    public static byte[] grayToColorArray(int y, boolean withAlpha) {
        byte[] bgr = new byte[withAlpha?4:3];
        // Only the low 8 bits of y are kept. The same value goes to all three channels, and alpha,
        // when present, is opaque 0xFF.
        byte b = (byte) y;
        bgr[0] = b;
        bgr[1] = b;
        bgr[2] = b;
        if (withAlpha) {
            bgr[3] = (byte) 0xFF;
        }
        return bgr;
    }

    public static byte[] grayTo16ColorArray(int y, boolean withAlpha) {
        byte[] bgr = new byte[withAlpha?8:6];
        int b16 = eightBitTo16Bits((byte) y);
        byte lo = loByte(b16);
        byte hi = hiByte(b16);
        // i steps through 0, 2 and 4, writing the three color channels as low/high pairs; alpha
        // follows at 6 and 7.
        for (int i = 0; i < 6; i+=2) {
            bgr[i]   = lo;
            bgr[i+1] = hi;
        }
        if (withAlpha) {
            // 0xFF widens to 65535, so both alpha bytes are 0xFF.
            b16 = eightBitTo16Bits((byte) 0xFF);
            lo = loByte(b16);
            hi = hiByte(b16);
            bgr[6]   = lo;
            bgr[7]   = hi;
        }
        return bgr;
    }

    public static byte[][] grayRampToColorArray(boolean withAlpha) {
        // Entry i is the pixel for gray level i, so a sample value can index the table directly.
        byte[][] result = new byte[256][];
        for (int i = 0; i < 256; ++i)
            result[i] = grayToColorArray(i, withAlpha);
        return result;
    }
    
    public static byte[][] grayRampTo16ColorArray(boolean withAlpha) {
        byte[][] result = new byte[256][];
        for (int i = 0; i < 256; ++i)
            result[i] = grayTo16ColorArray(i, withAlpha);
        return result;
    }

    /**
     * Create an array of Kymc 4 byte arrays for a gray ramp of 0..255.
     * @return array of kymcs for values 0..255
     */
    public static byte[][] grayRampToKymcArray() {
        // For gray i, all three areas equal 255 - i, so black is 255 - i and the colors are 0:
        // entry i is {255 - i, 0, 0, 0}. Entry 0 takes the NaN-to-0 path.
        byte[][] result = new byte[256][];
        for (int i = 0; i < 256; ++i)
            result[i] = ColorConversions.bgrToKymcByteArray(i, i, i); // product of gray is a ramp b=g=r
        return result;
    }

    /**
     * Creates a Kymc array from a palette. The Kymc array elements are 4 bytes in order of
     * black, yellow, magenta, cyan.
     * @param p input palette (necessary)
     * @return array of kymcs for palette entries in the same order [0 to palette.getColors()]
     */
    public static byte[][] kymcArrayFromPalette(Palette p) {
        byte[][] result = new byte[p.getColors()][];
        for (int i = 0; i < result.length; ++i) {
            Color bgr = p.getEntry(i);
            // Values above 127 are stored as negative bytes, as in bgrToKymcByteArray.
            result[i] = bgrToKymcByteArray(bgr.getB(), bgr.getG(), bgr.getR());
        }
        return result;
    }

    public static byte[][] colorArrayFromPalette(Palette p, boolean withAlpha) {
        byte[][] result = new byte[p.getColors()][];
        for (int i = 0; i < result.length; ++i)
            result[i] = colorAsArray(p.getEntry(i), withAlpha);
        return result;
    }
    
    public static byte[][] colorArrayFromPalette16(Palette p, boolean withAlpha) {
        byte[][] result = new byte[p.getColors()][];
        for (int i = 0; i < result.length; ++i)
            result[i] = colorAsArray16(p.getEntry(i), withAlpha);
        return result;
    }
    
    public static int[] bgrInts(final byte[] samples, int index, int stride) {
        // index counts pixels and stride is bytes per pixel, so the pixel starts at index*stride.
        // Only its first three bytes are read, which means stride 4 skips alpha.
        return new int [] { 
                Byte.toUnsignedInt(samples[0+(index*stride)]),
                Byte.toUnsignedInt(samples[1+(index*stride)]),
                Byte.toUnsignedInt(samples[2+(index*stride)])
        };
    }

    public static int[] bgraInts(final byte[] samples, int index) {
        // Uses a fixed stride of 4 and returns all four bytes as unsigned values.
        return new int [] { 
                Byte.toUnsignedInt(samples[0+(index*4)]),
                Byte.toUnsignedInt(samples[1+(index*4)]),
                Byte.toUnsignedInt(samples[2+(index*4)]),
                Byte.toUnsignedInt(samples[3+(index*4)])
        };
    }
    
    public static int[] bgrInt16s(final byte[] samples, int offset) {
        // offset is in bytes, not pixels; each channel takes two little-endian bytes, so a 16-bit
        // BGR pixel spans 6 bytes.
        return new int [] { 
                sixteenBitValue(samples, offset + 0),
                sixteenBitValue(samples, offset + 2),
                sixteenBitValue(samples, offset + 4)
        };
    }

    public static int[] bgraInt16s(final byte[] samples, int offset) {
        return new int [] { 
                sixteenBitValue(samples, offset + 0),
                sixteenBitValue(samples, offset + 2),
                sixteenBitValue(samples, offset + 4),
                sixteenBitValue(samples, offset + 6)
        };
    }

    public static byte[] bgrInt16sToBgrBytes(int b, int g, int r) {
        // Each channel is divided by 257 and kept as its low 8 bits, so 65535 becomes 0xFF.
        return new byte[] { 
                (byte)sixteenBitsTo8Bits(b),
                (byte)sixteenBitsTo8Bits(g),
                (byte)sixteenBitsTo8Bits(r)
        };
    }
    
    public static byte[] bgrInt16sToBgrBytes(int[] bgr) {
        return bgrInt16sToBgrBytes(bgr[0], bgr[1], bgr[2]);
    }
    
    public static byte[] bgraInt16sToBgraBytes(int b, int g, int r, int a) {
        return new byte[] { 
                (byte)sixteenBitsTo8Bits(b),
                (byte)sixteenBitsTo8Bits(g),
                (byte)sixteenBitsTo8Bits(r),
                (byte)sixteenBitsTo8Bits(a)
        };
    }
    
    public static byte [] bgraInt16sToBgraBytes(int [] bgra) {
        return bgraInt16sToBgraBytes(bgra[0], bgra[1], bgra[2], bgra[3]);
    }
    
    public static int [] kymcInts(final byte[] samples, int index) {
        // Reuses the four-byte unsigned read, so elements come back in stored order; for
        // bgrToKymcByteArray output that is black, yellow, magenta, cyan.
        return bgraInts(samples, index);
    }
 
    public static void bgrToBgr16(int [] bgr, byte[]dest, int offset) {
        // Same widening as eightBitTo16Bits, but on an int that must already be 0..255; six bytes
        // from offset are written, low byte first for each channel.
        int b16 = bgr[0]*257;
        dest[offset+0] = loByte(b16);
        dest[offset+1] = hiByte(b16);
        int g16 = bgr[1]*257;
        dest[offset+2] = loByte(g16);
        dest[offset+3] = hiByte(g16);
        int r16 = bgr[2]*257;
        dest[offset+4] = loByte(r16);
        dest[offset+5] = hiByte(r16);
    }
    
    public static void bgraToBgra16(int [] bgra, byte[]dest, int offset) {
        // Works like bgrToBgr16 with alpha added in bytes 6 and 7, so eight bytes are written from
        // offset.
        int b16 = bgra[0]*257;
        dest[offset+0] = loByte(b16);
        dest[offset+1] = hiByte(b16);
        int g16 = bgra[1]*257;
        dest[offset+2] = loByte(g16);
        dest[offset+3] = hiByte(g16);
        int r16 = bgra[2]*257;
        dest[offset+4] = loByte(r16);
        dest[offset+5] = hiByte(r16);
        int a16 = bgra[3]*257;
        dest[offset+6] = loByte(a16);
        dest[offset+7] = hiByte(a16);
    }
}
