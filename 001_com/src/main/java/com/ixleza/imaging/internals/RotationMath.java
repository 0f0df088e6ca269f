package com.ixleza.imaging.internals;

import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.memory.PixelAccessor;
import com.ixleza.imaging.internals.RotateHelpers.Rotator;
import com.ixleza.imaging.internals.RotateHelpers.RotationMachine;
import com.ixleza.products.AtalaInternal;

/**
 * Internal math for rotation.
 */
@AtalaInternal
public class RotationMath {
    // table for quickly computing powers of 10
    private static double[] powersOfTen = {
        Math.pow(10, 0),
        Math.pow(10, 1),
        Math.pow(10, 2),
        Math.pow(10, 3),
        Math.pow(10, 4),
        Math.pow(10, 5),
        Math.pow(10, 6),
        Math.pow(10, 7),
        Math.pow(10, 8),
        Math.pow(10, 9),
        Math.pow(10, 10)
    };

	/**
	 * Truncate a number to places decimal places. 
	 * 
	 * @param places The number of decimal places to use
	 * @param d The number to truncate
	 * @return The truncated number
	 */
	private static double truncateToPlaces(int places, double d) {
		// places must lie in 0..10, the range of powersOfTen; any other value throws
		// ArrayIndexOutOfBoundsException. Math.floor rounds toward negative infinity, so negative
		// inputs move away from zero: -0.1234567891 at 9 places becomes -0.12345679.
		double pwr = powersOfTen[places];
		return Math.floor(d * pwr) / pwr;
	}

    /**
     * Convert from degrees to radians.
     * @param deg the degrees to convert
     * @return the radians that this represents
     */
    public static double degreesToRadians(double deg) {
        return deg * Math.PI/180;
    }

    /**
     * Convert from radians to degrees.
     * @param radians The radians to convert.
     * @return The degrees that this represents
     */
    public static double radiansToDegress(double radians) {
        return radians * 180 / Math.PI;
    }
    
	// epsilon to guard against accumulated rounding error in intFloor()
	private final static double intFloorEpsilon = 0.99999999999999;

    /**
     * Convert a double value to an integer, as floor() would.
     * 
     * Negative values are shifted down by an epsilon just under 1
     * before truncation; non-negative values are simply truncated.
     * 
     * @param num A double-precision value
     * @return the value, rounded down to an int
     */
    public static int intFloor(double num) {
        // Subtracting an epsilon just under 1 and then truncating toward zero gives floor for
        // negatives. -2.5 becomes -3.49999999999999 and truncates to -3, while -2.0 becomes
        // -2.99999999999999 and stays -2. A value less than about 1e-14 below a negative integer
        // is pulled up to that integer. As with any Java cast, values beyond the int range
        // saturate and NaN gives 0.
        if (num < 0)
            return (int)(num-intFloorEpsilon);
        else
            return (int)num;
    }
    
    /* Basic min / max functions */
    /**
     * Return the minimum of 3 numbers.
     * @param a An input int
     * @param b An input int
     * @param c An input int
     * @return The minimum value
     */
    public static int min3(int a, int b, int c) {
        return Math.min(c, Math.min(a, b));
    }
    
    /**
     * Return the minimum of 4 numbers.
     * @param a An input int
     * @param b An input int
     * @param c An input int
     * @param d An input int
     * @return The minimum value
     */
    public static int min4(int a, int b, int c, int d) {
        return Math.min(d, Math.min(c, Math.min(a, b)));
    }
    
    /**
     * Return the minimum of 3 numbers.
     * @param a An input double
     * @param b An input double
     * @param c An input double
     * @return The minimum value
     */
    public static double min3(double a, double b, double c) {
        return Math.min(c, Math.min(a, b));
    }
    
    /**
     * Return the minimum of 4 numbers.
     * @param a An input double
     * @param b An input double
     * @param c An input double
     * @param d An input double
     * @return The minimum value
     */
    public static double min4(double a, double b, double c, double d) {
        return Math.min(d, Math.min(c, Math.min(a, b)));
    }
    
