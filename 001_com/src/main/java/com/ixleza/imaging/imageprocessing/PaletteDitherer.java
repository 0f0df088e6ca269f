/*
 * Maps BGR pixel rows onto a fixed palette, either by plain nearest-color matching or by error
 * diffusion in a serpentine scan. Each pixel's clamped quantization error is spread to its
 * unvisited neighbours. dither keeps two padded error rows and swaps them for each scanline: one
 * holds error carried into the current row, the other collects error for the next. Pixel accessors
 * are released in finally blocks, including when progress reporting ends the loop early.
 */
package com.ixleza.imaging.imageprocessing;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.Palette;
import com.ixleza.imaging.PixelFormatUtilities;
import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.internals.ColorConversions;
import com.ixleza.imaging.internals.ImageHelper;
import com.ixleza.imaging.internals.PaletteMatcher;
import com.ixleza.imaging.internals.ProgressHelper;
import com.ixleza.imaging.memory.PixelAccessor;

class PaletteDitherer {
    private Palette m_palette;
	ProgressEventHandler progress;
	PaletteMatcher matcher;
	private ErrorClamp clamp;
	
    /**
     * Keeps a channel value plus its carried error within 0 to 255 before matching.
     */
    private static final int clampByte(int i)
    {
        if (i < 0)
            return 0;
        if (i > 255)
            return 255;
        return i;
    }

	public PaletteDitherer(Palette palette, int threshold, int dither,
			ProgressEventHandler peh) {
		m_palette = palette;
		progress = peh;
		// The matcher is built with the palette, the caller's threshold and a fixed 32768.
		matcher = new PaletteMatcher(palette, threshold, (int)32768);
		// The dither argument becomes the symmetric bound applied to each channel's error before
		// it is spread.
		clamp = new ErrorClamp(this, dither);
	}
	
	private int[][] newErrorRow(int length)
	{
		// Each entry holds three accumulated channel errors, in blue, green, red order.
		int[][] result = new int[length][3];
		return result;
	}
	
	private void clearErrorRow(int[][] row)
	{
        for (int[] e : row)
        {
            e[2] = 0;
            e[1] = 0;
            e[0] = 0;
        }
	}
	
	private void swapErrorRows(int[][][] rows)
	{
		int[][] temp = rows[0];
		rows[0] = rows[1];
		rows[1] = temp;
	}
	
	/**
	 * Accumulated errors carry weights of 2, 4, 6 and 8, so dividing by 16 with rounding brings
	 * them back toward pixel scale. For example, 40 gives 3. Because the shift is arithmetic, -9
	 * gives -1.
	 */
	private static int scaleDown(int i)
	{
		return (i + 0x08) >> 4;
	}

	private static int[] scaleRgb(int[] src)
	{
        int[] result = new int[] { scaleDown(src[0]), scaleDown(src[1]), scaleDown(src[2]) };
		return result;
	}
	
    /**
     * Walks one row from fromIx toward toIx, which excludes toIx. forwardError supplies each
     * pixel's incoming error and also receives a share for the next pixel in the same row.
     * backError collects shares for the row below. Entry x+1 belongs to pixel x, so the neighbours
     * at x-1 and x+1 fit inside the padded row.
     */
    private void ditherRow(
			int fromIx, int toIx, int step,
			byte[] srcRow, byte[] dstRow,
			int[][] forwardError, int[][] backError, int bytesPerPixel)
    {
	    for(int x = fromIx; x != toIx; x += step)
	    {
            int[] bgrsA = ColorConversions.bgrInts(srcRow, x, bytesPerPixel);

            // The pixel's carried error is scaled down, added to its own channels, and clamped to
            // the byte range.
            int[] errA = scaleRgb(forwardError[x + 1]);
            int errB = clampByte(errA[0] + bgrsA[0]);
            int errG = clampByte(errA[1] + bgrsA[1]);
            int errR = clampByte(errA[2] + bgrsA[2]);

		    // match the color
		    int match = matcher.matchColor(new Color(errR, errG, errB));

		    // set the result
		    dstRow[x] = (byte)match;

		    // finally propagate the quantization error
            Color rgb = m_palette.getEntry(match);
		    // The error is measured between the adjusted color and the chosen palette color, then
		    // clamped by ErrorClamp.
		    int errorB = clamp.clamp(errB - rgb.getB());
		    int errorG = clamp.clamp(errG - rgb.getG());
		    int errorR = clamp.clamp(errR - rgb.getR());
            // The pixel behind in scan order gets weight 2 in the next row, the pixel directly
            // below gets 6, and the pixel ahead gets 4 there and 8 in the current row.
            int eindx = (x+1)-step;
            backError[eindx][0] += errorB*2;
            backError[eindx][1] += errorG*2;
            backError[eindx][2] += errorR*2;
            eindx = (x + 1)+step;
		    backError[eindx][0] += errorB * 4;
		    backError[eindx][1] += errorG * 4;
		    backError[eindx][2] += errorR * 4;
            eindx = (x+1);
            backError[eindx][0] += errorB * 6;
            backError[eindx][1] += errorG * 6;
            backError[eindx][2] += errorR * 6;
            eindx = (x+1)+step;
            forwardError[eindx][0] += errorB * 8;
            forwardError[eindx][1] += errorG * 8;
            forwardError[eindx][2] += errorR * 8;
	    }
    }

