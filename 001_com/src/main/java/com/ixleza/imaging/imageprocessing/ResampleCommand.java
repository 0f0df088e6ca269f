/*
 * Resizes an image, or a rectangle cut from it, to a target size with a chosen resample method,
 * filling in the target size from a longest-edge limit when none is given. verifyProperties
 * settles destSize first, selectPreferredPixelFormat picks the output format, constructFinalImage
 * allocates an image of destSize, and performActualCommand resolves DEFAULT to a concrete method
 * before sending the work to one of three routines by source format. 1bpp indexed goes to a
 * bilevel resampler, 8bpp indexed to an index-aware resampler, and every other format to
 * resamplers for 8-bit or 16-bit samples or to a filter kernel. Each routine acquires a source and
 * a destination PixelAccessor and disposes both in a finally block.
 */
package com.ixleza.imaging.imageprocessing;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.IncompatiblePixelFormatException;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.PixelFormatUtilities;
import com.ixleza.imaging.internals.InternalImageUtilities;
import com.ixleza.imaging.internals.CachedPixelReader;
import com.ixleza.imaging.internals.resample.BilevelResampler;
import com.ixleza.imaging.internals.resample.BilinearMapColormapped;
import com.ixleza.imaging.internals.resample.Bicubic16Resampler;
import com.ixleza.imaging.internals.resample.Bicubic8Resampler;
import com.ixleza.imaging.internals.resample.Bilinear16Resampler;
import com.ixleza.imaging.internals.resample.Bilinear8Resampler;
import com.ixleza.imaging.internals.resample.ByteAreaAverager;
import com.ixleza.imaging.internals.resample.ByteAverageResampler;
import com.ixleza.imaging.internals.resample.ByteCubicTable;
import com.ixleza.imaging.internals.resample.ByteLinearTable;
import com.ixleza.imaging.internals.resample.ImageResampler;
import com.ixleza.imaging.internals.resample.NearestNeighbor16Resampler;
import com.ixleza.imaging.internals.resample.NearestNeighborMap;
import com.ixleza.imaging.internals.resample.NearestNeighborResampler;
import com.ixleza.imaging.internals.resample.PaletteBilinearResampler;
import com.ixleza.imaging.internals.resample.PixelAverageResampler;
import com.ixleza.imaging.internals.resample.ResampleFilter;
import com.ixleza.imaging.internals.resample.ResampleFilters;
import com.ixleza.imaging.internals.resample.ResampleHelpers;
import com.ixleza.imaging.internals.resample.Resampler;
import com.ixleza.imaging.internals.resample.ShortAreaAverager;
import com.ixleza.imaging.internals.resample.ShortCubicTable;
import com.ixleza.imaging.internals.resample.ShortLinearTable;
import com.ixleza.imaging.memory.PixelAccessor;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.concurrent.atomic.AtomicReference;

/** This command resizes an image in memory with a chosen resize method.
 * Width and Height:  If not specified, the command will size the image proportionally
 * per the MaxSize property.
 */
public class ResampleCommand extends ImageCommand {

	//
	// Fields
	//

	private Rectangle sourceRect;
	
	/**
	 * Holds the output size; 0x0 means verifyProperties will compute it from maxSize.
	 */
	private Dimension destSize;

	/**
	 * Stored without a null check; DEFAULT is resolved per image in performActualCommand.
	 */
	private ResampleMethod method;

	/**
	 * Longest-edge limit used only when destSize is 0x0; 0 means unset, and with 0 the size
	 * computed in verifyProperties is 0 and is rejected.
	 */
	private int maxSize;

	// destSize was computed from maxSize on the last run
	private boolean destSizeFromMaxSize;
	

	//
	// Constructors
	//

	/**
	 * Resamples the entire image using the specified method.
	 * @param destSize Destination image size.
	 * @param method Resample method to use
	 */
	public ResampleCommand(Dimension destSize, ResampleMethod method) {
		// An all-zero rectangle; every use passes a copy through
		// InternalImageUtilities.correctRect against the image before resampling.
		this(new Rectangle(0, 0, 0, 0), destSize, method);
	}