    /**
     * Return the maximum of 3 numbers.
     * @param a An input int
     * @param b An input int
     * @param c An input int
     * @return The maximum value
     */
    public static int max3(int a, int b, int c) {
        return Math.max(c, Math.max(a, b));
    }

    /**
     * Return the maximum of 4 numbers.
     * @param a An input int
     * @param b An input int
     * @param c An input int
     * @param d An input int
     * @return The maximum value
     */
    public static int max4(int a, int b, int c, int d) {
        return Math.max(d, Math.max(c, Math.max(a, b)));
    }
    
    /**
     * Return the maximum of 3 numbers.
     * @param a An input double
     * @param b An input double
     * @param c An input double
     * @return The maximum value
     */
    public static double max3(double a, double b, double c) {
        return Math.max(c, Math.max(a, b));
    }

    /**
     * Return the maximum of 4 numbers.
     * @param a An input double
     * @param b An input double
     * @param c An input double
     * @param d An input double
     * @return The maximum value
     */
    public static double max4(double a, double b, double c, double d) {
    	return Math.max(d, Math.max(c, Math.max(a, b)));
    }

    /**
     * The interpolation used for bilinear interpolation, essentially the 
     * weighted average of the input values. 
     * 
     * @param a A value
     * @param x The weight to assign to a
     * @param b Another value
     * @param y The weight to assign to b
     * @return The weighted value
     */
    public static double bilin(int a, double x, int b, double y) {
        // The weights are not normalised here, so an average needs x + y = 1. For example, a = 10,
        // x = 0.25, b = 20 and y = 0.75 give 17.5.
        return (a*x) + (b*y);
    }


	// coefficients used in Cubic interpolation algorithm
    public static double coef1(double t) { return -t * (1-t) * (1-t); }
    /**
     * At t = 0 the weights are 0, 1, 0 and 0, so the second sample is returned unchanged.
     */
    public static double coef2(double t) { return 1 - 2*t*t + t*t*t; }
    public static double coef3(double t) { return t * (1 + t - t*t); }
    public static double coef4(double t) { return t*t * (1-t); }
    /**
     * coef1(t) + coef2(t) + coef3(t) + coef4b(t) is 1 for every t, so a constant input
     * interpolates to itself. coef4 is the negation of coef4b, so wherever coef4 is used its term
     * has to be subtracted to keep that sum. At t = 0.5 the four weights are -0.125, 0.625, 0.625
     * and -0.125.
     */
    public static double coef4b(double t) { return t*t * (t-1); }

    /**
     * Compute (x + y) * c.
     * 
     * @param x the location in this dimension
     * @param y the location in the other dimension
     * @param c the multiplier
     * @return the sum of x and y, multiplied by c
     */
	public static double sumprod(int x, int y, double c) {
		// x + y is added in int before widening, so the sum wraps if it passes Integer.MAX_VALUE.
		return (x + y) * c;
	}
	
    /**
     * Pre-compute sumprod() for every index from 0 to p - 1.
     *
     * @param p the number of values to compute
     * @param input The second addend passed to sumprod()
     * @param dimET The cos or sin of the rotation angle
     * @return an array of pre-computed coefficients
     */
    private static double[] sumprods(int p, int input, double dimET) {
        // Entry n is (n + input) * dimET, so p = 3, input = -1 and dimET = 0.5 give {-0.5, 0.0,
        // 0.5}. A p of 0 gives an empty array, and a negative p throws NegativeArraySizeException.
        double[] result = new double[p];
        for (int n = 0; n < p; ++n)
            result[n] = sumprod(n, input, dimET);
        return result;
    }
    
    /**
     * Normalize an angle between 0 and 360 degrees. 
     * 
     * @param a An angle in degrees
     * @return The reduced angle in degrees
     */
    public static double normalizeAngle(double a) {
        // Exactly 360 is not above 360 and comes back unchanged, so results lie in 0 to 360
        // inclusive: 720 gives 0 and -90 gives 270. Negative input is raised by one turn per pass,
        // so large negative angles take proportionally many passes. NaN is returned as is.
        if (a > 360.) {
            // normalize this angle between 0 and 360 degrees
            return a % 360.;
        } else {
            while (a < 0)
                a += 360.;
            return a;
        }
    }

