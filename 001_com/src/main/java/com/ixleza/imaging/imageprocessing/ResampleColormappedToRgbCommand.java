/*
 * Resamples a region of an 8-bit indexed image into a new 24-bit BGR image of a target size,
 * reading colors through the source palette. Constructors record the region, target size, method
 * and an optional maximum dimension. verifyProperties fills in a missing target height by fitting
 * the image's longer side to that maximum, and it rejects unsupported combinations.
 * constructFinalImage allocates the BGR output with the source resolution. performActualCommand
 * resolves DEFAULT to a concrete method, and then performResample acquires pixel accessors for
 * both images, dispatches to one of three helpers and disposes the accessors in a finally block.
 */
package com.ixleza.imaging.imageprocessing;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.Palette;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.internals.CachedPixelReader;
import com.ixleza.imaging.internals.InternalImageUtilities;
import com.ixleza.imaging.internals.resample.ImageResampler;
import com.ixleza.imaging.internals.resample.PaletteAreaAverager;
import com.ixleza.imaging.internals.resample.PaletteLinearTable;
import com.ixleza.imaging.internals.resample.ResampleFilter;
import com.ixleza.imaging.internals.resample.ResampleFilters;
import com.ixleza.imaging.internals.resample.ResampleHelpers;
import com.ixleza.imaging.internals.resample.RgbBilinearResampler;
import com.ixleza.imaging.internals.resample.TileAverageResampler;
import com.ixleza.imaging.memory.PixelAccessor;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.concurrent.atomic.AtomicReference;

public class ResampleColormappedToRgbCommand extends ImageCommand
{
	/**
	 * Source rectangle to read, copied from the caller's rectangle and passed to
	 * InternalImageUtilities.correctRect during verification.
	 */
	private Rectangle region;
	/**
	 * Output size; a height of 0 makes verifyProperties compute the size from targetDimension.
	 */
	private Dimension targetSize;
	private ResampleMethod method;
	/**
	 * Maximum length of the longer output side, used only when targetSize has zero height; 0
	 * unless a max-dimension constructor sets it.
	 */
	private int targetDimension;

    @Override
	public PixelFormat[] getSupportedPixelFormats() {
		return supportedFormats;
	}
	
    /**
     * Copies both arguments, so later changes to the caller's objects don't alter the command; a
     * null region or size throws.
     */
    public ResampleColormappedToRgbCommand(Rectangle srcRegion, Dimension dstSize, ResampleMethod method)
    {
    	if (srcRegion == null)
    		throw new IllegalArgumentException(stringTable[2]); 
    	if (dstSize == null)
    		throw new IllegalArgumentException(stringTable[3]);
    	
    	region = new Rectangle(srcRegion);
    	targetSize = new Dimension(dstSize);
    	this.method = method;
    	targetDimension = 0;
    }
    
    public ResampleColormappedToRgbCommand(Dimension dstSize, ResampleMethod method)
    {
        this(new Rectangle(0, 0, 0, 0), dstSize, method);
    }
    
    public ResampleColormappedToRgbCommand(ResampleMethod method)
    {
    	// Leaves targetSize at 0 by 0, so verifyProperties sizes the output from targetDimension.
    	this(new Rectangle(0, 0, 0, 0), new Dimension(0, 0), method);
    }
    
    public ResampleColormappedToRgbCommand(int maxDimension, ResampleMethod method)
    {
    	// Delegates first, so region and targetSize start at zero. A negative maximum throws here,
    	// while 0 passes here and is rejected in verifyProperties because it yields a zero side.
    	this(method);
    	if (maxDimension < 0)
    		throw new IllegalArgumentException(stringTable[1]); 
    	targetDimension = maxDimension;
    }
    
    public ResampleColormappedToRgbCommand(int maxDimension)
    {
    	this(maxDimension, ResampleMethod.DEFAULT);
    }
    
    public ResampleColormappedToRgbCommand()
    {
    	this(0, ResampleMethod.DEFAULT);
    }

