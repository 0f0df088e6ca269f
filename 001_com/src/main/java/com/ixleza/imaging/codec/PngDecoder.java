/*
 * Decodes PNG streams into an in-memory image. A Signature built around the stream supplies the
 * header, palette, transparency values, physical resolution and ICC data. getPixelFormat maps the
 * header's bit depth and color type to an output pixel format. read allocates the image, registers
 * a PngScanlineConverter that writes decoded rows through a pixel accessor, and runs decodeImage.
 * It then optionally rebuilds the image with alpha from the transparent color, defaults a zero
 * resolution to 96 dpi, fills the palette for indexed formats and attaches any ICC profile, in
 * that order; static row helpers repack raw scan line bytes into byte-swapped and reordered
 * layouts.
 */
package com.ixleza.imaging.codec;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.PixelFormatUtilities;
import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.ResolutionUnit;
import com.ixleza.imaging.codec.png.ColorType;
import com.ixleza.imaging.codec.png.Signature;
import com.ixleza.imaging.colormanagement.ColorProfile;
import com.ixleza.imaging.memory.PixelAccessor;
import com.ixleza.products.imaging.ImagingProduct;

import java.awt.Dimension;
import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * Codec for decoding PNG images.
 */
public class PngDecoder extends ImageDecoder {

    /**
     * Construct a new <code>PngDecoder</code>.
     */
	public PngDecoder()
    {
		// Every construction runs the license check first, so whatever that check does on failure
		// happens before the decoder can be configured or used.
		ImagingProduct.checkLicense();
    }
    
    @Override
    public boolean isValidFormat(ImageInputStream source) throws IOException
    {
        // A null source is rejected with messages[0]; otherwise the answer comes entirely from
        // Signature.validateSignature reading the stream.
        if (source == null)
            throw new IllegalArgumentException(messages[0]);
        return Signature.validateSignature(source);
    }

    @Override
    public ImageInfo getImageInfo(ImageInputStream source) throws IOException
    {
        if (source == null)
            throw new IllegalArgumentException(messages[1]);

        // Size, pixel format and resolution all come from this one decoder; getPixelFormat throws
        // IllegalArgumentException for an unsupported depth or color type before any info object
        // is built.
        Signature decoder = new Signature(source);
        PixelFormat fmt = PngDecoder.getPixelFormat(decoder);
        Dimension size = new Dimension(decoder.getHeader().getWidth(), decoder.getHeader().getHeight());
        
        // Bits per pixel follow the chosen output format rather than the header's bit depth, so an
        // 8-bit-per-sample RGB file reports the size of PIXEL_24BPP_BGR, not 8.
        int bpp = PixelFormatUtilities.bitsPerPixel(fmt);
        // read resolution
        Dpi res = readDpi(decoder);
        
        return new PngImageInfo(size, bpp, res, fmt, false);
    }

    /**
     * The header resolution is pixels per meter, so dividing by 39.3700787 (inches per meter)
     * gives dots per inch; for example 3780 / 39.3700787 is about 96.0. When both axes come out
     * zero, read later replaces them with 96 dpi.
     */
    private static Dpi readDpi(Signature decoder) {
        // the file stores pixels per meter
        Dpi res = new Dpi(decoder.getPixelDimensions().getX()/39.3700787,
                decoder.getPixelDimensions().getY()/39.3700787, ResolutionUnit.DOTS_PER_INCH);
        return res;
    }
    