    /**
     * Get the rotated image dimensions and bounding box. 
     * 
     * @param radians An angle measured in radians
     * @param srcWidth the width of the unrotated image.
     * @param srcHeight the height of the unrotated image.
     * @return 8-element array, as follows:
     * the width of the rotated output,
     * the height of the rotated output,
     * sin(theta), cos(theta),
     * and the minimum x, minimum y, maximum x and maximum y
     * of the rotated corners
     */
    public static double[] rotateDimensions(double radians, int srcWidth, int srcHeight) {
    	// The extents use the offset of the last pixel rather than the pixel count, so the corners
    	// sit on pixel centres; the +1 at neww and newh restores the count. For 100x50 at 90
    	// degrees: width 99, height 49, sin 1, cos 0, corners (-49, 0), (-49, 99) and (0, 99),
    	// giving a 50x100 output.
    	double width = srcWidth - 1;
    	double height = srcHeight - 1;
    	
    	// Dropping everything past nine places turns the tiny residue of Math.cos(PI/2) into
    	// exactly 0, so quarter turns give whole-number sizes. Because the cut is a floor, a tiny
    	// negative residue such as that of Math.cos(3*PI/2) becomes -1e-9.
    	double cos = truncateToPlaces(9, Math.cos(radians));
    	double sin = truncateToPlaces(9, Math.sin(radians));
    	
    	// x, y pairs of the three corners other than the origin, after rotation
		double[] corner1 = new double[] {-height*sin, 
										  height*cos};

		// This is the far corner (width, height) turned by x' = x cos - y sin, y' = x sin + y cos.
		// corner1 is (0, height) and corner3 is (width, 0) under the same formulas.
		double[] corner2 = new double[] {(width*cos  - height*sin),
										 (height*cos + width*sin)};
		
		double[] corner3 = new double[] {width*cos,
			      						 width*sin};
		
		// corners after rotation - these are the new corners, represented in the 
		// coordinate system of the source image. 
		double minx = min4(0, corner1[0], corner2[0], corner3[0]);
		// The 0 stands for the origin corner, which the rotation leaves in place.
		double miny = min4(0, corner1[1], corner2[1], corner3[1]);
		double maxx = max4(0, corner1[0], corner2[0], corner3[0]);
		double maxy = max4(0, corner1[1], corner2[1], corner3[1]);
		double boxh = maxy-miny;
		double boxw = maxx-minx;

		// These sizes are not rounded; at 45 degrees they are fractional.
		double neww  = boxw+1;
		double newh  = boxh+1;
		
		return new double[] { neww, newh, sin, cos, 
				minx, miny, maxx, maxy };
	}
	
	/** 
	 * Reverse an array of rows or columns, swapping each with the one 
	 * from the last index, up to the middle of the array. 
	 * 
	 * This is a general purpose function that can reverse either a row or 
	 * a column of PIXELS - it does not deal with BITS. 
	 * 
	 * @param tmp temporary storage used to hold a single pixel
	 * @param numberOfBytesPerPixel the number of bytes per pixel 
	 * (e.g., 3 for RGB8, or 1 for byte-based Gray)
	 * @param rowOrCol a 1d array representing an entire row or column of the image
	 * @param length The length of rowOrCol in pixels
	 * @return rowOrCol, reversed in place
	 */
	public static byte[] reverse(byte[] tmp, int numberOfBytesPerPixel, byte[] rowOrCol, int length) {
		// The single-byte path swaps in place and never reads tmp, so tmp may be null. For wider
		// pixels, tmp needs at least numberOfBytesPerPixel bytes. A length of 0 or 1 leaves the
		// array unchanged, and an odd length leaves the middle pixel in place.
		if (numberOfBytesPerPixel == 1) {
			int right = length-1;
			int left = 0;
			while (left < right) {
				byte x = rowOrCol[left];
				rowOrCol[left] = rowOrCol[right];
				rowOrCol[right] = x;
				++left;
				--right;
			}
		} else {
			// right is the byte offset of the last pixel. With a length of 4 and 3 bytes per pixel
			// it starts at 9, so the pixels at 0 and 9 are swapped, then those at 3 and 6. Bytes
			// past length * numberOfBytesPerPixel are never moved.
			int right = (length-1)*numberOfBytesPerPixel;
			int left = 0;
			while (left < right) {
				System.arraycopy(rowOrCol, left, tmp, 0, numberOfBytesPerPixel);
				System.arraycopy(rowOrCol, right, rowOrCol, left, numberOfBytesPerPixel);
				System.arraycopy(tmp, 0, rowOrCol, right, numberOfBytesPerPixel);
				left += numberOfBytesPerPixel;
				right -= numberOfBytesPerPixel;
			}
		}
		return rowOrCol;
	}