	/**
	 * Resamples a region of the image.
	 * @param sourceRect Source rectangle to resample from.
	 * @param destSize Destination size of the image.
	 * @param method Resample method to use.
	 */
	public ResampleCommand(Rectangle sourceRect, Dimension destSize,
			ResampleMethod method) {
		if (sourceRect == null) {
			// Exception texts come from the messages table by index.
			throw new IllegalArgumentException(messages[0]);
		}
		// A copy, so later changes to the caller's rectangle do not reach the command.
		this.sourceRect = new Rectangle(sourceRect);
		this.destSize = validateDestSize(destSize);
		this.method = method;
		this.maxSize = 0;
	}

	/**
	 * Default constructor.
	 */
	public ResampleCommand() {
		// destSize 0x0 makes verifyProperties derive the size from maxSize, so setMaxSize must be
		// called before running this command.
		sourceRect = new Rectangle(0, 0, 0, 0);
		destSize = new Dimension(0, 0); 
		method = ResampleMethod.DEFAULT;
		maxSize = 0;
	}

	/**
	 * Constructor that allows you to set the ResampleMethod
	 * @param method Resample method to use in this command
	 */
	public ResampleCommand(ResampleMethod method) {
		this.sourceRect = new Rectangle(0, 0, 0, 0);
		this.destSize = new Dimension(0, 0);
		this.method = method;
		this.maxSize = 0;		
	}

	//
	// Methods
	//

    private Dimension validateDestSize(Dimension ds)
    {
        if (ds == null)
        {
            throw new IllegalArgumentException(messages[12]);
        }
        // Either edge below 1 is rejected, so an explicit size is always at least 1x1.
        if ((int)ds.getWidth() < 1 || (int)ds.getHeight() < 1)
        {
            throw new IllegalArgumentException(messages[13]);
        }
        // A copy is kept so the caller cannot change the size afterwards.
        return new Dimension(ds);
    }
    
    private int validateMaxSize(int size)
    {
        if (size < 1)
        {
            throw new IllegalArgumentException(messages[4]);
        }
        return size;
    }
    /**
     * MaxSize is used to automatically sized the image to a specified maximum edge.  If DestSize.X and Y are 0, MaxSize will 
     * determine which edge is the largest, then compute the smaller edge using the aspect ratio.
     * @returns MaxSize, 0 if not used.
     */
    public final int getMaxSize()
    {
        return maxSize;
    }
    /**
     * 
     * @param value MaxSize to resize the image to
     */
    public final void setMaxSize( int value )
    {
        // Values below 1 throw, so once set, maxSize cannot go back to 0.
        this.maxSize = validateMaxSize(value);
    }

    /**
     * sourceRect is for cropping during the resample, not for any cropped result effects.
     * @returns The rectangle of the image to resample.
     */
    public final Rectangle getSourceRect()
    {
        // The stored rectangle itself is returned, so changing it changes what the next run crops.
        return this.sourceRect;
    }
    /**
     * Set the region of the image to use for resampling
     * @param value Rectangle within the outer bounds of the image to use.
     */
    public final void setSourceRect(Rectangle value)
    {
        if (value == null)
        {
            throw new IllegalArgumentException(messages[9]);
        }
        // Stored as a copy; it is not checked against any image here.
        this.sourceRect = new Rectangle(value);
    }
    
    /** 
     * Return the size of the output image
     * @return size of the output image
     */
    public final Dimension getDestSize()
    {
        // After a maxSize run this holds the computed size, not one the caller set.
        return this.destSize;
    }
    /**
     * Allow clients to change the output image size.
     * @param value The new output image size.
     */
    public final void setDestSize( Dimension value )
    {
        this.destSize = validateDestSize(value);
        // Clearing the flag keeps verifyProperties from discarding this explicit size on the next
        // run.
        this.destSizeFromMaxSize = false;
    }

    /**
     * Return the resample method selected.
     * @return current method choice
     */
    public final ResampleMethod getMethod()
    {
        return this.method;
    }
    /**
     *  Allow clients to change the resample method used.
     * @param value new resample method
     */
    public final void setMethod( ResampleMethod value )
    {
        this.method = value;
    }