    /**
     * Builds the transparent color from the decoder's transparency values: one gray value spread
     * into all three channels for gray types, three values for RGB types, and black for anything
     * else. read only calls this for gray, gray-alpha and RGB images.
     */
    private Color getTransparencyColor(Signature decoder) {
        try {
            if (decoder.getHeader().getColorType() == ColorType.GRAY ||
                decoder.getHeader().getColorType() == ColorType.GRAY_ALPHA) {
                int val;

                // Depth 8 values are used as they are; at any other depth the value is shifted
                // right by 8 to keep its high byte, so 0x1234 becomes 0x12 and matches the 8-bit
                // components the converters compare against.
                if (decoder.getHeader().getBitDepth() == 8)
                    val = decoder.getTransparencyValues()[0];
                else
                    val = decoder.getTransparencyValues()[0] >> 8;

                // Putting the gray level into all three channels lets the gray converters compare
                // a pixel against getB alone.
                return new Color(val, val, val);
            }
            else
                if (decoder.getHeader().getColorType() == ColorType.RGBA_COLOR ||
                    decoder.getHeader().getColorType() == ColorType.RGB_COLOR) {
                    int red, green, blue;

                    if (decoder.getHeader().getBitDepth() == 8) {
                        red = decoder.getTransparencyValues()[0];
                        green = decoder.getTransparencyValues()[1];
                        blue = decoder.getTransparencyValues()[2];
                    }
                    else {
                        red = decoder.getTransparencyValues()[0] >> 8;
                        green = decoder.getTransparencyValues()[1] >> 8;
                        blue = decoder.getTransparencyValues()[2] >> 8;
                    }
                    
                    return new Color(red, green, blue);
                }
                else
                    return new Color(0, 0, 0);
        }
        catch(IllegalArgumentException e) {
            throw e;
        }
    }
    
    /**
     * Maps the color type at 8 bits per sample. Gray with alpha needs two bytes per pixel, hence
     * the 16bpp gray-alpha format; RGB and RGBA map to BGR and BGRA formats, so their bytes must
     * be reordered as rows are written.
     */
    private static PixelFormat getFormat8Bit(Signature decoder) {
        try {
            switch(decoder.getHeader().getColorType()) {
                case GRAY :
                    return PixelFormat.PIXEL_8BPP_GRAYSCALE;
                case GRAY_ALPHA : 
                    return PixelFormat.PIXEL_16BPP_GRAYSCALE_ALPHA;
                case RGB_COLOR :
                    return PixelFormat.PIXEL_24BPP_BGR;
                case RGBA_COLOR :
                    return PixelFormat.PIXEL_32BPP_BGRA;
                case PALETTED :
                    return PixelFormat.PIXEL_8BPP_INDEXED;
                default :
            }
        }
        catch(IllegalArgumentException e) {
            throw e;
        }
        // Reached only when the switch does not return, i.e. a color type outside the five listed;
        // the message is messages[4] followed by the type.
        throw new IllegalArgumentException(messages[4] + decoder.getHeader().getColorType());
    }

    /**
     * Maps the color type at 16 bits per sample to the wider formats. Gray with alpha maps to the
     * same 16bpp gray-alpha format as the 8-bit case, so its four bytes per pixel have to be
     * narrowed to two.
     */
    private static PixelFormat getFormat16Bit(Signature decoder) {
        // 16 bits per component
        try {
            switch(decoder.getHeader().getColorType()) {
                case GRAY :
                    return PixelFormat.PIXEL_16BPP_GRAYSCALE;
                case GRAY_ALPHA :
                    return PixelFormat.PIXEL_16BPP_GRAYSCALE_ALPHA;
                case RGB_COLOR :
                    return PixelFormat.PIXEL_48BPP_BGR;
                case RGBA_COLOR :
                    return PixelFormat.PIXEL_64BPP_BGRA;
                case PALETTED:
                    return PixelFormat.PIXEL_8BPP_INDEXED;
                default:
            }
        }
        catch(IllegalArgumentException e) {
            throw e;
        }
        // Reached for any color type not handled above, reported with messages[2] and the type.
        throw new IllegalArgumentException(messages[2] + decoder.getHeader().getColorType());
    }

    /**
     * Chooses the output format from the bit depth first. Depth 1 always becomes 1bpp indexed. At
     * depths 2 and 4, gray becomes 8bpp indexed and other types 4bpp indexed, so a 2-bit paletted
     * file stores each index in a nibble. Depths 8 and 16 defer to the color type helpers.
     */
    private static PixelFormat getPixelFormat(Signature decoder) {
        try {
            // First thing's first.  Let's figure out what we are.  There are a
            // lot of types of pngs that we can read.      
            switch(decoder.getHeader().getBitDepth()) {
                case 1 :
                    return PixelFormat.PIXEL_1BPP_INDEXED;

                case 2 :
                case 4 : 
                    if (decoder.getHeader().getColorType() == ColorType.GRAY)
                        return PixelFormat.PIXEL_8BPP_INDEXED;
                    else
                        return PixelFormat.PIXEL_4BPP_INDEXED;
    
                case 8 :
                    return getFormat8Bit(decoder);
                        
                case 16 :
                    return getFormat16Bit(decoder);   
            }
        }
        catch(IllegalArgumentException e) {
            throw e;
        }
        
        // Any bit depth other than 1, 2, 4, 8 or 16 ends here with messages[5] and the depth.
        throw new IllegalArgumentException(messages[5] + decoder.getHeader().getBitDepth());
    }
    