	/**
	 * Reverse a row or column of 1-bit pixels, swapping each with the one from the last 
	 * index, up to the middle of the array.  
	 * 
	 * @param bits The bits to operate on
	 * @param length The length of the bits array, in bits
	 * @return bits
	 */
	public static byte[] reverse1Bit(byte[] bits, int length) {
		// Only bits 0 to length - 1 move; any padding bits after them in the last byte stay in
		// place.
		int end = length-1, start = 0;
		while (start < end) {
			boolean tmp = ColorConversions.getBitBoolInRow(bits, start);
			ColorConversions.setBitInRow(bits, start, ColorConversions.getBitBoolInRow(bits, end));
			ColorConversions.setBitInRow(bits, end, tmp);
			++start;
			--end;
		}
		return bits;
	}
	
	/**
	 * Rotate an image with whole bytes per pixel by 90 degrees. 
	 * 
	 * @param raw The raster containing the source image
	 * @param rotRaw the raster receiving the rotated image
	 * @param bpp bytes per pixel
	 * @param srcHeight The number of pixels in each source row
	 * @param progressHandler A progress handler which may have provided
	 * a ProgressEventHandler, eg to call back to calling user interface
	 * and update a progress bar.
	 */
	public static void rotate90(PixelAccessor raw, PixelAccessor rotRaw,
			int bpp, int srcHeight, ProgressEventHandler progressHandler,
			Object userState) {
		// srcHeight is used as the number of pixels in each source row. Source row r goes to
		// destination column rows - 1 - r, scaled by bpp into a byte offset, so the first source
		// row lands in the last column.
		int wtb = bpp * srcHeight;
		byte[] row = new byte[wtb];
		int rows = raw.getHeight();
		int rr = rows-1;
		for (int r = 0; r < rows; ++r, --rr) {
			raw.getReadOnlyScanlineSection(r, 0, row, 0, row.length);
			rotRaw.writeColumn(rr*bpp, row, 0, bpp);
			// A true result ends the rotation at once, leaving the remaining rows of rotRaw
			// unwritten.
			if (ProgressHelper.makeProgress(progressHandler, userState, r, rows)) 
				return;
		}
	}

	/**
	 * Rotate an image with whole bytes per pixel by 180 degrees. 
	 * 
	 * @param raw The raster containing the source image
	 * @param rotRaw the raster receiving the rotated image
	 * @param bpp bytes per pixel
	 * @param srcWidth The width of the source image
	 * @param progressHandler A progress handler which may have provided
	 * a ProgressEventHandler, eg to call back to calling user interface
	 * and update a progress bar.
	 */
	public static void rotate180(PixelAccessor raw, PixelAccessor rotRaw,
			int bpp, int srcWidth, ProgressEventHandler progressHandler,
			Object userState) {
		int rows = raw.getHeight();
		byte[] row = new byte[srcWidth*bpp];
		byte[] tmp = new byte[bpp];
		// iterate, writing one row at a time, and reversing pixels in that row
		// and reading rows in the reverse order
		int rr = rows - 1;
		for (int r = 0; r < rows; ++r, --rr) {
			raw.getReadOnlyScanlineSection(r, 0, row, 0, row.length);
			// Each row is reversed in the shared buffer and written to the mirrored row, so pixel
			// x of row r ends at pixel srcWidth - 1 - x of row rows - 1 - r.
			rotRaw.writeToScanline(rr, 0, reverse(tmp, bpp, row, srcWidth), 0, row.length);
			if (ProgressHelper.makeProgress(progressHandler, userState, r, rows)) 
				return;
		}
	}