    /**
     * Even rows step forward and odd rows step backward.
     */
    private static int[] directions = new int[] { 1, -1 };

	/**
	 * Error-diffuses source into target one scanline at a time, writing one palette index byte per
	 * pixel.
	 */
	public void dither(AtalaImage source, AtalaImage target)
	{
		// The target palette receives this ditherer's colors before any index is written.
		ImageHelper.copyPalette(m_palette, target.getPalette(), m_palette.getColors());
		PixelAccessor dst = null;
		PixelAccessor src = null;
        try
        {
		    dst = target.getPixelMemory().acquirePixelAccessor();
		    src = source.getPixelMemory().acquirePixelAccessor();
		
	        byte[] srcRow = new byte[src.getRowStride()];
	        // Only the whole bytes per pixel are used, so the source is expected to have at least
	        // 8 bits per pixel.
	        int bytesPerPixel = PixelFormatUtilities.bitsPerPixel(source.getPixelFormat()) / 8;
	
	        // For width 5, even rows run from 0 up to 5 exclusive, and odd rows from 4 down to -1
	        // exclusive.
	        int[] startA = new int[] { 0, source.getWidth() - 1 };
            int[] endA = new int[] { source.getWidth(), -1 };
            int[][][] pErrA = new int[2][][];
            // Each row has two extra entries so that index x+1±1 stays in bounds at both edges.
            pErrA[0] = newErrorRow(source.getWidth() + 2);
            pErrA[1] = newErrorRow(source.getWidth() + 2);
	
	        for (int y = 0; y < source.getHeight(); y++)
	        {
		        // get the row
	            src.getReadOnlyScanline(y, srcRow);
                // Destination rows are taken in order, one per source row, so this call must stay
                // in step with y.
                byte[] dstRow = dst.acquireNextScanline();
		
		        boolean isNotEven = ((y & 1) != 0);
    		
		        // figure out direction, start and end
		        int step = directions[isNotEven ? 1 : 0];
		        int start = startA[isNotEven ? 1 : 0];
		        int end = endA[isNotEven ? 1 : 0];
		        // clear out the backward error
                clearErrorRow(pErrA[0]);
                swapErrorRows(pErrA);
    			
		        ditherRow(start, end, step, srcRow, dstRow,
                    pErrA[0], pErrA[1], bytesPerPixel);

                // A true result stops dithering early; the finally block still disposes both
                // accessors.
                if (ProgressHelper.makeProgress(progress, this, y, source.getHeight()))
                    return;
        
	        }
        } finally 
        {
            if (dst != null)
                dst.dispose();
            if (src != null)
                src.dispose();
        }
	}
	
	/**
	 * Maps each source pixel to the closest palette entry with no error diffusion, writing one
	 * index byte per pixel.
	 */
	public void nearestNeighbor(AtalaImage source, AtalaImage target)
	{
		ImageHelper.copyPalette(m_palette, target.getPalette(), m_palette.getColors());
		PixelAccessor dst = null;
		PixelAccessor src = null;
	    try
	    {
		    dst = target.getPixelMemory().acquirePixelAccessor();
		    src = source.getPixelMemory().acquirePixelAccessor();
		
	        byte[] srcRow = new byte[src.getRowStride()];
	        byte[] dstRow = null;
			int bytesPerPixel = PixelFormatUtilities.bitsPerPixel(source.getPixelFormat()) / 8;
			
		    for (int y = 0; y < (int)source.getHeight(); y++)
		    {
			    // get the row
			    src.getReadOnlyScanline(y, srcRow);
			    dstRow = dst.acquireNextScanline();
	
			    for (int x = 0; x < source.getWidth(); x++)
			    {
			    	int[] bgr = ColorConversions.bgrInts(srcRow, x, bytesPerPixel);


                    // bgrInts returns the channels in blue, green, red order, so they are reversed
                    // into Color's red, green, blue order.
                    int match = matcher.matchColor(new Color(bgr[2],bgr[1],bgr[0]));
				    dstRow[x] = (byte)match;
			    }
		    }
	    } finally {
	    	if (dst != null)
	    		dst.dispose();
	    	if (src != null)
	    		src.dispose();
	    }
	}
}