    /**
     * True only for GRAY, GRAY_ALPHA and RGB_COLOR; RGBA and paletted images therefore never go
     * through the transparent-color conversion in read.
     */
    private boolean isGrayOrRgb(ColorType type) {
        try {
            if (type == ColorType.GRAY ||
                type == ColorType.GRAY_ALPHA ||
                type == ColorType.RGB_COLOR)
                return true;
            else
                return false;
        }
        catch(IllegalArgumentException e) {
            throw e;
        }
    }
    
    @Override
    public AtalaImage read(ImageInputStream source, ProgressEventHandler pe)
            throws IOException
    {
        // A null source is rejected with messages[3] before any decoding state is created.
        if (source == null)
            throw new IllegalArgumentException(messages[3]);
        
        // A fresh decoder is made per call, so nothing decoded is kept on this instance; only the
        // settings fields carry over between reads.
        Signature decoder = new Signature(source);

        PixelFormat fmt = getPixelFormat(decoder);

        int width = decoder.getHeader().getWidth();
        int height = decoder.getHeader().getHeight();
        
        // The image is allocated at its final size and format before any pixels are decoded; the
        // converter registered below writes rows into it through the writer.
        AtalaImage result = new AtalaImage(width, height, fmt);
        result.setResolution(readDpi(decoder));

        // now wire up the converter that'll take scan lines and produce the
        // output image
        PixelAccessor writer = result.getPixelMemory().acquirePixelAccessor();
        // The bit depth and color type go to the converter so it can choose how each raw scan line
        // is repacked for the output format.
        int bits = decoder.getHeader().getBitDepth(); 
        ColorType ct = decoder.getHeader().getColorType();
        // The finally block releases the writer whether decoding succeeds, fails or stops early,
        // so the pixel memory is free before the transparency step acquires new accessors.
        try {
            decoder.addScanlineEventListener(new PngScanlineConverter(this, writer, bits, width, ct));
        
            try {
                // decodeImage drives the registered listener, which receives each decoded scan
                // line in turn.
                decoder.decodeImage();
            } catch (IOException e) {
                // A truncated-data error is swallowed, so an image whose rows stopped early is
                // still returned with whatever rows arrived; any other IOException propagates and
                // the image is not returned.
                if (decoder.exceptionWasTruncatedImageData(e) == false)
                    throw e;
            }
        }
        finally {
            if (writer != null) {
                writer.dispose();
            }
        }

        // do post read pixel conversion if necessary
        if (getSetAlphaFromTransparentColor() &&
            decoder.hasAuxilliaryTransparency() &&
            isGrayOrRgb(ct)) {
                // Runs only when the flag is set, the decoder reports auxiliary transparency and
                // the type is gray or RGB. convertTransparency returns null for formats it does
                // not handle, in which case the decoded image is kept.
                Color transColor = getTransparencyColor(decoder);
                AtalaImage converted;
                if ((converted = convertTransparency(result, transColor)) != null) {
                    // The replaced image is disposed here because only the converted copy is
                    // returned.
                    result.dispose();
                    result = converted;
                }
            }

        // if there's no resolution set, default to 96
        if (result.getResolution().getX() == 0 && result.getResolution().getY() == 0) {
            // The default applies only when both axes are zero; an image with one nonzero axis
            // keeps its stored values.
            result.setResolution(new Dpi(96, 96, ResolutionUnit.DOTS_PER_INCH));
        }

        // apply the palette
        if (PixelFormatUtilities.isColorMapped(result.getPixelFormat()))
            applyPalette(result, decoder);
        
        // check iccprofile
        applyIccProfile(result, decoder);
        
        return result;
    }

    static int [] emptyIntsA = new int[] {};

