package com.ixleza.imaging.imageprocessing;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.imageprocessing.document.ResampleDocumentCommand;
import com.ixleza.products.imaging.ImagingProduct;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;

import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.ImageInputStream;

/**
 * Creates thumbnail or down-sample versions of images.
 */
public class Thumbnail {

    /**
     * Create an instance of the Thumbnail generator, using the default
     * size of 100X100.
     */
    public Thumbnail() {
        ImagingProduct.checkLicense();
        this.setAllowEnlarge(false);
    }

    /**
     * Create an instance of the Thumbnail generator with a size.
     */
    public Thumbnail(Dimension size) {
        this();
        setSize(size);
    }

    /**
     * Get or set the desired size of the thumbnail.  If AllowEnlarge
     * is false, and the image is smaller than the desired size, no change
     * will be made.  The computed size will fit in the window that is
     * specified by the size.  For example, if the image is a square, and
     * 150 x 200 is specified, the size of the thumbnail will be 150x150.
     *
     * @return the desired size of the thumbnail image
     */
    public final Dimension getSize() {
        return size;
    }

    /**
     * Get or set the desired size of the thumbnail.  If AllowEnlarge
     * is false, and the image is smaller than the desired size, no change
     * will be made.  The computed size will fit in the window that is
     * specified by the size.  For example, if the image is a square, and
     * 150 x 200 is specified, the size of the thumbnail will be 150x150.
     *
     * @param desired the desired size of the thumbnail image
     */
    public final void setSize(Dimension desired) {
        if (desired == null)
            throw new IllegalArgumentException(strings[6]);
        this.size = (Dimension)desired.clone();
    }

    /**
     * Get or set whether this class should throw an IllegalArgumentException
     * when the desired size dimensions collapse to zero.  If false
     * and if the image is much smaller than the desired size, the resampling
     * software will correct so that the send image is at least 1 pixel.
     */
    public final boolean getThrowOnZeroDimensions() {
        return throwOnZeroDimensions;
    }

    /**
     * Set whether this class should throw an IllegalArgumentException
     * when the desired size dimensions collapse to zero.  If false
     * and if the image is much smaller than the desired size, the resampling
     * software will correct so that the send image is at least 1 pixel.
     */
    public final void setThrowOnZeroDimensions(boolean newThrowOnZero) {
        throwOnZeroDimensions = newThrowOnZero;
    }

    /**
     * Get or set whether the image can be enlarged to make the thumbnail.
     * Default is false.
     */
    public final boolean getAllowEnlarge() {
        return allowEnlarge;
    }

    /**
     * Set whether the image can be enlarged to make the thumbnail.
     * Default is false.
     */
    public final void setAllowEnlarge(boolean allow) {
        allowEnlarge = allow;
    }


