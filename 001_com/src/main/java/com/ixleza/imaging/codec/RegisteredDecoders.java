package com.ixleza.imaging.codec;

import com.ixleza.imaging.codec.pdf.PdfDecoder;
import com.ixleza.products.imaging.ImagingProduct;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.ImageInputStream;

/**
 * Provides a mechanism to determine image size and paramaters for given files
 * or streams as well as the ability to get a decoder for a stream. The current
 * set of registered decoders is: Png, Jpeg, Tiff, Bmp and Pdf.
 *
 */
public class RegisteredDecoders {
    static ArrayList<ImageDecoder>decoders;
    private static final String[] strings;
    static {
        String[] encoded = { "", "", "", "", "" };
        strings = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            strings[i] = decodeString(encoded[i]);
        }

        decoders = new ArrayList<ImageDecoder>();
        ImagingProduct.checkLicense();

        PngDecoder png = new PngDecoder();
        decoders.add(png);
        JpegDecoder jpeg = new JpegDecoder();
        decoders.add(jpeg);
        TiffDecoder tiff = new TiffDecoder();
        decoders.add(tiff);
        BmpDecoder bmp = new BmpDecoder();
        decoders.add(bmp);
        PdfDecoder pdf = new PdfDecoder();
        decoders.add(pdf);
    }
    private RegisteredDecoders() {
    }
    
    public static List<ImageDecoder> getDecoders() {
        return decoders;
    }
    
    /**
     * Determines image parameters for a raster image stored in a file on disk.
     * Image parameters include image height and width, number of frames, pixel format,
     * resolution and transparent index/color if present.
     *
     * @param filePath The path to an image file on disk.
     * @return An ImageInfo object with parameters for the optimal frame.
     * @throws java.io.IOException For I/O errors.
     */
    public static ImageInfo getImageInfo(String filePath) throws IOException {
        ImageInputStream iis = new FileImageInputStream(new File(filePath));
        try {
            ImageInfo ii = getImageInfo(iis);
            return ii;
        }
        finally {
                iis.close();
        }
    }
    
    /**
     * Determines image parameters for a raster image stored in a file on disk.
     * Image parameters include image height and width, number of frames, pixel format,
     * resolution and transparent index/color if present.
     *
     * @param filePath The path to an image file on disk.
     * @param frameIndex The index of the frame to read.
     * @return An ImageInfo object with parameters for the requested frame.
     * @throws java.io.IOException For I/O errors.
     */
    public static ImageInfo getImageInfo(String filePath, int frameIndex) throws IOException {
        ImageInputStream iis = new FileImageInputStream(new File(filePath));
        try {
            ImageInfo ii = getImageInfo(iis, frameIndex);
            return ii;
        }
        finally {
                iis.close();
        }
    }

    /**
     * Determines image parameters for a raster image stored in a stream. Image
     * parameters include image height and width, number of frames, pixel format,
     * resolution and transparent index/color if present.  Stream position is not 
     * preserved.
     *
     * @param stream An ImageInputStream to recover image parameters using.
     * @param frame The frame index to read information about.
     * @return An ImageInfo object with parameters for the requested frame.
     * @throws java.io.IOException For I/O errors, if no decoder matches the
     * stream, or if a non-zero frame is requested from a single framed format.
     */
    public static ImageInfo getImageInfo(ImageInputStream stream, int frame) throws IOException {
        if (stream == null)
            throw new IllegalArgumentException(strings[0]);
        ImageDecoder decoder = getDecoder(stream);
        MultiFramedImageDecoder mdi = (decoder instanceof MultiFramedImageDecoder) ? (MultiFramedImageDecoder)decoder : null;
        stream.seek(0);
        if (mdi != null)
            return mdi.getImageInfo(stream, frame);
        else if (frame == 0)
            return decoder.getImageInfo(stream);
        else
            throw new IOException(strings[1]);
    }

    /**
     * Determines image parameters for a raster image stored in a stream. Image
     * parameters include image height and width, number of frames, pixel format,
     * resolution and transparent index/color if present.  Stream position is not 
     * preserved.
     *
     * @param stream An ImageInputStream to recover image parameters using.
     * @return An ImageInfo object with parameters for the optimal frame.
     * @throws java.io.IOException For I/O errors or if no decoder matches the
     * stream.
     */
    public static ImageInfo getImageInfo(ImageInputStream stream) throws IOException {
        if (stream == null)
            throw new IllegalArgumentException(strings[2]);
        
        ImageDecoder decoder = getDecoder(stream);
        stream.seek(0);
        return decoder.getImageInfo(stream);
    }

    /**
     * Determines the best decoder to use for the image in a given stream.
     * 
     * @param stream An ImageInputStream to recover image parameters using.
     * @return A valid ImageDecoder instance. The stream is returned to its
     * initial position.
     * @throws IOException If there's no valid decoder for the stream or if
     * errors occurred when reading the stream.
     */
    public static ImageDecoder getDecoder(ImageInputStream stream) throws IOException {
        if (stream == null)
            throw new IllegalArgumentException(strings[4]);
        
        long pos = stream.getStreamPosition();
        
       for(ImageDecoder decoder : decoders) {
           stream.seek(pos);
           if( decoder.isValidFormat(stream) ) {
               stream.seek(pos);
               return decoder;
           }
       }
       try {
           stream.seek(pos);
        } catch (IOException e) {
            // restoring the position is best effort; the missing decoder is reported below
        }
        throw new IOException(strings[3]);
    }
 
    // Reverses the XOR obfuscation applied to the message strings.
    private static String decodeString(String value) {
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 55;
                break;
            case 1:
                key = 67;
                break;
            case 2:
                key = 125;
                break;
            case 3:
                key = 81;
                break;
            default:
                key = 21;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
