package com.ixleza.imaging.imageprocessing;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.PixelFormatUtilities;
import com.ixleza.imaging.internals.ImageHelper;
import com.ixleza.imaging.internals.ProgressHelper;
import com.ixleza.imaging.memory.PixelAccessor;
import com.ixleza.products.imaging.ImagingProduct;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A command that crops an image to a specified rectangle.
 */
public class CropCommand extends ImageCommand  {
    private Rectangle m_cropRect;

    /**
     * Creates a new crop command.
     * @param cropRect The rectangle to crop to in the source image's coordinate space.
     */
    public CropCommand(Rectangle cropRect) {
		ImagingProduct.checkLicense();
        m_cropRect = new Rectangle(cropRect);
    }

    /**
     * The rectangle to crop to in the source image's coordinate space.
     */
	public Rectangle getCropRect() { return m_cropRect; }
	public void setCropRect(Rectangle value) {
		if (value == null)
			throw new IllegalArgumentException(messages2[3]);
		if (value.isEmpty())
			throw new IllegalArgumentException(messages2[4]);
		if ( (int)value.getWidth() < 1 || (int)value.getHeight() < 1)
			throw new IllegalArgumentException(messages2[2]);
        m_cropRect = new Rectangle(value);
	}

    @Override
    public PixelFormat[] getSupportedPixelFormats() { return s_supportedFormats; }

    /**
     * Verifies that crop parameters fall within the source image.  If
     * the crop rectangle starts past the right or bottom edge of the
     * source image, an exception is thrown.  Otherwise the crop
     * rectangle is clipped to the bounds of the source image.
     * @param sourceImage The source image for the crop.
     */
    @Override
    protected void verifyProperties(AtalaImage sourceImage) {
        if ((int)m_cropRect.getX() > sourceImage.getWidth() - 1)
            throw new IllegalArgumentException(messages2[1]);
        if ((int)m_cropRect.getY() > sourceImage.getHeight() - 1)
            throw new IllegalArgumentException(messages2[0]);
        
        int minX = Math.max(0, (int)m_cropRect.getX());
        int minY = Math.max(0, (int)m_cropRect.getY());
        int maxX = Math.min((int)m_cropRect.getMaxX(), sourceImage.getWidth());
        int maxY = Math.min((int)m_cropRect.getMaxY(), sourceImage.getHeight());

        m_cropRect = new Rectangle(minX, minY, maxX - minX, maxY - minY);
    }

    @Override
    protected AtalaImage constructFinalImage(AtalaImage sourceImage) {
        return ImageHelper.getAllocatedCopy(sourceImage, new Dimension((int)m_cropRect.getWidth(), (int)m_cropRect.getHeight()));
    }

    // this util will create the correct transform given the requested pixel format and
    // source / target widths
    private final CropTransform createTransform(PixelFormat sourceFormat, int sourceXOffset, int targetWidth) {
        
        switch (sourceFormat) {
            case PIXEL_1BPP_INDEXED:
                // in this case, source and target offsets must line up

                // if the source x offset is not divisible by 8, then we need to use bit transform
                if ((sourceXOffset & 7) == 0)
                    return new CropByteTransform(this, sourceXOffset / 8, (targetWidth + 7) / 8);

                return new CropBitTransform(this, sourceXOffset, targetWidth);

            case PIXEL_4BPP_INDEXED:
                // for 4bpp, we use the byte transform if we can

                // if the source x offset is not divisible by 2, then we need to use the four-bit transform
                if ((sourceXOffset & 1) == 0)
                    return new CropByteTransform(this, sourceXOffset / 2, (targetWidth + 1) / 2);

                return new CropFourBitTransform(this, sourceXOffset, targetWidth);

            default:
                int bytesPerPixel = PixelFormatUtilities.bitsPerPixel(sourceFormat)  / 8;
                return new CropByteTransform(this, sourceXOffset * bytesPerPixel, targetWidth * bytesPerPixel);
        }
    }

    private final void transformRows(
        PixelAccessor sourceAccessor,
        byte[] buffer,
        PixelAccessor targetAccessor,
        int startSourceScaline,
        int pastEndSourceScanline,
        CropTransform crop)
    {
        for (int y = startSourceScaline; y < pastEndSourceScanline; y++) {
            // copy the scanline of source
            sourceAccessor.getReadOnlyScanline(y, buffer);

            // write the source row into the target
            crop.transform(buffer, targetAccessor.acquireNextScanline());

            ProgressHelper.makeProgress(getProgress(), this, y - startSourceScaline, pastEndSourceScanline - startSourceScaline);
        }
    }

    @Override
    protected AtalaImage performActualCommand(AtalaImage srcImage, AtalaImage dstImage, Rectangle sourceBounds, AtomicReference<ImageResults> effectiveResults) {

        // create the transform to actually iterate across the source and write the destination image 
        CropTransform transform = createTransform(srcImage.getPixelFormat(), (int)m_cropRect.getX(), (int)m_cropRect.getWidth());

        PixelAccessor targetAccessor = null;
        PixelAccessor sourceAccessor = null;
        
        try
        {
            targetAccessor = dstImage.getPixelMemory().acquirePixelAccessor();
            sourceAccessor = srcImage.getPixelMemory().acquirePixelAccessor();

            transformRows(
                sourceAccessor,
                new byte[sourceAccessor.getRowStride()],
                targetAccessor, 
                (int)m_cropRect.getY(), 
                (int)m_cropRect.getMaxY(), 
                transform);
        }
        finally
        {
            if (targetAccessor != null)
                targetAccessor.dispose();
            if (sourceAccessor != null)
                sourceAccessor.dispose();
        }
        
        return null;
    }

    private static final String[] messages2;
    private static PixelFormat[] s_supportedFormats;

    // decodes the message strings
    static {
        String[] m = new String[] { "", "", "", "", "" };
        for (int v = 0; v < m.length; v++) {
            char[] c = m[v].toCharArray();
            for (int f = 0; f < c.length; f++)
                c[f] ^= (f%5==0?66:(f%5==1?15:(f%5==2?19:(f%5==3?107:100))));
            m[v] = new String(c).intern();
        }
        messages2 = m;
    }

    static{s_supportedFormats=new PixelFormat[]
        {
            PixelFormat.PIXEL_8BPP_INDEXED,
            PixelFormat.PIXEL_4BPP_INDEXED,
            PixelFormat.PIXEL_8BPP_GRAYSCALE,
            PixelFormat.PIXEL_24BPP_BGR, 
            PixelFormat.PIXEL_32BPP_BGR,
            PixelFormat.PIXEL_1BPP_INDEXED,
            PixelFormat.PIXEL_16BPP_GRAYSCALE_ALPHA,
            PixelFormat.PIXEL_16BPP_GRAYSCALE,
            PixelFormat.PIXEL_48BPP_BGR,
            PixelFormat.PIXEL_32BPP_BGRA,
            PixelFormat.PIXEL_64BPP_BGRA,
            PixelFormat.PIXEL_32BPP_CMYK,
        };}
}