    /**
     * Create a thumbnail image using the current settings.  If the image
     * is already smaller than desired size, and <code>AllowEnlarge</code> is
     * false, then the same object that was passed to this method is returned,
     * so be careful not to <code>dispose</code> the original source image
     * until all references to it are no longer used.
     * @param source source image to create the thumbnail from
     * @return a new image object of the thumbnail
     */
    public AtalaImage create(AtalaImage source) {
        if (source == null)
            throw new IllegalArgumentException(strings[5]);

        // determine if the image is pre-scaled for resolution and what
        // the aspect ratio should be.
        float aspectRatio = (float)1.0;
        if (source.getResolution().getX() != 0 &&
            source.getResolution().getY() != 0 && 
            source.getResolution().getX() != source.getResolution().getY()) 
        {
            aspectRatio =
                (float)source.getResolution().getX() /
                (float)source.getResolution().getY();                
        }
        
        Dimension sourceSize = new Dimension(source.getWidth(),
            (int)(source.getHeight() * aspectRatio));

        // we need to know how much to scale so that the image fits in 
        // desired area of size
        double factor = computeScaleFactor(size, sourceSize);
        // a factor of 1 or more would enlarge the image, which is only
        // done when enlarging is allowed; otherwise the source is returned.
        AtalaImage result = source;
        if (factor < 1 || getAllowEnlarge()) {
            // compute new size based on scale factor
            AtalaImage working = source;
            Dimension newSize = new Dimension(
                (int)(source.getWidth() * factor),
                (int)(sourceSize.getHeight() * factor));
            if (newSize.getWidth() <= 0.0) {
                if (throwOnZeroDimensions)
                    throw new IllegalArgumentException(strings[4]);
                else
                    newSize.setSize(1.0, newSize.getHeight());
            }
            if (newSize.getHeight() <= 0.0) {
                if (throwOnZeroDimensions)
                    throw new IllegalArgumentException(strings[3]);
                else
                    newSize.setSize(newSize.getWidth(), 1.0);
            }
            
            ImageCommand resampler = new ResampleCommand(newSize,
                ResampleMethod.DEFAULT);
            // case values come from the pixel format switch map
            switch (PixelFormatMap.ordinalMap[source.getPixelFormat().ordinal()]) {
                case 1:
                    if (factor < 1.0) {
                        if (usesDocumentResample()) {
                            resampler = new ResampleDocumentCommand(new Rectangle(0, 0, source.getWidth(), source.getHeight()), 
                                                                    newSize, ResampleMethod.DEFAULT);
                        } else {
                            working = source.getChangedPixelFormat(PixelFormat.PIXEL_8BPP_GRAYSCALE);
                            resampler = new ResampleCommand(newSize,
                                ResampleMethod.DEFAULT);
                        }
                    }
                    break;
                case 2:
                    resampler =
                        new ResampleColormappedToRgbCommand(newSize, ResampleMethod.DEFAULT);
                    break;
                default:
                    resampler = new ResampleCommand(newSize,
                        ResampleMethod.DEFAULT);
                    break;
            }
            result = resampler.apply(working).getImage();
            if (working != source)
                working.dispose();
        }

        return result;
    }

    /**
     * Create a thumbnail image from the specified file.
     * @param filePath - the file path of the filename to create a thumbnail from
     * @param frame - the frame number to create the thumbnail for
     * @return a new image object of the thumbnail
     */
    public AtalaImage create(String filePath, int frame) throws IOException  {
        if (filePath == null || filePath.length() == 0)
            throw new IllegalArgumentException(strings[1]);

        File file = new File(filePath);
        if (!file.exists())
            throw new IOException(strings[2]+filePath+strings[0]);
        try {
            FileImageInputStream fimg = new FileImageInputStream(file);
            try {
                return create(fimg, frame);
            } finally {
                fimg.close();
            }
        } catch (IOException e) {
            throw e;
        }
    }

    /**
     * Create a thumbnail image from the specified image stream.
     * @param stream stream to load the image from
     * @param frame the frame number to create the thumbnail for
     * @return a new image object of the thumbnail
     */
    public AtalaImage create(ImageInputStream stream, int frame)
        throws IOException
    {
        AtalaImage source = new AtalaImage(stream, frame, null);
        AtalaImage result = null;
        try {
            result = create(source);
            return result;
        } finally {
            if (result != source)
                source.dispose();
        }
    }

    private Dimension size = new Dimension(100, 100);
    private boolean throwOnZeroDimensions;
    private boolean allowEnlarge;

    private static final String[] strings;

    // message texts are stored XOR-masked and decoded once
    static {
        String[] encoded = { "", "", "", "", "", "", "" };
        strings = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 5) {
                    case 0:
                        mask = 71;
                        break;
                    case 1:
                        mask = 43;
                        break;
                    case 2:
                        mask = 111;
                        break;
                    case 3:
                        mask = 47;
                        break;
                    default:
                        mask = 112;
                        break;
                }
                chars[i] = (char) (chars[i] ^ mask);
            }
            strings[n] = new String(chars).intern();
        }
    }

    private boolean usesDocumentResample() {
        // the document resampler is always preferred
        return true;
    }

    private double computeScaleFactor(Dimension desired, Dimension source) 
    {
        boolean widthBound = ((source.getWidth() / desired.getWidth()) >
                              (source.getHeight() / desired.getHeight()));
        
        if (widthBound)
            return desired.getWidth() / source.getWidth();
        else
            return desired.getHeight() / source.getHeight();
    }
}