	/**
	 * Twelve formats; the same array is returned on every call.
	 */
	private static PixelFormat supportedFormats[] = {
			PixelFormat.PIXEL_16BPP_GRAYSCALE,
			PixelFormat.PIXEL_16BPP_GRAYSCALE_ALPHA,
			PixelFormat.PIXEL_1BPP_INDEXED, PixelFormat.PIXEL_24BPP_BGR,
			PixelFormat.PIXEL_32BPP_BGR, PixelFormat.PIXEL_32BPP_BGRA,
			PixelFormat.PIXEL_32BPP_CMYK, PixelFormat.PIXEL_48BPP_BGR,
			PixelFormat.PIXEL_4BPP_INDEXED, PixelFormat.PIXEL_64BPP_BGRA,
			PixelFormat.PIXEL_8BPP_GRAYSCALE, PixelFormat.PIXEL_8BPP_INDEXED };

	@Override
	public PixelFormat[] getSupportedPixelFormats() {
		return supportedFormats;
	}

	// Operations

	@Override
	protected void verifyProperties(AtalaImage sourceImage) {
		// A size computed from maxSize on an earlier run is dropped so it is recomputed for this
		// image's proportions.
		if (destSizeFromMaxSize)
			destSize = new Dimension(0, 0);
		// lets correct rect
		Rectangle tempRect = new Rectangle(sourceRect);
		// Works on a copy so the stored sourceRect keeps what the caller set.
		InternalImageUtilities.correctRect(sourceImage, tempRect);

		// now lets verify resample method
		if (method == ResampleMethod.AREA_AVERAGE) {
			// Area averaging only shrinks, so a target larger than the corrected rectangle in
			// either direction is rejected; a 0x0 destSize passes here.
			if (destSize.getWidth() > tempRect.getWidth()
					|| destSize.getHeight() > tempRect.getHeight()) {
				throw new IllegalArgumentException(messages[8]);
			}
		}
        // If either edge is non-zero the caller's size stands and maxSize is ignored.
        if ((int)destSize.getWidth() != 0 || (int)destSize.getHeight() != 0)
        {
        	//they asked for a specific size, so return.
            return;
        }
        Dimension resize;
        // The longer edge gets maxSize and the other scales with truncating integer division; a
        // square image takes the else branch. For 800x600 and maxSize 200 this gives 200x150, and
        // for 600x800 it gives 150x200.
        if ((sourceImage.getWidth() > sourceImage.getHeight()))
        {
            resize = new Dimension( maxSize, (sourceImage.getHeight() * maxSize / sourceImage.getWidth()) );
        }
        else
        {
            resize = new Dimension( sourceImage.getWidth() * maxSize / sourceImage.getHeight(), maxSize );
        }
        // Truncation can give 0, for example 1000x3 with maxSize 100 gives 3*100/1000 = 0, and a
        // maxSize of 0 also lands here.
        if ((int)resize.getWidth() <= 0 || (int)resize.getHeight() <= 0)
        {
            throw new IllegalArgumentException(messages[7]);
        }
        destSize = resize;
        // Marks destSize as derived so the next run recomputes it instead of treating it as
        // explicit.
        destSizeFromMaxSize = true;
	}

	//
	// Choose format, depending on pixel format and method.
	@Override
	protected PixelFormat selectPreferredPixelFormat(AtalaImage sourceImage,
			PixelFormat suggestedFormat, PixelFormat[] formats) {
		// Formats PixelFormatUtilities does not report as continuous are kept only for
		// NEAREST_NEIGHBOR, BILINEAR and DEFAULT, the methods the indexed and bilevel paths
		// accept; any other method gets a continuous format built from the source format and
		// palette.
		PixelFormat outputFormat = suggestedFormat;
		// don't preserve indexed formats unless nearest neighbor or
		// bilinear selected
		if (!PixelFormatUtilities.isContinuous(sourceImage.getPixelFormat())
				&& !(method == ResampleMethod.NEAREST_NEIGHBOR
						|| method == ResampleMethod.BILINEAR || method == ResampleMethod.DEFAULT)) {
			outputFormat = InternalImageUtilities.getContinuousFormat(sourceImage.getPixelFormat(), sourceImage.getPalette());
		} else if (method != ResampleMethod.NEAREST_NEIGHBOR
				&& method != ResampleMethod.BILINEAR
				&& method != ResampleMethod.DEFAULT) {
			// A continuous source can still get an 8bpp or 1bpp indexed suggestion, which is also
			// replaced for the methods that need continuous data.
			if (suggestedFormat == PixelFormat.PIXEL_8BPP_INDEXED
					|| suggestedFormat == PixelFormat.PIXEL_1BPP_INDEXED) {
				outputFormat = InternalImageUtilities.getContinuousFormat(sourceImage.getPixelFormat(), sourceImage.getPalette());
			}
		}
		// map 4bpp indexed to 8bpp indexed
		return (outputFormat == PixelFormat.PIXEL_4BPP_INDEXED) ? PixelFormat.PIXEL_8BPP_INDEXED
				: outputFormat;
	}