    /**
     * The copy length is the smaller array length, so a shorter source leaves the tail of dest
     * unchanged and a longer source is cut off at dest's end.
     */
    private static void copyScanline(byte [] src, byte [] dest, int width) {
        int sourceLen = src.length;
        int destLen = dest.length;

        System.arraycopy(src, 0, dest, 0, Math.min(sourceLen, destLen));
    }
    
    /**
     * 2-bit samples are packed most significant first, so index mod 4 selects shift 6 for the
     * first sample of a byte and shift 0 for the fourth.
     */
    static int [] bitShifts = new int[] { 6, 4, 2, 0 };
    
    /**
     * For example index 5 reads byte 1 with shift 4; if that byte is 0x9C, (0x9C >> 4) & 3 gives
     * 1.
     */
    private static int getTwoBitSample(byte [] src, int index) {
        int shift = bitShifts[(index & 0x03)];
        int d = src[index / 4] & 0x0ff;
        return (d >> shift) & 0x03;
    }
    
    /**
     * Writes each 2-bit sample into its own nibble of dest. setNibble only ORs bits in, so dest
     * must hold zeros for this row beforehand.
     */
    private static void unpack2Bit(byte [] src, byte [] dest, int width) {
        
        for(int i=0; i<width; i++) {
            setNibble(dest, i, (byte)getTwoBitSample(src, i));
        }
    }

    /**
     * Expands to one byte per sample, giving values 0 to 3 per byte.
     */
    private static void expand2BitToBytes(byte [] src, byte [] dest, int width) {
        for(int i=0; i<width; i++) {
            dest[i] = (byte)getTwoBitSample(src, i);
        }
    }
    
    /**
     * Expands to one byte per sample with values 0 to 15, which index the 16-entry gray palette
     * applyPalette builds for 4-bit gray.
     */
    private static void expand4BitToBytes(byte [] src, byte [] dest, int width) {
        for(int i=0; i<width; i++) {
            dest[i] = (byte)getNibble(src, i);
        }
    }

    /**
     * Even indexes read the high nibble and odd indexes the low one; for byte 0xA7, index 0 gives
     * 10 and index 1 gives 7.
     */
    static int getNibble(byte [] src, int index) {
        int d = src[index / 2] & 0x0ff;
    
        if ((index & 0x01) == 0) {
            return ((d & 0x0f0)>>4);
        } else {
            return (d & 0x00f);
        }
    }

    /**
     * The local odd is true for even indexes, which go to the high nibble, matching getNibble.
     * Bits are ORed in and never cleared; for example index 3 with c = 2 sets the low nibble of
     * byte 1 to include 2.
     */
    static void setNibble(byte [] dest, int index, int c) {
        boolean odd = (index & 0x01) == 0;
        int i = (index / 2);
        int d = dest[i] & 0x0ff;
        if (odd) {
            dest[i] = (byte)(d | (c << 4));
        }
        else {
            dest[i] = (byte)(d | c);
        }
    }

    /**
     * Swaps the first and third byte of each three-byte pixel. Red and green are saved before dest
     * is written, so src and dest may be the same array.
     */
    private static void swapRgbToBgr(byte [] src, byte [] dest, int width) {
        int l = 3*width;
    
        for(int i=0; i<l; i += 3) {
            byte r = src[i+0];
            byte g = src[i+1];
            dest[i+0] = src[i+2];
            dest[i+1] = g;
            dest[i+2] = r;
        }
    }

    /**
     * All four bytes are read before any are written, so in-place use works; alpha stays in the
     * last position.
     */
    private static void swapRgbaToBgra(byte [] src, byte [] dest, int width) {
        int l = 4*width;
        for(int i=0; i<l; i += 4) {
            byte r = src[i+0];
            byte g = src[i+1];
            byte b = src[i+2];
            byte a = src[i+3];
            dest[i+0] = b;
            dest[i+1] = g;
            dest[i+2] = r;
            dest[i+3] = a;
        }
    }
    
    /**
     * Reverses each two-byte pair, turning a big-endian 16-bit sample 0x12 0x34 into 0x34 0x12.
     */
    private static void swapBytePairs(byte [] src, byte [] dest, int width) {
        int l = width*2;
        for(int i=0; i<l; i += 2) {
            byte a = src[i+0];
            dest[i+0] = src[i+1];
            dest[i+1] = a;
        }
    }

