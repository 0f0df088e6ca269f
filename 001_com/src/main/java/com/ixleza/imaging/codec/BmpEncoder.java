/*
 * Writes an AtalaImage to an ImageOutputStream in BMP format. save first converts 16-bit
 * grayscale-with-alpha to 8-bit grayscale and 32-bit CMYK to 24-bit BGR, then checks the result
 * against supportedFormats. It builds a BmpHeader from the image and hands it to BmpImageEncoder,
 * which gets scanlines through a BmpScanlineListener that reads the image's pixel memory. It
 * returns the number of bytes written and disposes any converted copy it made, never the caller's
 * image.
 */
package com.ixleza.imaging.codec;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.IncompatiblePixelFormatException;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.codec.bmp.BmpImageEncoder;
import com.ixleza.imaging.codec.bmp.BmpHeader;
import com.ixleza.imaging.memory.PixelAccessor;
import com.ixleza.products.imaging.ImagingProduct;

import java.io.IOException;

import javax.imageio.stream.ImageOutputStream;

/**
 * Encodes images in the BMP image format.
 */
public class BmpEncoder extends ImageEncoder
{
    /**
     * Defaults to NONE; the one-argument constructor and setCompression replace it.
     */
    private BmpCompression _compression = BmpCompression.NONE;
    /// <summary>
    /// Supported PixelFormat array
    /// </summary>
    static PixelFormat[] supportedFormats = new PixelFormat[]
    {
        PixelFormat.PIXEL_1BPP_INDEXED,
        PixelFormat.PIXEL_4BPP_INDEXED,
        PixelFormat.PIXEL_8BPP_INDEXED,
        PixelFormat.PIXEL_8BPP_GRAYSCALE,
        PixelFormat.PIXEL_24BPP_BGR,
        PixelFormat.PIXEL_32BPP_BGR
    };

    private static final String[] strings;

    // message strings are stored XOR-encoded and decoded once on class load
    static
    {
        String[] encoded = { "", "" };
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++)
        {
            char[] a = encoded[index].toCharArray();
            for (int j = 0; j < a.length; j++)
            {
                int mask;
                // The mask is chosen by character position and repeats every five characters.
                switch (j % 5)
                {
                    case 0: mask = 116; break;
                    case 1: mask = 66; break;
                    case 2: mask = 95; break;
                    case 3: mask = 84; break;
                    default: mask = 116; break;
                }
                a[j] = (char) (a[j] ^ mask);
            }
            decoded[index] = new String(a).intern();
        }
        strings = decoded;
    }
    
    public BmpEncoder()
    {
        ImagingProduct.checkLicense();
    }

    public BmpEncoder(BmpCompression compression)
    {
        ImagingProduct.checkLicense();
        // The value is stored without a null check.
        _compression = compression;
    }


    /**
     * Gets the compression scheme used for the encoding of the image
     * @return compression scheme
     */
    public final BmpCompression getCompression()
    {
        return _compression;
    }

    /**
     * Sets the compression scheme (default is none)
     * @param value compression scheme
     */
    public final void setCompression(BmpCompression value)
    {
        _compression = value;
    }

    @Override
    public PixelFormat[] getSupportedPixelFormats()
    {
        return supportedFormats;
    }

    @Override
    public int save(ImageOutputStream output, AtalaImage image,
            ProgressEventHandler progressCallback) throws IOException
    {
        int written = 0;
        // The output is checked before any conversion, so no temporary image is created for a call
        // that is rejected here.
        if (output == null)
            throw new IllegalArgumentException(strings[1]);
        
        // baseImage keeps the caller's image so the finally block can tell whether image was
        // replaced by a converted copy.
        AtalaImage baseImage = image;
        if (image.getPixelFormat() == PixelFormat.PIXEL_16BPP_GRAYSCALE_ALPHA)
            image = image.getChangedPixelFormat(PixelFormat.PIXEL_8BPP_GRAYSCALE);
        else if (image.getPixelFormat() == PixelFormat.PIXEL_32BPP_CMYK)
            image = image.getChangedPixelFormat(PixelFormat.PIXEL_24BPP_BGR);
        // Both conversion targets are in supportedFormats, so this only rejects formats that were
        // not converted, and it throws before the try, when no copy exists.
        if (!isPixelFormatSupported(image.getPixelFormat()))
            throw new IncompatiblePixelFormatException(strings[0]);
        try
        {
            // The start position is recorded so the return value counts only bytes written by this
            // call, not earlier stream content.
            long position = output.getStreamPosition();
            BmpHeader header = new BmpHeader(image);
            BmpImageEncoder encoder = null;
            
            // A compression code of 0 uses the constructor without a code argument; any other code
            // is passed through as the last argument.
            if (header.getCompressionCode() == 0)
                encoder = new BmpImageEncoder(header, 
                    image.getColorProfile(), 
                    image.getPixelFormat(),
                    image.getResolution(),
                    image.getHeight(),
                    image.getWidth(),
                    header.getGamma());
            else
                encoder = new BmpImageEncoder(header, 
                    image.getColorProfile(), 
                    image.getPixelFormat(),
                    image.getResolution(),
                    image.getHeight(),
                    image.getWidth(),
                    header.getGamma(),
                    header.getCompressionCode());

            PixelAccessor accessor = null;
            try
            {
                // The inner finally disposes the accessor before the outer finally disposes a
                // converted image, so the accessor is released before its image.
                accessor = image.getPixelMemory().acquirePixelAccessor();
                encoder.addReadScanlineListener(new BmpScanlineListener(image, accessor, progressCallback));
                // The listener registered just above supplies the pixel rows to encodeImage, so it
                // must be added first.
                encoder.encodeImage(output);
            }
            finally
            {
                if (accessor != null)
                    accessor.dispose();
            }
            
            // Bytes written are the stream's advance from the recorded start.
            written = (int)(output.getStreamPosition() -position);
        }
        finally
        {
            // Only a copy made by getChangedPixelFormat is disposed; the caller's image stays
            // open.
            if (baseImage != image)
                image.dispose();
        }
        return written;
    }

    private static void copyArray(byte[] src, byte[] dst)
    {
        // Copies as many bytes as the shorter array holds; e.g. a 10-byte src into a 4-byte dst
        // copies 4, and a shorter src leaves the rest of dst unchanged.
        System.arraycopy(src, 0, dst, 0, Math.min(src.length, dst.length));
    }

    /**
     * Copy data from a byte array to another byte array, making sure
     * not to overflow the target.
     *
     * @param src source byte array.
     * @param dst destination byte array.
     */
    static void copyBytes(byte[] src, byte[] dst)
    {
        copyArray(src, dst);
    }
}