	/**
	 * destSize here is the final size, including one verifyProperties computed from maxSize.
	 */
	@Override
	protected AtalaImage constructFinalImage(AtalaImage ImageBeforeCommand)
	{
       
        return ImageBeforeCommand.getAllocatedCopy( destSize );
	}
	// resample non-interpolable formats.
    private void resampleNearestOrBilinear(AtalaImage src, AtalaImage dest, Rectangle rect, ResampleMethod method)
    {
        PixelAccessor dacc = null;
        PixelAccessor sacc = null;
        
        try
        {    
            // Both accessors are taken before the method check, so the finally block releases them
            // even when that check throws.
            dacc = dest.getPixelMemory().acquirePixelAccessor();
            sacc = src.getPixelMemory().acquirePixelAccessor();
            
            // Only BILINEAR and NEAREST_NEIGHBOR reach the bilevel resampler; any other method
            // throws.
            if (!(method == ResampleMethod.BILINEAR || method == ResampleMethod.NEAREST_NEIGHBOR))
            {
                throw new IncompatiblePixelFormatException(messages[6] + src.getPixelFormat().toString() + messages[5] );
            }
            
            BilevelResampler resampler = null;
            // Gets the source width, the corrected rectangle's origin and size, and the output
            // size, and reads and writes through the two accessors.
            resampler = new BilevelResampler((int)src.getWidth(), (int) rect.getMinX(), (int) rect.getMinY(), (int) rect.getWidth(), (int) rect.getHeight(), (int)dest.getWidth(), (int)dest.getHeight(), sacc, dacc);
            resampler.mapItAll(getProgress(), this);
        }
        finally
        {
            if (dacc != null)
            {
                dacc.dispose();
            }
            if (sacc != null)
            {
                sacc.dispose();
            }
        }
    }

   // resample indexed images ( 1, 4.. 8 bit, as continuous data)
    private void resampleIndexed(AtalaImage src, AtalaImage dest, Rectangle rect, ResampleMethod method)
	{
        PixelAccessor dacc = null;
        PixelAccessor sacc = null;
        
        try
        {    
        
            dacc = dest.getPixelMemory().acquirePixelAccessor();
            sacc = src.getPixelMemory().acquirePixelAccessor();
            Resampler resampler = null;
            // Each pixel is read as a single one-byte palette index.
            int bpp = 1;
            int channels = 1;
            // When shrinking vertically the reader caches rows per output row, rounded up by one:
            // a 1000-row rectangle into 100 rows gives 1000/100+1 = 11; otherwise 16. This local
            // shadows the maxSize field.
            int maxSize = (int)rect.getHeight() > (int)dest.getHeight() ? (((int)rect.getHeight()) / ((int)dest.getHeight()) + 1) : 16;
            // The reader starts at the corrected rectangle's origin, so only that region is
            // sampled.
            CachedPixelReader pixelReader = new CachedPixelReader( sacc, (int)rect.getMinX(), (int)rect.getMinY(), bpp, channels, maxSize);
            
            //we need an index map to map the src colormap when resizing
            switch (ResampleMethod.values()[method.ordinal()])
            {
                // Copies source indices directly, so the palette is not needed.
                case NEAREST_NEIGHBOR:
                    resampler = new NearestNeighborResampler(new NearestNeighborMap((int)rect.getWidth(), (int)rect.getHeight(), (int)dest.getWidth(), (int)dest.getHeight()));
                    break;
                case BILINEAR:
                {
                    // Bilinear blending of palette indices goes through a map built with the
                    // source palette.
                    resampler = new PaletteBilinearResampler(new BilinearMapColormapped((int)rect.getWidth(), (int)rect.getHeight(), (int)dest.getWidth(), (int)dest.getHeight(), src.getPalette()));                    
                    break;
                }
                default:
                    throw new IncompatiblePixelFormatException(messages[10] + src.getPixelFormat().toString() + messages[11] );
            }
            // Output dimensions are passed height first, then width.
            ResampleHelpers.genericResample( dest.getHeight(), dest.getWidth(), resampler, pixelReader, dacc, bpp, channels, getProgress(), this);
        }
        finally
        {
            if (dacc != null)
            {
                dacc.dispose();
            }
            if (sacc != null)
            {
                sacc.dispose();
            }
        }
	}  
  