    /**
     * Keeps bytes 0 and 2 of each four-byte pixel and writes them at half the rate, so the row
     * shrinks from 4 to 2 bytes per pixel. Because j never passes i, in-place use also works.
     */
    private static void dropAlternateBytes(byte [] src, byte [] dest, int width) {
        int l = width * 4;
        for(int i=0, j=0; i<l; i+=4, j+=2) {
            dest[j+0] = src[i+0];
            dest[j+1] = src[i+2];
        }
    }
    
    /**
     * Reverses each six-byte group, so a pixel stored as R hi, R lo, G hi, G lo, B hi, B lo
     * becomes B lo, B hi, G lo, G hi, R lo, R hi in a single pass.
     */
    private static void reverseSixBytes(byte [] src, byte [] dest, int width) {
        int l = width * 6;
        for(int i=0; i<l; i+=6) {
            byte a = src[i+0];
            byte b = src[i+1];
            byte c = src[i+2];
            byte d = src[i+3];
            byte e = src[i+4];
            byte f = src[i+5];
            dest[i+0] = f;
            dest[i+1] = e;
            dest[i+2] = d;
            dest[i+3] = c;
            dest[i+4] = b;
            dest[i+5] = a;
        }
    }
    
    /**
     * Reverses the first six bytes of each eight-byte group like reverseSixBytes and swaps the
     * last two, so the alpha sample keeps the final position with its bytes swapped.
     */
    private static void reverseEightBytes(byte [] src, byte [] dest, int width) {
        int l = width * 8;
        for(int i=0; i<l; i+=8) {
            byte a = src[i+0];
            byte b = src[i+1];
            byte c = src[i+2];
            byte d = src[i+3];
            byte e = src[i+4];
            byte f = src[i+5];
            byte g = src[i+6];
            byte h = src[i+7];
            dest[i+0] = f;
            dest[i+1] = e;
            dest[i+2] = d;
            dest[i+3] = c;
            dest[i+4] = b;
            dest[i+5] = a;
            dest[i+6] = h;
            dest[i+7] = g;
        }
    }
    
    /**
     * Runs after any transparency conversion, so it acts on the final image's format. A source
     * palette wins; without one, 1bpp images get black and white entries and 4-bit gray images get
     * sixteen gray levels. Other indexed images keep whatever palette they had.
     */
    private void applyPalette(AtalaImage result, Signature decoder) {
        try {
            // first try to apply a palette set by the source
            if (decoder.getPalette() != null) {
                // Only as many entries as both palettes hold are copied, so extra entries on
                // either side are left alone.
                int l = Math.min(result.getPalette().getColors(), decoder.getPalette().getColors().length);
                for(int i=0; i<l; i++) {
                    result.getPalette().setEntry(i, decoder.getPalette().getColors()[i]);
                }
            }
            else {
                // If there's no palette set, but the image is indexed, add
                // a default black and white palette
                if (result.getPixelFormat() == PixelFormat.PIXEL_1BPP_INDEXED) {
                    result.getPalette().setEntry(0, new Color(255, 0, 0, 0));
                    result.getPalette().setEntry(1, new Color(255, 255, 255, 255));
                }
                else if (result.getPixelFormat() == PixelFormat.PIXEL_8BPP_INDEXED && 
                    decoder.getHeader().getColorType() == ColorType.GRAY && decoder.getHeader().getBitDepth() == 4) {
                    // add a gray palette
                    int [] fourBppGray = new int [] { 
                        0, 17, 34, 51, 68, 85, 102, 119, 136, 153, 170, 187, 204, 221, 238, 255
                    };
                    // Entry i is i * 17, spreading the 4-bit range over 0 to 255: sample 8 maps to
                    // 136 and sample 15 to 255.
                    for(int i=0; i<fourBppGray.length; i++) {
                        result.getPalette().setEntry(i,
                                new Color( 255, fourBppGray[i], fourBppGray[i], fourBppGray[i] ) );
                    }
                }
            }
        }
        catch(IllegalArgumentException t) {
            throw t;
        }
    }