	/**
	 * Rotate an image with whole bytes per pixel by 270 degrees. 
	 * 
	 * @param raw The raster containing the source image
	 * @param rotRaw the raster receiving the rotated image
	 * @param bpp bytes per pixel
	 * @param srcWidth The width of the source image
	 * @param progressHandler A progress handler which may have provided
	 * a ProgressEventHandler, eg to call back to calling user interface
	 * and update a progress bar.
	 */
	public static void rotate270(PixelAccessor raw, PixelAccessor rotRaw, 
			int bpp, int srcWidth, ProgressEventHandler progressHandler,
			Object userState) {
		byte[] row = new byte[bpp*srcWidth];
		byte[] tmp = new byte[bpp];
		int rows = raw.getHeight();
		int rr = 0;
		for (int r = 0; r < rows; ++r, ++rr) {
			raw.getReadOnlyScanlineSection(r, 0, row, 0, row.length);
			// Source row r goes to column r reversed, so the last source pixel of each row is
			// written first.
			rotRaw.writeColumn(rr*bpp, reverse(tmp, bpp, row, srcWidth), 0, bpp);
			if (ProgressHelper.makeProgress(progressHandler, userState, r, rows)) 
				return;
		}
	}

	/**
	 * Read 8 scanlines into the "rows" param, skipping rows above the image.
	 * 
	 * @param raw the raster containing the 1-bit image
	 * @param startRow the first row in the list of 8 to read
	 * @param rows a place to store the output bits
	 */
	private static void loadEightScanlines(PixelAccessor raw, int startRow, byte[][] rows) {
		// Rows above row 0 are skipped, so rows[i] keeps whatever the previous call left in it.
		// For a height of 10, the block starting at -6 refreshes only rows[6] and rows[7], which
		// receive source rows 0 and 1.
		for (int i = 0; i < 8; ++i, ++startRow) {
			if (startRow < 0) continue;
			raw.getReadOnlyScanline(startRow, rows[i]);
		}
	}
	
	/**
	 * Pack the bit at each column of 8 scanlines into one byte per column,
	 * with source[7] in the highest bit and source[0] in the lowest.
	 *  
	 * @param colCount The number of columns to process
	 * @param source The 8 scanlines previously filled via loadEightScanlines()
	 * @param dest Where to store packed bits, one byte per column
	 */
	private static void packBits(int colCount, byte[][] source, byte[] dest) {
		for (int column = 0; column < colCount; ++column) {
			dest[column] = (byte)((ColorConversions.getBitInRow(source[7], column) << 7) 
					| (ColorConversions.getBitInRow(source[6], column) << 6)
					| (ColorConversions.getBitInRow(source[5], column) << 5)
					| (ColorConversions.getBitInRow(source[4], column) << 4)
					| (ColorConversions.getBitInRow(source[3], column) << 3)
					| (ColorConversions.getBitInRow(source[2], column) << 2)
					| (ColorConversions.getBitInRow(source[1], column) << 1)
					| (ColorConversions.getBitInRow(source[0], column)));
		}
	}
	