    @Override
    protected void verifyProperties(AtalaImage srcImage)
    {
		InternalImageUtilities.correctRect(srcImage, region);
    	
    	// check region and size.
		if (method == ResampleMethod.AREA_AVERAGE) {
			// Tests the size as passed in; when the height is 0 the size is replaced below, and
			// the second check tests the computed size again.
			if ((int)targetSize.getWidth() > (int)region.getWidth() ||
					(int)targetSize.getHeight() > (int)region.getHeight())
				throw new IllegalArgumentException(stringTable[4]);
		}
		
		// no explicit height: fit the longer image side to the maximum dimension
		if (targetSize.getHeight() == 0.0) {
			Dimension bestDimension;
			// Fits against the whole image, not the region, and integer division rounds down: an
			// 800x600 image with targetDimension 400 gives 400x300 (400*600/800), a 600x800 image
			// gives 300x400, and a square image takes the else branch with both sides equal to
			// targetDimension.
			if (srcImage.getWidth() > srcImage.getHeight())
				bestDimension = new Dimension(targetDimension, 
        				(targetDimension * srcImage.getHeight())/srcImage.getWidth());
        	else
        		bestDimension = new Dimension((targetDimension * srcImage.getWidth())/srcImage.getHeight(), 
        				targetDimension);
					
			// A zero targetDimension, or a short side that rounds down to 0, throws; for example a
			// 1000x10 image with a maximum of 50 gives 50*10/1000 = 0.
			if (bestDimension.getWidth() > 0.0 && bestDimension.getHeight() > 0.0)
				targetSize = bestDimension;
			else
				throw new IllegalArgumentException(stringTable[6]);
		}

		// area averaging can only shrink the region.
		if (method == ResampleMethod.AREA_AVERAGE) {
			if ((int)region.getWidth() < (int)targetSize.getWidth() ||
					(int)region.getHeight() < (int)targetSize.getHeight())
				throw new IllegalArgumentException(stringTable[5]);
		}
		
		// These two methods are rejected only after sizing, so targetSize may already have been
		// replaced when this throws.
		if(method == ResampleMethod.NEAREST_NEIGHBOR || 
				method == ResampleMethod.BICUBIC)
			throw new IllegalArgumentException(stringTable[7]);
	}
	
    @Override
	protected AtalaImage constructFinalImage(AtalaImage srcImage)
	{		
		// The output is 24-bit BGR whatever the method, sized from targetSize, which
		// verifyProperties may have filled in.
		AtalaImage dstImage = new AtalaImage((int)targetSize.getWidth(), (int)targetSize.getHeight(), 
       			PixelFormat.PIXEL_24BPP_BGR);
		
    	// Builds a new Dpi from the source's x, y and units instead of reusing the source's
    	// resolution object.
    	dstImage.setResolution(new Dpi(srcImage.getResolution().getX(),
                srcImage.getResolution().getY(), srcImage.getResolution().getUnits()));
    	return dstImage;
	}
    
	private void resampleNearestNeighbor(AtalaImage srcImage, AtalaImage dstImage, Rectangle srcRect, 
    		PixelAccessor srcAccessor, PixelAccessor dstAccessor, ProgressEventHandler progress) {
    	
    	// When the source is taller than the output, the count is the whole number of source rows
    	// per output row plus one, so 1000 rows into 300 gives 1000/300+1 = 4; otherwise a fixed
    	// 16 is used. The other two helpers repeat this rule.
    	int chunkCount;
		if ((int)srcRect.getHeight() > dstImage.getHeight())
			chunkCount = (int)srcRect.getHeight()/dstImage.getHeight() + 1;
		else
			chunkCount = 16;
		// The reader is anchored at the region's top-left corner.
		CachedPixelReader cpr = new CachedPixelReader(srcAccessor, (int)srcRect.getMinX(), 
				(int)srcRect.getMinY(), 1, (int)1, chunkCount);
		Palette pal = srcImage.getPalette();
		// performResample sends AREA_AVERAGE here; a PaletteAreaAverager built from the palette
		// and both sizes is driven by TileAverageResampler through
		// ResampleHelpers.genericResample.
		PaletteAreaAverager averager = new PaletteAreaAverager((int)srcRect.getWidth(), (int)srcRect.getHeight(), 
				dstImage.getWidth(), dstImage.getHeight(), pal);
		
		TileAverageResampler resampler = new TileAverageResampler(averager);		
		ResampleHelpers.genericResample(dstImage.getHeight(), dstImage.getWidth(),
				resampler, cpr, dstAccessor, 3, 3, progress, this);
		
	}    
    
	private void resampleBicubic(AtalaImage srcImage, AtalaImage dstImage, Rectangle srcRect, 
    		PixelAccessor srcAccessor, PixelAccessor dstAccessor, ProgressEventHandler progress) {
		
		int chunkCount;
		if ((int)srcRect.getHeight() > dstImage.getHeight())
			chunkCount = (int)srcRect.getHeight()/dstImage.getHeight() + 1;
		else
			chunkCount = 16;
		CachedPixelReader cpr = new CachedPixelReader(srcAccessor, (int)srcRect.getMinX(), 
				(int)srcRect.getMinY(), 1, (int)1, chunkCount);
		Palette pal = srcImage.getPalette();
		// performResample sends BILINEAR here; a PaletteLinearTable built from the palette and
		// both sizes feeds an RgbBilinearResampler.
		PaletteLinearTable linearTable = new PaletteLinearTable((int)srcRect.getWidth(), (int)srcRect.getHeight(), 
				dstImage.getWidth(), dstImage.getHeight(), pal);
		
		RgbBilinearResampler resampler = new RgbBilinearResampler(linearTable);		
		ResampleHelpers.genericResample(dstImage.getHeight(), dstImage.getWidth(),
				resampler, cpr, dstAccessor, 3, 3, progress, this);
	}
    
    
	private void resampleWithFilter (ResampleMethod filterMethod, AtalaImage srcImage, AtalaImage dstImage, Rectangle srcRect, 
    		PixelAccessor srcAccessor, PixelAccessor dstAccessor, ProgressEventHandler progress) {
		
		int chunkCount;
		if ((int)srcRect.getHeight() > dstImage.getHeight())
			chunkCount = (int)srcRect.getHeight()/dstImage.getHeight() + 1;
		else
			chunkCount = 16;
		CachedPixelReader cpr = new CachedPixelReader(srcAccessor, (int)srcRect.getMinX(), 
				(int)srcRect.getMinY(), 1, (int)1, chunkCount);
		Palette pal = srcImage.getPalette();
    	// Any method other than BILINEAR, AREA_AVERAGE and DEFAULT arrives here, and
    	// verifyProperties rejects NEAREST_NEIGHBOR and BICUBIC. The filter's constant is handed
    	// to ImageResampler as its radius.
    	ResampleFilter filter = ResampleFilters.getFilter(filterMethod);
    	double filterRadius = filter.getFilterConstant();

    	ImageResampler resampler = new ImageResampler((int)srcRect.getWidth(), (int)srcRect.getHeight(), dstImage.getWidth(), dstImage.getHeight(), 3, 3, filter, filterRadius);
    	resampler.processImagePalettedToBgr(dstAccessor, cpr, 
    			progress, this, pal);
	}
	
