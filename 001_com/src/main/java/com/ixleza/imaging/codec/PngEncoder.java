package com.ixleza.imaging.codec;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.IncompatiblePixelFormatException;
import com.ixleza.imaging.Palette;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.PixelFormatUtilities;
import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.codec.png.ColorType;
import com.ixleza.imaging.codec.png.CompressionMethod;
import com.ixleza.imaging.codec.png.FilterStrategy;
import com.ixleza.imaging.codec.png.ImageHeaderChunk;
import com.ixleza.imaging.codec.png.Interlace;
import com.ixleza.imaging.codec.png.PaletteChunk;
import com.ixleza.imaging.codec.png.PhysicalDimensionsChunk;
import com.ixleza.imaging.codec.png.PhysicalUnit;
import com.ixleza.imaging.memory.PixelAccessor;
import com.ixleza.products.imaging.ImagingProduct;

import java.io.IOException;

import javax.imageio.stream.ImageOutputStream;

/**
 * An ImageEncoder implementation for PNG files.
 */
public class PngEncoder extends ImageEncoder {

    private double gamma = 0.0;
    private static final String[] strings;
    private static PixelFormat[] supportedPixelFormats;
    static {
        String[] encoded = { "", "", "", "", "" };
        strings = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            strings[i] = decodeString(encoded[i]);
        }
        supportedPixelFormats = new PixelFormat[] {
                PixelFormat.PIXEL_1BPP_INDEXED, PixelFormat.PIXEL_4BPP_INDEXED,
                PixelFormat.PIXEL_8BPP_INDEXED, PixelFormat.PIXEL_8BPP_GRAYSCALE,
                PixelFormat.PIXEL_16BPP_GRAYSCALE_ALPHA, PixelFormat.PIXEL_16BPP_GRAYSCALE,
                PixelFormat.PIXEL_24BPP_BGR, PixelFormat.PIXEL_32BPP_BGRA,
                PixelFormat.PIXEL_48BPP_BGR, PixelFormat.PIXEL_64BPP_BGRA, };
    }

    public PngEncoder() {
        ImagingProduct.checkLicense();
    }
    
    /**
     * Saves an image in the PNG format to the specified stream. The Png codec
     * only supports subsets of the available pixel formats - The following
     * pixel formats are supported: 1BPP Indexed, 4BPP Indexed, 8BPP Indexed,
     * 8BPP Grayscale, 16BPP Grayscale, 16BPP Grayscale Alpha, 24BPP BGR,
     * 32BPP BGRA, 48BPP BGR, 64BPP BGRA. 32BPP BGR and 32BPP CMYK images are
     * converted to 24BPP BGR before encoding.
     * 
     * @param output
     *            the stream to write the encoded image
     * @param image
     *            the image to encode.
     * @param progress
     *            an events handler to receive notifications regarding status.
     * @return the number of bytes written to the stream.
     * @throws IllegalArgumentException
     *             if output is null.
     * @throws IncompatiblePixelFormatException
     *             if the image is in any format not listed above.
     * @throws IOException
     *             for any I/O related errors. 
     */
    @Override
    public int save(ImageOutputStream output,
            AtalaImage image,
            ProgressEventHandler progress) throws IOException {
        if (output == null)
            throw new IllegalArgumentException(strings[4]);
        
        //FIXME: figure out a better way to do this so we don't create 
        //FIXME: a copy of the image.
        AtalaImage tmp = null;
        if (image.getPixelFormat() == PixelFormat.PIXEL_32BPP_BGR || 
            image.getPixelFormat() == PixelFormat.PIXEL_32BPP_CMYK) {
            tmp = image = image.getChangedPixelFormat(PixelFormat.PIXEL_24BPP_BGR);
        }
        try {
        if (!isPixelFormatSupported(image.getPixelFormat())) {
            throw new IncompatiblePixelFormatException(strings[3]);
        }
        long startPos = output.getStreamPosition();
        
        ImageHeaderChunk header = toPngHeader(image);
        PhysicalDimensionsChunk resolution = toPngResolution(image.getResolution());
        PaletteChunk palette = null;
        if (header.getColorType() == ColorType.PALETTED) {
            palette = toPngPalette(image.getPalette());
        }
        com.ixleza.imaging.codec.png.PngEncoder encoder;
        if (PixelFormatUtilities.hasAlpha(image.getPixelFormat())) {
        	encoder =  new com.ixleza.imaging.codec.png.PngEncoder(header, resolution, gamma, true, new Color(0, 0, 0), -1);
        } else {
        	encoder = new com.ixleza.imaging.codec.png.PngEncoder(header, resolution, palette, gamma);
        }
        
        if (image.getColorProfile() != null)
            encoder.setIccProfile(image.getColorProfile().getProfileBytes());
            
        PngScanlineTranslator translator = scanlineWriter(image.getPixelFormat());
        PixelAccessor pa = image.getPixelMemory().acquirePixelAccessor();
        ProgressEventHandler handler = progress;
        int lineCount = image.getHeight();
        try {
            int width = image.getWidth();
            final byte[] line = new byte[pa.getRowStride()];
            encoder.addScanlineEventListener(new PngEncodeScanlineListener(this, handler, lineCount, pa, line, translator, width));
            encoder.encodeImage(output);

        } finally {
            if (pa != null)
                pa.dispose();
            
        }
        long endPos = output.getStreamPosition();
        return (int) (endPos - startPos);
        }
        finally {
        	if (tmp != null)
        		tmp.dispose();
        }
    }
    
    /**
     * Gets the gamma value for the PNG file.
     * 
     * @return the set gamma value or 0.0 if unset.
     */
    public final double getGamma() {
        return gamma;
    }
    
    /**
     * Sets the gamma value for the PNG file - default value is 0.0.
     * 
     * @param gamma
     *            the new gamma value.
     */
    public final void setGamma(double gamma) {
        this.gamma = gamma;
    }
    
    private PaletteChunk toPngPalette(Palette palette) {
        Color[] colors = palette.toArray();
        return new PaletteChunk(colors);
    }
    
    private PhysicalDimensionsChunk toPngResolution(Dpi res) {
        switch (res.getUnits()) {
        case UNDEFINED:
            return new PhysicalDimensionsChunk((int) res.getX(), 
                                               (int) res.getY(),
                                               PhysicalUnit.NONE);
        case DOTS_PER_INCH:
            return new PhysicalDimensionsChunk((int)(res.getX()/0.0254),
                                               (int)(res.getY()/0.0254),
                                               PhysicalUnit.METER);
            
        case DOTS_PER_CENTIMETERS:
            return new PhysicalDimensionsChunk((int)(res.getX()*100),
                                               (int)(res.getY()*100),
                                               PhysicalUnit.METER);
        }
        throw new IllegalArgumentException(strings[1]);
    }
    
    private ImageHeaderChunk toPngHeader(AtalaImage image) {
        int bitDepth = bitDepth(image.getPixelFormat());
        ColorType colorType = colorType(image.getPixelFormat());
        return new ImageHeaderChunk(image.getWidth(), 
                                    image.getHeight(), 
                                    bitDepth, 
                                    colorType,
                                    CompressionMethod.FLATE,
                                    FilterStrategy.ADAPTIVE,
                                    Interlace.NONE);
    }
    
    private int bitDepth(PixelFormat pixelFormat) {
        int bpp = PixelFormatUtilities.bitsPerChannel(pixelFormat);
        return bpp;
    }

    // PNG has no direct mapping from pixel format to color type, so each
    // supported format is listed explicitly.
    private ColorType colorType(PixelFormat pixelFormat) {
        switch (pixelFormat) {
        case PIXEL_1BPP_INDEXED:
        case PIXEL_4BPP_INDEXED:
        case PIXEL_8BPP_INDEXED:
            return ColorType.PALETTED;

        case PIXEL_8BPP_GRAYSCALE:
        case PIXEL_16BPP_GRAYSCALE:
            return ColorType.GRAY;

        case PIXEL_16BPP_GRAYSCALE_ALPHA:
            return ColorType.GRAY_ALPHA;

        case PIXEL_24BPP_BGR:
        case PIXEL_48BPP_BGR:
            return ColorType.RGB_COLOR;
        
        case PIXEL_32BPP_BGRA:
        case PIXEL_64BPP_BGRA:
            return ColorType.RGBA_COLOR;
        }
        
        throw new IncompatiblePixelFormatException(strings[0]);
    }
    
    @Override
    public PixelFormat[] getSupportedPixelFormats() {
        return supportedPixelFormats;
    }
    
    private PngScanlineTranslator scanlineWriter(PixelFormat pf) {
        switch (pf) {
        case PIXEL_1BPP_INDEXED:
            return new PngRowCopy1BppTranslator(this, null);
        case PIXEL_4BPP_INDEXED:
            return new PngRowCopy4BppTranslator(this, null);
        case PIXEL_8BPP_INDEXED:
        case PIXEL_8BPP_GRAYSCALE:
            return new PngCopyTranslator(this, null);
        case PIXEL_16BPP_GRAYSCALE:
            return new PngSwap16BitTranslator(this, null);
        case PIXEL_16BPP_GRAYSCALE_ALPHA:
            return new PngCopy16BitTranslator(this, null);
        case PIXEL_24BPP_BGR:
            return new PngSwapBgr24Translator(this, null);
        case PIXEL_48BPP_BGR:
            return new PngReverse48BitTranslator(this, null);
        case PIXEL_32BPP_BGRA:
            return new PngSwapBgr32Translator(this, null);
        case PIXEL_64BPP_BGRA:
            return new PngSwap64BitTranslator(this, null);
        }
        throw new IllegalArgumentException(strings[2]);
    }        

    // Reverses the XOR obfuscation applied to the message strings.
    private static String decodeString(String value) {
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 101;
                break;
            case 1:
                key = 85;
                break;
            case 2:
                key = 47;
                break;
            case 3:
                key = 9;
                break;
            default:
                key = 58;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