    /**
     * A profile is attached only when the decoder returns profile bytes; with none, the image
     * keeps its existing profile setting.
     */
    private void applyIccProfile(AtalaImage image, Signature decoder) {
        byte [] iccProfile;
        
        try {
            iccProfile = decoder.getIccProfile();
        
            if (iccProfile == null)
                return;
        }
        catch(IllegalArgumentException e) {
            throw e;
        }
        image.setColorProfile(new ColorProfile(iccProfile));
    }
    
    /**
     * Handles only 24bpp BGR, 48bpp BGR, 8bpp gray and 16bpp gray-alpha; for every other format,
     * including 16-bit gray, it returns null and read keeps the decoded image.
     */
    private AtalaImage convertTransparency(AtalaImage result, Color transparencyValue) {
        try {
            switch(result.getPixelFormat()) {
                case PIXEL_24BPP_BGR :
                    return convertRgbToBgra(result, transparencyValue);
                case PIXEL_48BPP_BGR:
                    return convertRgb48ToBgra64(result, transparencyValue);
                case PIXEL_8BPP_GRAYSCALE:
                    return convertGrayToAlpha(result, transparencyValue);
                case PIXEL_16BPP_GRAYSCALE_ALPHA:
                    return convertGrayAlphaTransparent(result, transparencyValue);
                default:
                    break;
            }
        }
        catch(IllegalArgumentException e) {
            throw e;
        }
        
        return null;
    }
    
    /**
     * Widens each three-byte pixel to four bytes and adds alpha: 0 when the stored B, G and R
     * bytes equal the transparent color, 255 otherwise. With transparent red (255, 0, 0), stored
     * bytes 00 00 FF get alpha 0.
     */
    private AtalaImage convertRgbToBgra(AtalaImage result, Color transColor) {
        AtalaImage newResult = new AtalaImage(result.getWidth(), result.getHeight(), PixelFormat.PIXEL_32BPP_BGRA);
        newResult.setResolution(result.getResolution());
        PixelAccessor reader = null;
        PixelAccessor writer = null;
        try {
            reader = result.getPixelMemory().acquirePixelAccessor();
            writer = newResult.getPixelMemory().acquirePixelAccessor();
            
            // The reader fills this buffer by row index while the writer hands out rows in order
            // through acquireNextScanline, so rows must be processed top to bottom, one at a time.
            byte [] rsl = new byte[result.getRowStride()];
            for(int row=0; row<result.getHeight(); row++) {
                reader.getReadOnlyScanline(row, rsl);
                byte [] wsl = writer.acquireNextScanline();
                for(int col=0, i=0, j=0; col<result.getWidth(); col++, i+=3, j+=4) {
                    wsl[j+0] = rsl[i+0];
                    wsl[j+1] = rsl[i+1];
                    wsl[j+2] = rsl[i+2];
                    boolean forceTransparent =
                        ((wsl[j+0] & 0xff) == transColor.getB() && 
                        (wsl[j+1] & 0xff) == transColor.getG() &&
                        (wsl[j+2] & 0xff) == transColor.getR());
                    if (forceTransparent) {
                        wsl[j+3] = 0;
                    }
                    else {
                        wsl[j+3] = (byte)0xff;
                    }
                }
            }
        }
        finally {
            if (reader != null) {
                reader.dispose();
            }
            if (writer != null) {
                writer.dispose();
            }
        }
        
        return newResult;
    }

