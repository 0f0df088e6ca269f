/*
 * Static helpers that allocate and convert AtalaImage objects. One creates a new image carrying
 * another's format, resolution, color profile and palette. Others reduce an image to a palette
 * with Floyd–Steinberg dithering, pack one byte per pixel into 1-bit or 4-bit indexed images, and
 * copy palettes or raw scanlines. Each pixel routine acquires PixelAccessor objects and disposes
 * them in a finally block, so they are released even if copying throws.
 */
package com.ixleza.imaging.internals;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.Palette;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.imageprocessing.ApplyPaletteCommand;
import com.ixleza.imaging.imageprocessing.DitheringMode;
import com.ixleza.imaging.memory.PixelAccessor;
import com.ixleza.products.AtalaInternal;

import java.awt.Dimension;

@AtalaInternal
public class ImageHelper {
    /**
     * Only image metadata is carried over; pixel data is not copied. dest receives a clone rather
     * than src's own Palette object.
     */
    public static AtalaImage getAllocatedCopy(final AtalaImage src, final Dimension size) {
        final AtalaImage dest = new AtalaImage((int)size.getWidth(), (int)size.getHeight(), src.getPixelFormat());

        dest.setResolution(src.getResolution());

        dest.setColorProfile(src.getColorProfile());

        final Palette palette = src.getPalette();
        if (palette != null)
        	dest.setPalette((Palette)palette.clone());

        return dest;
    }

    public static AtalaImage quantizeToPalette(final AtalaImage sourceImage, final PixelFormat pixelFormat,
            final int maxErrorThreshold) {
        // The factory chooses a Quantizer from the image dimensions, and the palette size is the
        // color count of the target pixelFormat.
        Quantizer quantizer = QuantizerFactory.makeQuantizer(sourceImage.getWidth(), sourceImage.getHeight());
        final Color[] colorTable = quantizer.quantize(sourceImage, ColorConversions.colorCount(pixelFormat));
        final Palette palette = new Palette(colorTable);
        // maxErrorThreshold is passed to the dithering command unchanged.
        final ApplyPaletteCommand apply = new ApplyPaletteCommand(palette, DitheringMode.FLOYD_STEINBERG, maxErrorThreshold);
        
        return apply.apply(sourceImage).getImage();
    }

    /**
     * Each source byte other than zero sets its destination bit, and zero leaves the bit unset, so
     * index 0 maps to 0 and any other index maps to 1. The scanline buffer is sized by the source
     * row stride and reused for each row.
     */
    public static AtalaImage packEightBitIntoOne(final AtalaImage source, final AtalaImage dest) {
        final byte cutoff = 0;
        
        PixelAccessor pixelDest = null;
        PixelAccessor pixelSource = null;

        try
        {
        	pixelDest = dest.getPixelMemory().acquirePixelAccessor();
            pixelSource = source.getPixelMemory().acquirePixelAccessor();

            final byte[] scanline = new byte[pixelSource.getRowStride()];

            for (int y = 0; y < pixelSource.getHeight(); ++y) {
                pixelSource.getReadOnlyScanline(y, scanline);
                // Destination rows are taken in sequence with acquireNextScanline, which is why
                // rows are processed strictly from top to bottom.
                final byte[] scanlineDest = pixelDest.acquireNextScanline();

                for (int x = 0; x < source.getWidth(); ++x)
                    ColorConversions.setBitInRow(scanlineDest, x, (scanline[x] != cutoff));
            }

            return dest;
        }        
        finally
        {
        	if(pixelSource != null)
        		pixelSource.dispose();

        	if(pixelDest != null)
        		pixelDest.dispose();
        }
    }

    /**
     * Writes each source byte into the 4-bit slot of pixel x in the destination row, one row at a
     * time from top to bottom like the 1-bit packer.
     */
    public static AtalaImage packEightBitInfoFour(final AtalaImage source, final AtalaImage dest) {
    
        PixelAccessor pixelDest = null;
        PixelAccessor pixelSource = null;

        try {
            pixelDest = dest.getPixelMemory().acquirePixelAccessor();
            pixelSource = source.getPixelMemory().acquirePixelAccessor();
            final byte[] scanline = new byte[pixelSource.getRowStride()];
            
            for (int y = 0; y < pixelSource.getHeight(); ++y) {
                pixelSource.getReadOnlyScanline(y, scanline);
               
                final byte[] scanlineDest = pixelDest.acquireNextScanline();

                for (int x = 0; x < source.getWidth(); ++x) {
                    ColorConversions.setFourBitsInRow(scanlineDest, x, scanline[x]);
                }
            }

            return dest;
        }
        finally
        {
            if(pixelSource != null)
        		pixelSource.dispose();

        	if(pixelDest != null)
        		pixelDest.dispose();
        }


    }

    /**
     * The result always has maxSize entries. Source entries are copied where they exist and the
     * rest are black, so a 256-color source cut to 16 keeps entries 0 to 15.
     */
    private static Palette clonePalette(final Palette sourcePalette, final int maxSize) {
        final Palette palette = new Palette(maxSize);
        for (int i = 0; i < maxSize; ++i)
            palette.setEntry(i, i < sourcePalette.getColors() ? sourcePalette.getEntry(i) : new Color(0, 0, 0));
        return palette;
    }

    private static AtalaImage allocatePackedImage(final AtalaImage sourceImage, final PixelFormat format) {
        final AtalaImage result = new AtalaImage(sourceImage.getWidth(), sourceImage.getHeight(), 
        		format);

        // Palette size follows the format: 2 entries for 1-bit indexed, 16 for anything else.
        result.setResolution((Dpi)sourceImage.getResolution().clone());
        result.setPalette(clonePalette(sourceImage.getPalette(),
                (format == PixelFormat.PIXEL_1BPP_INDEXED) ? 2 : 16));
        return result;
    }

    /**
     * A source without a palette is returned as is and is not disposed, even if disposeSource is
     * true. Any format other than PIXEL_1BPP_INDEXED takes the 4-bit path. The source is disposed
     * only after packing has finished reading it.
     */
    public static AtalaImage packImageToPalette(final PixelFormat format, final boolean disposeSource, final AtalaImage sourceImage) {

        final boolean oneBit = (format == PixelFormat.PIXEL_1BPP_INDEXED);

        if (sourceImage.getPalette() == null)
            return sourceImage;

        AtalaImage result = allocatePackedImage(sourceImage, format);

        if (oneBit)
            packEightBitIntoOne(sourceImage, result);
        else
            packEightBitInfoFour(sourceImage, result);
  
        if (disposeSource)
            sourceImage.dispose();

        return result;
    }

    /**
     * Copies entries 0 to colors − 1 into the same indices of dest; both palettes must hold at
     * least colors entries.
     */
    public static void copyPalette(final Palette source, final Palette dest, final int colors) {
        for (int i = 0; i < colors; ++i) {
            dest.setEntry(i, source.getEntry(i));
        }
    }

    /**
     * Copies each source row, at its full row stride, into row y of pixelDest starting at column
     * 0, so pixelDest must accept rows of that length. The caller keeps ownership of pixelDest.
     */
    public static void copyImageDataInto(final AtalaImage image, final PixelAccessor pixelDest) {

        PixelAccessor src = null;

        try {
            src = image.getPixelMemory().acquirePixelAccessor();
            final byte[] scanline = new byte[src.getRowStride()];

            for (int y = 0; y < src.getHeight(); y++) {
                src.getReadOnlyScanline(y, scanline);
                pixelDest.writeToScanline(y, 0, scanline, 0, scanline.length);
            }
        } finally {
            if (src != null)
                src.dispose();
        }
    }

}
