/*
 * Decodes BMP images into AtalaImage objects by wrapping the lower-level bmp.BmpDecoder, which
 * parses the header and passes decoded scanlines to listeners. isValidFormat peeks at the two-byte
 * signature, and getImageInfo reports size, depth, resolution and pixel format from the header
 * alone. read allocates an image from the header, then attaches a ScanlineConvertingListener that
 * writes each scanline through a pixel accessor using a translator chosen by bit depth. It loads
 * the palette only after decoding finishes. Error messages come from the strings table built in
 * the static initializer.
 */
package com.ixleza.imaging.codec;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.PixelFormatUtilities;
import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.ResolutionUnit;
import com.ixleza.imaging.codec.bmp.BmpHeader;
import com.ixleza.imaging.memory.PixelAccessor;
import com.ixleza.products.imaging.ImagingProduct;

import java.awt.Dimension;
import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

public class BmpDecoder extends ImageDecoder
{
    public BmpDecoder()
    {
        // The license check runs at construction, before the decoder can be used on any stream.
        ImagingProduct.checkLicense();
    }

    @Override
    public boolean isValidFormat(ImageInputStream input)
            throws IOException
    {
        
        if (input == null)
            throw new IllegalArgumentException(strings[2]);

        // The position is saved so the stream can be rewound after peeking, letting the caller
        // decode from the same place.
        long pos = input.getStreamPosition();
        byte [] header = new byte[2];
        
        input.read(header);
        input.seek(pos);
        
        // A BMP stream starts with the ASCII bytes 'B' then 'M'; any other pair is rejected.
        if (header[0] != 'B')
            return false;
        if (header[1] != 'M')
            return false;
        
        return true;
    }

    @Override
    public ImageInfo getImageInfo(ImageInputStream input)
            throws IOException
    {
        if (input == null)
            throw new IllegalArgumentException(strings[0]);
        
        // The header is queried right after construction, with no separate read call.
        com.ixleza.imaging.codec.bmp.BmpDecoder dec = new com.ixleza.imaging.codec.bmp.BmpDecoder(input);
        if (!dec.getHeader().isValid())
            throw new CodecException(strings[1]);
        
        int width = dec.getHeader().getWidth();
        // BMP heights may be negative to mark top-down row order, so the absolute value gives the
        // row count; e.g. -480 becomes 480.
        int height = Math.abs(dec.getHeader().getHeight());
        PixelFormat pixelFormat = dec.getHeader().convertToPixelFormat();
        // Header resolutions are per metre, and multiplying by 2.54/100 (0.0254) gives dots per
        // inch; e.g. 3780 becomes about 96.01. Unlike read, a zero here stays 0 rather than
        // defaulting to 96.
        double dpiX = (double)dec.getHeader().getXResolution() * 2.54 / 100.0;
        double dpiY = (double)dec.getHeader().getYResolution() * 2.54 / 100.0;
        Dpi dpi = new Dpi(dpiX, dpiY, ResolutionUnit.DOTS_PER_INCH);
        
        Dimension size = new Dimension(width, height);
        int bitDepth = dec.getHeader().getBitDepth();
        
        return new ImageInfo(size, bitDepth, dpi, pixelFormat);
    }

    @Override
    public AtalaImage read(ImageInputStream input,
            ProgressEventHandler progressHandler) throws IOException
    {
        com.ixleza.imaging.codec.bmp.BmpDecoder dec = new com.ixleza.imaging.codec.bmp.BmpDecoder(input);
        int width = dec.getHeader().getWidth();
        int height = Math.abs(dec.getHeader().getHeight());
        // The image is allocated up front with the header's size and pixel format, and the decode
        // below fills its pixel memory.
        AtalaImage image = new AtalaImage(width, height, dec.getHeader().convertToPixelFormat());
        Dpi dpi = toDpi(dec.getHeader());
        image.setResolution(dpi);
        PixelTranslator translator = createDecoder(dec);
        PixelAccessor accessor = null;
        try
        {
            // The accessor is disposed in the finally block, so it is released after both normal
            // and failed decodes.
            accessor = image.getPixelMemory().acquirePixelAccessor();
            ScanlineConvertingListener converter = new ScanlineConvertingListener(image, accessor, translator, progressHandler);
            dec.addScanlineReadListener(converter);
            // decodeImage drives the whole decode, and scanlines reach the image only through the
            // listener registered just above, so registration must come first.
            dec.decodeImage();
        }
        finally
        {
            if (accessor != null)
                accessor.dispose();
        }
        // The palette is copied only for color-mapped formats and only after decoding; other
        // formats have no palette to fill.
        if (PixelFormatUtilities.isColorMapped(image.getPixelFormat()))
        {
            loadPalette(image, dec.getHeader().getPaletteData());
        }
        
        
        return image;
    }

    private final Dpi toDpi(BmpHeader header)
    {
        try
        {
            // Both resolutions must be nonzero, or 96 x 96 is used; e.g. a header with 3780 and 0
            // yields 96 x 96, not a mixed value.
            if ((header.getXResolution() != 0) && (header.getYResolution() != 0))
                return new Dpi(toDotsPerCm(header.getXResolution()),
                    toDotsPerCm(header.getYResolution()),
                    ResolutionUnit.DOTS_PER_INCH);
            else
                return new Dpi(96, 96, ResolutionUnit.DOTS_PER_INCH);
        }
        catch (IllegalArgumentException e)
        {
            throw e;
        }
    }
    
    private final double toDotsPerCm(int dpi)
    {
        // Converts a per-metre header value to per inch by multiplying by 0.0254; e.g. 2835 gives
        // about 72.0.
        return (double)dpi * 2.54 / 100.0;
    }

    private final void loadPalette(AtalaImage image, byte[] palette)
    {
        // Each palette entry is four bytes, and the count is limited by both the data and the
        // image palette size; e.g. 1024 bytes against a 16-color palette loads 16 entries.
        int palEntries = Math.min(palette.length / 4, image.getPalette().getColors());
        for (int i = 0; i < palEntries; i++)
        {
            // Entries are stored as blue, green, red, then a fourth byte, and are reordered into
            // Color's argument order a, r, g, b.
            byte b = palette[i * 4 + 0];
            byte g = palette[i * 4 + 1];
            byte r = palette[i * 4 + 2];
            byte a = palette[i * 4 + 3];
            Color c = new Color(a, r, g, b);
            image.getPalette().setEntry(i, c);
        }
    }

    private final PixelTranslator createDecoder(com.ixleza.imaging.codec.bmp.BmpDecoder dec)
    {
        // Only 16-bit samples go through Rgb565Translator; every other depth gets CopyTranslator.
        switch(dec.getHeader().getBitDepth())
        {
        case 16:
            return new Rgb565Translator(new PrivateConstructorToken());
        default:
            return new CopyTranslator(new PrivateConstructorToken());
        }
    }

    private static final String[] strings;

    // message strings are stored XOR-encoded and decoded once on class load
    static
    {
        String[] encoded = { "", "", "" };
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++)
        {
            char[] a = encoded[index].toCharArray();
            for (int j = 0; j < a.length; j++)
            {
                int mask;
                // The mask is picked by character position and repeats every five characters.
                switch (j % 5)
                {
                    case 0: mask = 26; break;
                    case 1: mask = 76; break;
                    case 2: mask = 111; break;
                    case 3: mask = 110; break;
                    default: mask = 115; break;
                }
                a[j] = (char) (a[j] ^ mask);
            }
            decoded[index] = new String(a).intern();
        }
        strings = decoded;
    }
}