    /**
     * Only bytes 1, 3 and 5 of each six-byte pixel are compared with the 8-bit transparent
     * components, so every 16-bit pixel sharing those bytes becomes transparent. Both alpha bytes
     * are written together, as 0 or as 0xFF.
     */
    private AtalaImage convertRgb48ToBgra64(AtalaImage result, Color transColor) {
        AtalaImage newResult = new AtalaImage(result.getWidth(), result.getHeight(), PixelFormat.PIXEL_64BPP_BGRA);
        newResult.setResolution(result.getResolution());
        PixelAccessor reader = null;
        PixelAccessor writer = null;
        try {
            reader = result.getPixelMemory().acquirePixelAccessor();
            writer = newResult.getPixelMemory().acquirePixelAccessor();
            
            byte [] rsl = new byte[result.getRowStride()];
            for(int row=0; row<result.getHeight(); row++) {
                reader.getReadOnlyScanline(row, rsl);
                byte [] wsl = writer.acquireNextScanline();
                for(int col=0, i=0, j=0; col<result.getWidth(); col++, i+=6, j+=8) {
                    wsl[j+0] = rsl[i+0];
                    wsl[j+1] = rsl[i+1];
                    wsl[j+2] = rsl[i+2];
                    wsl[j+3] = rsl[i+3];
                    wsl[j+4] = rsl[i+4];
                    wsl[j+5] = rsl[i+5];
                    boolean forceTransparent =
                        ((wsl[j+1] & 0xff) == transColor.getB() && 
                        (wsl[j+3] & 0xff) == transColor.getG() &&
                        (wsl[j+5] & 0xff) == transColor.getR());
                    if (forceTransparent) {
                        wsl[j+6] = 0;
                        wsl[j+7] = 0;
                    }
                    else {
                        wsl[j+6] = (byte)0xff;
                        wsl[j+7] = (byte)0xff;
                    }
                }
            }
        }
        finally {
            if (reader != null) {
                reader.dispose();
            }
            if (writer != null) {
                writer.dispose();
            }
        }
        
        return newResult;
    }
        
    /**
     * Each gray byte is copied and followed by an alpha byte, 0 when it equals the transparent
     * gray, which getTransparencyColor placed in the blue component as well, and 255 otherwise.
     */
    private AtalaImage convertGrayToAlpha(AtalaImage result, Color transColor) {
        AtalaImage newResult = new AtalaImage(result.getWidth(), result.getHeight(), PixelFormat.PIXEL_16BPP_GRAYSCALE_ALPHA);
        newResult.setResolution(result.getResolution());
        PixelAccessor reader = null;
        PixelAccessor writer = null;
        try {
            reader = result.getPixelMemory().acquirePixelAccessor();
            writer = newResult.getPixelMemory().acquirePixelAccessor();
            
            byte [] rsl = new byte[result.getRowStride()];
            for(int row=0; row<result.getHeight(); row++) {
                reader.getReadOnlyScanline(row, rsl);
                byte [] wsl = writer.acquireNextScanline();
                for(int col=0, i=0, j=0; col<result.getWidth(); col++, i++, j+=2) {
                    wsl[j] = rsl[i];
                    if ((wsl[j] & 0xff) == transColor.getB()) {
                        wsl[j+1] = 0;
                    }
                    else {
                        wsl[j+1] = (byte)0xff;
                    }
                }
            }
        }
        finally {
            if (reader != null) {
                reader.dispose();
            }
            if (writer != null) {
                writer.dispose();
            }
        }
        
        return newResult;
    }

    /**
     * Keeps each pixel's existing alpha unless its gray byte matches the transparent gray, in
     * which case alpha is forced to 0.
     */
    private AtalaImage convertGrayAlphaTransparent(AtalaImage result, Color transColor) {
        AtalaImage newResult = new AtalaImage(result.getWidth(), result.getHeight(), PixelFormat.PIXEL_16BPP_GRAYSCALE_ALPHA);
        newResult.setResolution(result.getResolution());
        PixelAccessor reader = null;
        PixelAccessor writer = null;
        try {
            reader = result.getPixelMemory().acquirePixelAccessor();
            writer = newResult.getPixelMemory().acquirePixelAccessor();
            
            byte [] rsl = new byte[result.getRowStride()];
            for(int row=0; row<result.getHeight(); row++) {
                reader.getReadOnlyScanline(row, rsl);
                byte [] wsl = writer.acquireNextScanline();
                for(int col=0, i=0, j=0; col<result.getWidth(); col++, i+=2, j+=2) { 
                    wsl[j] = rsl[i+0];
                    if ((wsl[j] & 0xff) == transColor.getB()) {
                        wsl[j+1] = 0;
                    }
                    else {
                        wsl[j+1] = rsl[i+1];
                    }
                }
            }
        }
        finally {
            if (reader != null) {
                reader.dispose();
            }
            if (writer != null) {
                writer.dispose();
            }
        }
        
        return newResult;
    }
    
    // screen gamma - default 2.9
    private double screenGamma = 2.9;
    
    /** 
     * Gets the screen Gamma for this <c>PngDecoder</c>.
     */
    public final double getScreenGamma() {
        return screenGamma;
    }
    