	private void performResample(AtalaImage srcImage, AtalaImage dstImage, Rectangle srcRect,
			ResampleMethod filter, ProgressEventHandler progress)
	{
		PixelAccessor srcAccessor = null;
		PixelAccessor dstAccessor = null;		
		try
		{
			// The locals are named opposite to their images: srcAccessor comes from dstImage and
			// dstAccessor from srcImage. Each call below passes dstAccessor before srcAccessor, so
			// the helper's srcAccessor parameter receives the source image's accessor.
			srcAccessor = dstImage.getPixelMemory().acquirePixelAccessor();	
			dstAccessor = srcImage.getPixelMemory().acquirePixelAccessor(); 
        
			if (filter == ResampleMethod.BILINEAR)
				resampleBicubic(srcImage, dstImage, srcRect, dstAccessor, srcAccessor, progress);
			else if (filter == ResampleMethod.AREA_AVERAGE)
				resampleNearestNeighbor(srcImage, dstImage, srcRect, dstAccessor, srcAccessor, progress);
			else if (filter == ResampleMethod.DEFAULT)
				throw new IllegalArgumentException(stringTable[0]);
			else
				resampleWithFilter(filter, srcImage, dstImage, srcRect, dstAccessor, srcAccessor, progress);
		}
		finally
        {
			// Each accessor is disposed only if it was acquired, so a failure in the second
			// acquire still releases the first.
			if (srcAccessor != null)
				srcAccessor.dispose();
            if (dstAccessor != null)
            	dstAccessor.dispose();
        }
		
	}

    @Override
    protected AtalaImage performActualCommand(AtalaImage srcImage, AtalaImage dstImage,
            Rectangle cropRect, AtomicReference<ImageResults> results)
    {
    	// Sizes come from region rather than cropRect.
    	int width = (int)region.getWidth();
    	int height = (int)region.getHeight();
    	ResampleMethod choosenFilter = method;
		// The default method uses area averaging when shrinking in both
		// directions and bilinear interpolation otherwise.
		if (method == ResampleMethod.DEFAULT) {
			// Both sides must shrink strictly: an 800x600 region going to 400x300 uses
			// AREA_AVERAGE, while 800x600 going to 400x600 uses BILINEAR because the height does
			// not shrink.
			if ((int)targetSize.getWidth() < width && 
					(int)targetSize.getHeight() < height) {
				choosenFilter = ResampleMethod.AREA_AVERAGE;				
			} else {
				choosenFilter = ResampleMethod.BILINEAR;
			}
		}
		
		performResample(srcImage, dstImage, region, choosenFilter, getProgress());
		return null;
    }    
    
    private static PixelFormat[] supportedFormats;

	/**
	 * Messages for the IllegalArgumentExceptions thrown above, looked up by index.
	 */
	private static final String[] stringTable;
	static {
		// each string is stored with its characters XORed against a repeating five-value key
		String[] masked = { "", "", "", "", "", "", "", "" };
		String[] retVal = new String[masked.length];
		for (int currentIndex = 0; currentIndex < masked.length; currentIndex++) {
			char[] working = masked[currentIndex].toCharArray();
			for (int pos = 0; pos < working.length; pos++) {
				int key;
				switch (pos % 5) {
				case 0:
					key = 118;
					break;
				case 1:
					key = 38;
					break;
				case 2:
					key = 117;
					break;
				case 3:
					key = 108;
					break;
				default:
					key = 3;
					break;
				}
				working[pos] = (char) (working[pos] ^ key);
			}
			retVal[currentIndex] = new String(working).intern();
		}
		stringTable = retVal;
		
		// supported formats.
		supportedFormats = new PixelFormat[] {
			PixelFormat.PIXEL_8BPP_INDEXED,
		};
	}
}
