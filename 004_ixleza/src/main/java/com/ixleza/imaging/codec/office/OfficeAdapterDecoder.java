package com.ixleza.imaging.codec.office;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.codec.CodecException;
import com.ixleza.imaging.codec.ImageInfo;
import com.ixleza.imaging.codec.MultiFramedImageDecoder;
import com.ixleza.imaging.codec.pdf.PdfDecoder;
import com.ixleza.products.office.JoltOfficeProduct;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * <p>
 * A decoder that can determine the type of an office image stream and behave
 * according to detected file format.
 * </p>
 */
public class OfficeAdapterDecoder extends MultiFramedImageDecoder {
    private final static int DEFAULT_RESOLUTION = 96;

    private final WordDecoder wordDecoder;
    private final ExcelDecoder excelDecoder;

    /**
     * Creates an instance of the {@link OfficeAdapterDecoder} class using the specified license key.
     *
     * @param licenseKey the key to initialize the decoder with.
     */
    public OfficeAdapterDecoder(String licenseKey) {
        JoltOfficeProduct.checkLicense();

        wordDecoder = new WordDecoder(licenseKey);
        excelDecoder = new ExcelDecoder(licenseKey);
        setResolution(DEFAULT_RESOLUTION);
    }

    /**
     * Gets the format specific decoder for a given image input stream.
     *
     * @param input the stream to determine decoder for
     * @return a format specific decoder
     */
    private PdfDecoder selectDecoder(ImageInputStream input) throws IOException {
        if (wordDecoder.isValidFormat(input)) {
            return wordDecoder;
        }
        if (excelDecoder.isValidFormat(input)) {
            return excelDecoder;
        }
        throw new CodecException("");
    }

    /**
     * Gets the desired resolution of the image after rendering.
     *
     * @return resolution in dots per inch
     */
    public int getResolution() {
        return wordDecoder.getResolution();
    }

    /**
     * Sets the desired resolution of the image after rendering.
     *
     * @param value resolution value expressed in DPI (dots per inch)
     */
    public void setResolution(final int value) {
        wordDecoder.setResolution(value);
        excelDecoder.setResolution(value);
    }

    /**
     * Gets the total number of frames in the stream.
     *
     * @param imageStream the stream to determine frame count for
     * @return the number of frames found in the supplied input
     */
    public int getFrameCount(ImageInputStream imageStream) throws IOException {
        final PdfDecoder selectedDecoder = selectDecoder(imageStream);
        return selectedDecoder.getFrameCount(imageStream);
    }

    /**
     * Inspects the input stream to determine if it represents
     * office image.
     *
     * @param imageStream the stream to inspect
     * @return true if the stream represents an office image format implemented
     * by this decoder, otherwise false
     */
    public boolean isValidFormat(ImageInputStream imageStream) throws IOException {
        return wordDecoder.isValidFormat(imageStream)
                || excelDecoder.isValidFormat(imageStream);
    }

    /**
     * Gets the description of the image found in the input stream.
     *
     * @param imageStream the stream to create the image information for
     * @return the image information describing the data found in the input stream
     */
    public ImageInfo getImageInfo(ImageInputStream imageStream) throws IOException {
        return getImageInfo(imageStream, 0);
    }

    /**
     * Gets the description of the requested image frame found in the input stream.
     *
     * @param imageStream the stream to create the image information for
     * @param frameIndex the index of the frame to get the image information for
     * @return the image information describing the data found in the input stream
     */
    public ImageInfo getImageInfo(ImageInputStream imageStream, int frameIndex) throws IOException {
        final PdfDecoder selectedDecoder = selectDecoder(imageStream);
        ImageInfo info = selectedDecoder.getImageInfo(imageStream, frameIndex);

        if (selectedDecoder == wordDecoder) {
            return new OfficeImageInfo(info, OfficeApplicationType.WORD);
        }
        if (selectedDecoder == excelDecoder) {
            return new OfficeImageInfo(info, OfficeApplicationType.EXCEL);
        }
        throw new CodecException("");
    }

    /**
     * <p>
     * Reads the first frame of the image from the image input stream using the specified
     * progress handler.
     * </p>
     *
     * @param imageStream a stream set to the current position of the image
     * @return an AtalaImage representing the first frame of the image from
     * the location indicated by the initial inputStream position
     */
    public AtalaImage read(ImageInputStream imageStream, ProgressEventHandler progressEvent)
            throws IOException {
        return read(imageStream, 0, progressEvent);
    }

    /**
     * Reads the specified image frame from the image input stream using the
     * specified progress handler.
     *
     * @see #read(ImageInputStream, com.ixleza.imaging.ProgressEventHandler)
     * @param imageStream a stream set to the current position of the image
     * @param frameIndex  the index of the frame to read. Index value starts from
     *                    zero. Supplying a zero index for a single-framed image is supported.
     *                    (Use <c>getFrameCount(ImageInputStream)</c> to determine
     *                    the number of frames in the stream.)
     * @return an AtalaImage representing the requested frame of the image
     */
    public AtalaImage read(ImageInputStream imageStream, int frameIndex, ProgressEventHandler progressEvent)
            throws IOException {

        final PdfDecoder selectedDecoder = selectDecoder(imageStream);

        return selectedDecoder.read(imageStream, frameIndex, progressEvent);
    }

}