    /**
     * Sets the screen Gamma for this <c>PngDecoder</c>.
     */
    public final void setScreenGamma(double value) {
        screenGamma = value;
    }

    // support 2 byte per component
    private boolean twoBytePerComponentSupport = true;

    /**
     * Gets the value of the 2 byte per component support flag.
     */
    public final boolean getTwoBytePerComponentSupport() {
        return twoBytePerComponentSupport;
    }
    
    /** 
     * Sets the value of the 2 byte per component support flag.
     */
    public final void setTwoBytePerComponentSupport(boolean value) {
        twoBytePerComponentSupport  = value;
    }

    /**
     * Defaults to false, so read leaves transparency untouched unless this is set before the call.
     */
    private boolean setAlphaFromTransparentColor = false;

    /**
     * Gets a <c>boolean</c> value indicating whether the alpha channel will be
     * applied based on the transparent color setting.
     */
    public final boolean getSetAlphaFromTransparentColor() {
        return setAlphaFromTransparentColor;
    }
    
    /**
     * Sets a <c>boolean</c> value indicating whether the alpha channel will be
     * applied based on the transparent color setting.
     */
    public final void setSetAlphaFromTransparentColor(boolean value) {
        setAlphaFromTransparentColor = value;
    }

    /**
     * These package-level wrappers expose the private row helpers with one uniform (source,
     * destination, width) signature; the named width is in pixels, not bytes.
     */
    static void copyRows(byte [] src, byte [] dst, int width) {
        copyScanline(src, dst, width);
    }
    
    static void expand2BitRows(byte [] src, byte [] dst, int width) {
        expand2BitToBytes(src, dst, width);
    }
    
    /**
     * The destination row must start as zeros, because unpack2Bit ORs each nibble into the
     * existing bits.
     */
    static void unpack2BitRows(byte [] src, byte [] dst, int width) {
        unpack2Bit(src, dst, width);
    }
    
    static void expand4BitRows(byte [] src, byte [] dst, int width) {
        expand4BitToBytes(src, dst, width);
    }
    
    static void swapRgbRows(byte [] src, byte [] dst, int width) {
        swapRgbToBgr(src, dst, width);
    }
    
    static void swapRgbaRows(byte [] src, byte [] dst, int width) {
        swapRgbaToBgra(src, dst, width);
    }
    
    static void swapByteRows(byte [] src, byte [] dst, int width) {
        swapBytePairs(src, dst, width);
    }

    /**
     * Keeps bytes 0 and 2 of each four-byte pixel through dropAlternateBytes, leaving two bytes
     * per pixel.
     */
    static void dropAlphaRows(byte [] src, byte [] dst, int width) {
        dropAlternateBytes(src, dst, width);
    }
    
    static void reverseSixByteRows(byte [] src, byte [] dst, int width) {
        reverseSixBytes(src, dst, width);
    }
    
    static void reverseEightByteRows(byte [] src, byte [] dst, int width) {
        reverseEightBytes(src, dst, width);
    }
   
    /**
     * Six exception message prefixes, indexed by use: 0, 1 and 3 for null sources in
     * isValidFormat, getImageInfo and read, 4 and 2 for unsupported color types at 8 and 16 bits,
     * and 5 for an unsupported bit depth.
     */
    private static final String [] messages = new String [6];

    // initialize the default strings
    static {
        // Runs once when the class loads, so the messages are filled before any method can throw
        // with them.
        initResources();
    }
    
    private static void initResources() {
        messages[0] = unmask("");
        messages[1] = unmask("");
        messages[2] = unmask("");
        messages[3] = unmask("");
        messages[4] = unmask("");
        messages[5] = unmask("");
    }

    // the strings are stored XOR-masked with a repeating five value key
    private static String unmask(String masked) {
        // The key cycles by position modulo 5, so position 7 uses key 120 and position 5 reuses
        // the first key; the result is interned so equal messages share one String instance.
        char [] chars = masked.toCharArray();
        for(int i=0; i<chars.length; i++) {
            int key;
            switch(i % 5) {
                case 0:
                    key = 63;
                    break;
                case 1:
                    key = 109;
                    break;
                case 2:
                    key = 120;
                    break;
                case 3:
                    key = 14;
                    break;
                default:
                    key = 115;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