	/**
	 * Rotate the bits in a 1-bit-per-pixel image by 90 degrees. 
	 * 
	 * @param raw The raster containing the source image
	 * @param rotRaw the raster receiving the rotated image
	 * @param bitsPerPixel bits per pixel, unused
	 * @param srcWidth The width of the source image
	 * @param progressHandler A progress handler which may have provided
	 * a ProgressEventHandler, eg to call back to calling user interface
	 * and update a progress bar.
	 */
	public static void rotate1Bit90(
			PixelAccessor raw, 
			PixelAccessor rotRaw, 
			int bitsPerPixel,
			int srcWidth, 
			ProgressEventHandler progressHandler,
			Object userState) {
		int rotatedImageByteWidth = rotRaw.getHeight();

		// initialize the buffers for which we'll read the bits to pack
		byte[][] rows = new byte[8][raw.getRowStride()];
		// packBits fills srcWidth entries, so col, sized from the destination height, must hold at
		// least srcWidth bytes.
		byte[] col = new byte[rotatedImageByteWidth];
		int srcHeight = raw.getHeight();
		// Blocks of 8 source rows are taken from the bottom up, and the block at r becomes byte
		// column r >> 3 of the destination. The loop runs while startAt > -8 so that a partial top
		// block is still written. For a height of 10, the blocks start at 2 and then at -6.
		for (int startAt = srcHeight-8, r = 0; startAt > -8; startAt -= 8, r += 8) {
			// fill 8 scanlines
			loadEightScanlines(raw, startAt, rows);
			
			// squeeze bits from those 8 scanlines into 1 byte apiece in 
			// col[] so we can write 8 pixels at a time to the output
			packBits(srcWidth, rows, col);

			rotRaw.writeColumn(r>>3, col, 0, 1);
			if (ProgressHelper.makeProgress(progressHandler, userState, r, srcHeight)) 
				return;
		}
	}

	/**
	 * Read 8 scanlines into the "rows" param, skipping rows below the image.
	 * 
	 * @param raw the raster containing the 1-bit image
	 * @param startRow the first row in the list of 8 to read
	 * @param rows a place to store the output bits
	 */
	private static void loadEightScanlinesBounded(PixelAccessor raw, int startRow, byte[][] rows) {
		int rowsPerByte = 8;
		for (int i = 0; i < rowsPerByte; ++i, ++startRow) {
			// Rows at or past the height are skipped and keep the previous call's contents, so a
			// partial last block refreshes only its low slots.
			if (startRow < raw.getHeight())
				raw.getReadOnlyScanline(startRow, rows[i]);
		}
	}

	/**
	 * Pack the bit at each column of 8 scanlines into one byte per column,
	 * with source[0] in the highest bit and source[7] in the lowest.
	 *  
	 * @param colCount The number of columns to process
	 * @param source The 8 scanlines previously filled via loadEightScanlinesBounded()
	 * @param dest Where to store packed bits, one byte per column
	 */
	private static void packBitsReversed(int colCount, byte[][] source, byte[] dest) {
		for (int column = 0; column < colCount; ++column) {
			dest[column] = (byte)((ColorConversions.getBitInRow(source[0], column) << 7) 
					| (ColorConversions.getBitInRow(source[1], column) << 6)
					| (ColorConversions.getBitInRow(source[2], column) << 5)
					| (ColorConversions.getBitInRow(source[3], column) << 4)
					| (ColorConversions.getBitInRow(source[4], column) << 3)
					| (ColorConversions.getBitInRow(source[5], column) << 2)
					| (ColorConversions.getBitInRow(source[6], column) << 1)
					| (ColorConversions.getBitInRow(source[7], column)));
		}
	}
	