    // Message strings, stored encoded and decoded once when the class loads.
    private static final String[] messages;

    static
    {
        // Decoded by index into messages; each index is used above as exception text.
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
        messages = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++)
        {
            messages[i] = decode(encoded[i]);
        }
    }

    /**
     * Each char is XORed with a key chosen by its position mod 5, so positions 0, 1 and 2 each
     * have their own key and positions 3 and 4 share one; applying the same XOR twice gives back
     * the input.
     */
    private static String decode(String value)
    {
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 24;
                    break;
                case 1:
                    key = 123;
                    break;
                case 2:
                    key = 77;
                    break;
                default:
                    key = 42;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // The decoded text is interned, so equal messages share one String instance.
        return new String(chars).intern();
    }
	
	
	// resample continuous images ( 8, 16 or 32 bit, as continuous data)
	private void resampleContinuous(AtalaImage src, AtalaImage dest, Rectangle rect, ResampleMethod method)
	{
        PixelAccessor dacc = null;
        PixelAccessor sacc = null;
        
        try
        {    
            dacc = dest.getPixelMemory().acquirePixelAccessor();
            sacc = src.getPixelMemory().acquirePixelAccessor();
            // bpp here is bytes per pixel, for example 3 for 24bpp BGR and 6 for 48bpp BGR.
            int bpp = PixelFormatUtilities.bitsPerPixel(src.getPixelFormat())/8;
            int channels = PixelFormatUtilities.channelsPerPixel(src.getPixelFormat());
            // Same cache sizing as resampleIndexed: rows per output row plus one when shrinking
            // vertically, otherwise 16.
            int maxSize = (int)rect.getHeight() > (int)dest.getHeight() ? (((int)rect.getHeight()) / ((int)dest.getHeight()) + 1): 16;
            CachedPixelReader pixelReader = new CachedPixelReader( sacc, (int)rect.getMinX(), (int)rect.getMinY(), bpp, channels, maxSize );

            if (method.isFilterFunction())
            {
                // Filter-kernel methods accept only single-byte samples; multi-byte formats throw.
                if (PixelFormatUtilities.isMultiByte(src.getPixelFormat()))
                    throw new IllegalArgumentException(messages[1]);
                ResampleFilter filter = ResampleFilters.getFilter(method);
                // The filter constant from the chosen filter is passed together with it.
                ImageResampler resampler = new ImageResampler ( (int)rect.getWidth(), (int)rect.getHeight(), (int)dest.getWidth(), (int)dest.getHeight(), bpp, channels, filter, filter.getFilterConstant());
                resampler.processImage(dacc, pixelReader, getProgress(), this );
            }
            else
            {
                Resampler resampler = null;
                // Multi-byte formats take the 16-bit resampler variants below and the rest take
                // the 8-bit ones.
                boolean isDataShort = PixelFormatUtilities.isMultiByte(src.getPixelFormat());
                
            	switch (ResampleMethod.values()[method.ordinal()])
            	{
                case NEAREST_NEIGHBOR:
                    if (isDataShort)
                        resampler = new NearestNeighbor16Resampler(new NearestNeighborMap((int)rect.getWidth(), (int)rect.getHeight(), (int)dest.getWidth(), (int)dest.getHeight()));
                    else
                        resampler = new NearestNeighborResampler(new NearestNeighborMap((int)rect.getWidth(), (int)rect.getHeight(), (int)dest.getWidth(), (int)dest.getHeight()));
                    break;
                case AREA_AVERAGE:
                {
                    if (isDataShort)
                        resampler = new PixelAverageResampler( new ShortAreaAverager((int)rect.getWidth(), (int)rect.getHeight(), (int)dest.getWidth(), (int)dest.getHeight(), bpp, channels));
                    else
                        resampler = new ByteAverageResampler( new ByteAreaAverager((int)rect.getWidth(), (int)rect.getHeight(), (int)dest.getWidth(), (int)dest.getHeight(),  bpp, channels));
                    break;
                }
                case BICUBIC:
                {
                    if (isDataShort)
                        resampler = new Bicubic16Resampler(new ShortCubicTable((int)rect.getWidth(), (int)rect.getHeight(), (int)dest.getWidth(), (int)dest.getHeight(), bpp));
                    else
                        resampler = new Bicubic8Resampler(new ByteCubicTable((int)rect.getWidth(), (int)rect.getHeight(), (int)dest.getWidth(), (int)dest.getHeight(), bpp));
                    break;
                }
                case BILINEAR:
                {
                    if (isDataShort)
                        resampler = new Bilinear16Resampler(new ShortLinearTable((int)rect.getWidth(), (int)rect.getHeight(), (int)dest.getWidth(), (int)dest.getHeight(), bpp));
                    else
                        resampler = new Bilinear8Resampler(new ByteLinearTable((int)rect.getWidth(), (int)rect.getHeight(), (int)dest.getWidth(), (int)dest.getHeight(), bpp));
                    break;
                }
                default:
                    // Methods not handled above, and not filter functions, are rejected with the
                    // method name in the message.
                    throw new IncompatiblePixelFormatException(method.toString() + messages[2] + src.getPixelFormat().toString() + messages[3] );
                    
            	}
                
                ResampleHelpers.genericResample( dest.getHeight(), dest.getWidth(), resampler, pixelReader, dacc, bpp, channels, getProgress(), this);    
            }
        }
        finally
        {
            if (dacc != null) dacc.dispose();
            if (sacc != null) sacc.dispose();
        }
	}

    @Override
    protected AtalaImage performActualCommand(AtalaImage src, AtalaImage dst, Rectangle progressRect,
			AtomicReference<ImageResults> resultsRef)
	{
        AtalaImage source = src;
        AtalaImage dest = dst;
        ResampleMethod interpolation = this.method;
        // Copied and then corrected, so the stored sourceRect is never changed by a run.
        Rectangle rect = new Rectangle(this.sourceRect);

        //lets correct rect
        InternalImageUtilities.correctRect(src, rect);
        
        // DEFAULT is resolved into the local interpolation; this.method itself is not changed.
        if (this.method == ResampleMethod.DEFAULT)
        {
            //for index formats use nearest neighbor by default
            if ((source.getPixelFormat() == PixelFormat.PIXEL_8BPP_INDEXED || source.getPixelFormat() == PixelFormat.PIXEL_1BPP_INDEXED))
            {   
                interpolation = ResampleMethod.NEAREST_NEIGHBOR;
            }
            // area average only when shrinking in both directions
            else if (((int)this.destSize.getWidth() < (int)rect.getWidth()) && ((int)this.destSize.getHeight() < (int)rect.getHeight()))
            {
                if ( ((PixelFormatUtilities.isContinuous(source.getPixelFormat())) || (source.getPixelFormat() == PixelFormat.PIXEL_8BPP_INDEXED)))
                    interpolation = ResampleMethod.AREA_AVERAGE;
                else interpolation = ResampleMethod.BILINEAR;
            }
            else interpolation = ResampleMethod.BILINEAR;
        }
        // Dispatch goes by source format, not by method; each routine rejects methods it cannot
        // do.
        if (source.getPixelFormat() == PixelFormat.PIXEL_1BPP_INDEXED)
        {
            resampleNearestOrBilinear( source, dest, rect, interpolation);
        }
        else if (source.getPixelFormat() == PixelFormat.PIXEL_8BPP_INDEXED)
        {
            resampleIndexed( source, dest, rect, interpolation);
        }
        else
        {
        	resampleContinuous( source, dest, rect, interpolation);
        }
        
        // The resampled pixels are written into dst, and this method itself returns null.
        return null;
	}
}