    /**
	 * Rotate the bits in a 1-bit-per-pixel image by 270 degrees. 
	 * 
	 * @param raw The raster containing the source image
	 * @param rotRaw the raster receiving the rotated image
	 * @param bitsPerPixel bits per pixel, unused
	 * @param srcWidth The width of the source image
	 * @param progressHandler A progress handler which may have provided
	 * a ProgressEventHandler, eg to call back to calling user interface
	 * and update a progress bar.
	 */
	public static void rotate1Bit270(PixelAccessor raw, 
			PixelAccessor rotRaw, 
			int bitsPerPixel,
			int srcWidth, 
			ProgressEventHandler progressHandler,
			Object userState) {
		int destHeight = rotRaw.getHeight();

		// initialize the buffers for which we'll read the bits to pack
		byte[][] rows = new byte[8][raw.getRowStride()]; 
		byte[] col = new byte[destHeight];
		int modHeight = raw.getHeight();
		// Blocks of 8 source rows run top down, and packBitsReversed puts the top row of each
		// block in the high bit. Reversing col then writes the last source column first. For a
		// height of 10, the blocks start at 0 and 8.
		for (int startAt = 0, r = 0; startAt < modHeight; startAt += 8, r += 8) {
			// fill 8 scanlines
			loadEightScanlinesBounded(raw, startAt, rows);
			
			// squeeze bits from those 8 scanlines into 1 byte apiece 
			// in col[] so we can write 8 pixels at a time to the output
			packBitsReversed(srcWidth, rows, col);
			
			if (ProgressHelper.makeProgress(progressHandler, userState, startAt, modHeight)) 
				return;

			// With 1 byte per pixel, reverse() never touches tmp, so null is accepted here.
			rotRaw.writeColumn(r>>3, reverse(null, 1, col, col.length), 0, 1);
			if (ProgressHelper.makeProgress(progressHandler, userState, startAt, modHeight)) 
				return;
		}
	}
	
	/**
	 * Rotate the bits in a 1-bit-per-pixel image by 180 degrees. 
	 * 
	 * @param raw The raster containing the source image
	 * @param rotRaw the raster receiving the rotated image
	 * @param bitsPerPixel bits per pixel, unused
	 * @param srcWidth The width of the source image
	 * @param progressHandler A progress handler which may have provided
	 * a ProgressEventHandler, eg to call back to calling user interface
	 * and update a progress bar.
	 */
	public static void rotate1Bit180(PixelAccessor raw, 
			PixelAccessor rotRaw, 
			int bitsPerPixel, 
			int srcWidth, 
			ProgressEventHandler progressHandler,
			Object userState) {
		// iterate, writing one row at a time, and reversing pixels in that row
		// and reading rows in the reverse order
		byte[] row = new byte[rotRaw.getRowStride()];
		int rows = raw.getHeight();
		int rr = rows-1;
		for (int r = 0; r < rows; ++r, --rr) {
			// row is sized by the destination stride but filled from the source, so both rasters
			// must share a row stride. Only srcWidth bits are reversed, yet all row.length bytes
			// are written.
			raw.getReadOnlyScanline(r, row);
			rotRaw.writeToScanline(rr, 0, reverse1Bit(row, srcWidth), 0, row.length);
			if (ProgressHelper.makeProgress(progressHandler, userState, r, rows))
				return;
		}
	}

	/**
	 * Decide if an angle can be rotated by our fast methods. 
	 * 
	 * @param angle an angle in degrees
	 * @return true if the angle is a multiple of 90 degrees
	 */
	public static boolean isQuickRotate(double angle) {
		// Negative multiples pass as well, because -90 % 90 is -0.0, which equals 0.0. NaN and the
		// infinities give false.
		return ((angle % 90.) == 0.);
	}

    /**
     * General case for rotation, anything that's not a special case.
     * 
     * @param destHeight the height of the rotated image
     * @param destWidth the width of the rotated image
     * @param rotRaw the raster receiving the rotated image
     */
    public static void rotateGeneral(int destHeight, int destWidth, 
            PixelAccessor rotRaw, Rotator rotator, JPixelGetterBackground background,
            RotationMachine machine, ProgressEventHandler progressHandler, Object progressState) {
        // Every destination pixel is visited once, row by row. The progress check runs only
        // between rows, so a stop always falls on a row boundary.
        for (int y = 0; y < destHeight; ++y) {
            byte[] row = rotRaw.acquireScanline(y);
            for (int x = 0; x < destWidth; ++x) {
                rotator.rotate(background, row, x, y, machine);
            }
            if (ProgressHelper.makeProgress(progressHandler, progressState, y, destHeight))
                return;
        }
    }
    
    /**
     * Package-level access to sumprods().
     * 
     * @param p The number of coefficients to compute
     * @param input The second addend passed to sumprod()
     * @param dimET One normalized portion, either sin or cos
     * @return An array of sumprods values
     */
    static double[] computeSumprods(int p, int input, double dimET) {
        return sumprods(p, input, dimET);
    }
}
