/*
 * Converts an AtalaImage to another pixel format and returns a new image.
 * lowLevelChangePixelFormat tries four routes in order: a colour profile transform when the source
 * and target profiles differ; two steps through the format that intermediateFormat picks, each
 * step a recursive call; quantizing 8-bit-per-channel colour into a palette; or a RowTransformer
 * run over every row by changeRows. makeTransformer chooses that transformer from the source and
 * target formats of continuous tone images. makePaletteTransformer chooses it for indexed sources,
 * from tables built from the source palette. The static table helpers at the end write one table
 * entry per pixel for 1, 4 or 8-bit indexes.
 */
package com.ixleza.imaging;

import com.ixleza.imaging.colormanagement.ColorProfile;
import com.ixleza.imaging.colormanagement.ColorTransformFactory;
import com.ixleza.imaging.internals.ColorConversions;
import com.ixleza.imaging.internals.ImageHelper;
import com.ixleza.imaging.memory.PixelAccessor;

/**
 * Changes the pixel format of images by choosing the row transform for each source and target format.
 * 24 and 32-bit colour is reduced to a palette by quantizing it; the other formats reach a palette,
 * and gray with alpha reaches 48-bit colour and CMYK, through an intermediate format.
 */
class AtalaPixelFormatChanger extends PixelFormatChanger
{
	// the largest error, per channel, that the Floyd-Steinberg dithering of a palette reduction spreads
	private static final int maxDitherError = 255;

	@Override
	protected AtalaImage lowLevelChangePixelFormat(AtalaImage image, PixelFormat pixelFormat, ColorProfile colorProfile)
	{
		// The profiles are compared by reference, so two distinct but equal profile objects still
		// take the transform. That transform then does the whole conversion, pixel format
		// included, and none of the routes below run.
		if (colorProfile != null && image.getColorProfile() != null && colorProfile != image.getColorProfile())
			return ColorTransformFactory.getInstance().make(image.getColorProfile(), colorProfile).convertColorSpace(image, pixelFormat);
		// Example: 16-bit gray to 4-bit indexed gives 24-bit BGR here. The first call then
		// converts gray to BGR by a row transform, and the second call quantizes the BGR image.
		PixelFormat intermediate = intermediateFormat(image.getPixelFormat(), pixelFormat);
		if (intermediate != null)
		{
			AtalaImage temporary = lowLevelChangePixelFormat(image, intermediate, colorProfile);
			// The temporary image is freed whether the second step returns or throws.
			try
			{
				return lowLevelChangePixelFormat(temporary, pixelFormat, colorProfile);
			}
			finally
			{
				temporary.dispose();
			}
		}

		// Every indexed target taken from 24 or 32-bit colour comes here, because
		// intermediateFormat returns null for these sources. The quantizer is always asked for
		// 8-bit indexes. The other indexed formats are then produced from that result by
		// packImageToPalette.
		if (PixelFormatUtilities.isColorMapped(pixelFormat) && isEightBitColor(image.getPixelFormat()))
		{
			AtalaImage indexed = ImageHelper.quantizeToPalette(image, pixelFormat, maxDitherError);
			if (pixelFormat == PixelFormat.PIXEL_8BPP_INDEXED)
				return indexed;
			return ImageHelper.packImageToPalette(pixelFormat, true, indexed);
		}

		// The new image starts with zero pixels. An indexed format also gets the gray ramp
		// palette, and makePaletteTransformer maps indexes into that palette.
		AtalaImage result = new AtalaImage(image.getWidth(), image.getHeight(), pixelFormat);
		// Indexed sources are read through their palette. All other sources are handled by format
		// pair.
		RowTransformer transformer = PixelFormatUtilities.isColorMapped(image.getPixelFormat())
			? makePaletteTransformer(image, result)
			: makeTransformer(image.getPixelFormat(), pixelFormat);
		// A null transformer means the pair has no conversion here. The allocated result is freed
		// before the exception so its pixel memory is not left held.
		if (transformer == null)
		{
			result.dispose();
			throw new IncompatiblePixelFormatException(image.getPixelFormat() + " -> " + pixelFormat);
		}
		changeRows(image, result, transformer);
		return result;
	}

	/**
	 * These are the formats quantizeToPalette is given directly, and the ones intermediateFormat
	 * never routes through another format.
	 */
	private static boolean isEightBitColor(PixelFormat pixelFormat)
	{
		return pixelFormat == PixelFormat.PIXEL_24BPP_BGR
			|| pixelFormat == PixelFormat.PIXEL_32BPP_BGR
			|| pixelFormat == PixelFormat.PIXEL_32BPP_BGRA;
	}

	/**
	 * @return the format a conversion passes through, or null when a row transform or the
	 * quantizer converts directly
	 */
	private static PixelFormat intermediateFormat(PixelFormat source, PixelFormat target)
	{
		// For continuous targets, only gray with alpha to 48-bit BGR or to CMYK needs a step.
		// makeTransformer has no gray-alpha case for those two targets, so a direct call would get
		// null.
		if (!PixelFormatUtilities.isColorMapped(target))
		{
			if (source == PixelFormat.PIXEL_16BPP_GRAYSCALE_ALPHA
				&& (target == PixelFormat.PIXEL_48BPP_BGR || target == PixelFormat.PIXEL_32BPP_CMYK))
				return PixelFormat.PIXEL_8BPP_GRAYSCALE;
			return null;
		}

		if (isEightBitColor(source))
			return null;

		// An 8-bit indexed target is reached directly from 1 and 4-bit indexed sources, through
		// the palette transformers, and from 8-bit gray, through the identity table. 16-bit gray
		// and gray with alpha are first reduced to 8-bit gray.
		if (target == PixelFormat.PIXEL_8BPP_INDEXED)
		{
			switch (source)
			{
				case PIXEL_1BPP_INDEXED:
				case PIXEL_4BPP_INDEXED:
				case PIXEL_8BPP_GRAYSCALE:
					return null;
				case PIXEL_16BPP_GRAYSCALE:
				case PIXEL_16BPP_GRAYSCALE_ALPHA:
					return PixelFormat.PIXEL_8BPP_GRAYSCALE;
				default:
					break;
			}
		}

		// 1-bit to 4-bit indexed is the only pair with a smaller indexed target that converts
		// directly. makePaletteTransformer's 4-bit case is reached only from this pair.
		if (target == PixelFormat.PIXEL_4BPP_INDEXED && source == PixelFormat.PIXEL_1BPP_INDEXED)
			return null;

		// Every other pair goes through 24-bit BGR and then the quantizer. Examples are 8-bit gray
		// to 1-bit indexed, 48-bit BGR to 8-bit indexed, and 4-bit to 1-bit indexed.
		return PixelFormat.PIXEL_24BPP_BGR;
	}

	/**
	 * Pairs without a case return null, and that includes a format paired with itself. The number
	 * passed to several transforms matches the byte size of the colour side's pixel: 3 for 24-bit,
	 * 4 for 32-bit, 6 for 48-bit and 8 for 64-bit.
	 */
	private RowTransformer makeTransformer(PixelFormat source, PixelFormat target)
	{
		switch (source)
		{
			case PIXEL_8BPP_GRAYSCALE:
				switch (target)
				{
					case PIXEL_8BPP_INDEXED:
						// the new image's palette is the gray ramp, so each gray value is its own index
						byte[] identity = new byte[256];
						// The ramp entry for index i is i*255/255 = i in each colour channel. For
						// example, gray 200 becomes index 200, whose entry is (255, 200, 200,
						// 200).
						for (int i = 0; i < identity.length; i++)
							identity[i] = (byte) i;
						return new ByteLookupRowTransform(this, identity);
					case PIXEL_16BPP_GRAYSCALE:
						return new Gray8ToGray16RowTransform(this);
					case PIXEL_16BPP_GRAYSCALE_ALPHA:
						return new GrayscaleToGrayAlphaTransform(this, null);
					case PIXEL_24BPP_BGR:
						return new TableCopyRowTransform(this, ColorConversions.grayRampToColorArray(false));
					case PIXEL_32BPP_BGR:
					case PIXEL_32BPP_BGRA:
						return new TableCopyRowTransform(this, ColorConversions.grayRampToColorArray(true));
					case PIXEL_32BPP_CMYK:
						return new TableCopyRowTransform(this, ColorConversions.grayRampToKymcArray());
					case PIXEL_48BPP_BGR:
						return new TableCopyRowTransform(this, ColorConversions.grayRampTo16ColorArray(false));
					case PIXEL_64BPP_BGRA:
						return new TableCopyRowTransform(this, ColorConversions.grayRampTo16ColorArray(true));
					default:
						return null;
				}

			case PIXEL_16BPP_GRAYSCALE:
				switch (target)
				{
					case PIXEL_8BPP_GRAYSCALE:
						return new Gray16ToGray8RowTransform(this);
					case PIXEL_16BPP_GRAYSCALE_ALPHA:
						return new Gray16ToGrayAlphaRowTransform(this);
					case PIXEL_24BPP_BGR:
						// The 24 and 32-bit BGR targets share one transform and differ only in the
						// pixel size passed, 3 or 4.
						return new Gray16ToPackedRgbRowTransform(this, 3);
					case PIXEL_32BPP_BGR:
						return new Gray16ToPackedRgbRowTransform(this, 4);
					case PIXEL_32BPP_BGRA:
						return new Gray16ToBgra32RowTransform(this);
					case PIXEL_32BPP_CMYK:
						return new Gray16ToCmykRowTransform(this);
					case PIXEL_48BPP_BGR:
						return new Gray16ToRgb48RowTransform(this);
					case PIXEL_64BPP_BGRA:
						return new Gray16ToBgra64RowTransform(this);
					default:
						return null;
				}

			case PIXEL_16BPP_GRAYSCALE_ALPHA:
				switch (target)
				{
					case PIXEL_8BPP_GRAYSCALE:
						return new Gray16HighByteRowTransform(this);
					case PIXEL_16BPP_GRAYSCALE:
						return new Gray8ToGray16StridedRowTransform(this);
					case PIXEL_24BPP_BGR:
						return new GrayAlphaToRgbRowTransform(this, 3);
					case PIXEL_32BPP_BGR:
					case PIXEL_32BPP_BGRA:
						return new GrayAlphaToRgbRowTransform(this, 4);
					case PIXEL_64BPP_BGRA:
						return new GrayAlpha8ToBgra64RowTransform(this);
					default:
						return null;
				}

			case PIXEL_24BPP_BGR:
				switch (target)
				{
					case PIXEL_8BPP_GRAYSCALE:
						return new GrayscaleTransform(this, 3);
					case PIXEL_16BPP_GRAYSCALE:
						return new Gray8ToGray16Transform(this, 3);
					case PIXEL_16BPP_GRAYSCALE_ALPHA:
						return new GrayAlphaTransform(this, 3);
					case PIXEL_32BPP_BGR:
					case PIXEL_32BPP_BGRA:
						return new AddAlphaTransform(this);
					case PIXEL_32BPP_CMYK:
						return new CmykTransform(this, 3);
					case PIXEL_48BPP_BGR:
						return new Bgr8ToBgr16Transformer(this, 3);
					case PIXEL_64BPP_BGRA:
						return new BgrToBgra64Transform(this, 3);
					default:
						return null;
				}

			case PIXEL_32BPP_BGR:
				switch (target)
				{
					case PIXEL_8BPP_GRAYSCALE:
						return new GrayscaleTransform(this, 4);
					case PIXEL_16BPP_GRAYSCALE:
						return new Gray8ToGray16Transform(this, 4);
					case PIXEL_16BPP_GRAYSCALE_ALPHA:
						return new GrayAlphaTransform(this, 4);
					case PIXEL_24BPP_BGR:
						return new BgraToBgrChanger(this);
					case PIXEL_32BPP_BGRA:
						return new BgrToBgraChanger(this);
					case PIXEL_32BPP_CMYK:
						return new CmykTransform(this, 4);
					case PIXEL_48BPP_BGR:
						return new Bgr8ToBgr16Transformer(this, 4);
					case PIXEL_64BPP_BGRA:
						return new BgrToBgra64Transform(this, 4);
					default:
						return null;
				}

			case PIXEL_32BPP_BGRA:
				switch (target)
				{
					case PIXEL_8BPP_GRAYSCALE:
						return new GrayscaleTransform(this, 4);
					case PIXEL_16BPP_GRAYSCALE:
						return new Gray8ToGray16Transform(this, 4);
					case PIXEL_16BPP_GRAYSCALE_ALPHA:
						return new BgraToGrayAlphaChanger(this);
					case PIXEL_24BPP_BGR:
						return new BgraToBgrChanger(this);
					case PIXEL_32BPP_BGR:
						return new CopyRowTransformer(this);
					case PIXEL_32BPP_CMYK:
						return new CmykTransform(this, 4);
					case PIXEL_48BPP_BGR:
						return new Bgr8ToBgr16Transformer(this, 4);
					case PIXEL_64BPP_BGRA:
						return new Bgra8ToBgra16Changer(this);
					default:
						return null;
				}

			case PIXEL_32BPP_CMYK:
				switch (target)
				{
					case PIXEL_8BPP_GRAYSCALE:
						return new LuminanceTransform(this, null);
					case PIXEL_16BPP_GRAYSCALE:
						return new LuminanceTo16BitTransform(this, null);
					case PIXEL_16BPP_GRAYSCALE_ALPHA:
						return new LuminanceToGrayAlphaTransform(this, null);
					case PIXEL_24BPP_BGR:
						return new KymcToBgrTransform(this, 3);
					case PIXEL_32BPP_BGR:
						return new KymcToBgrTransform(this, 4);
					case PIXEL_32BPP_BGRA:
						return new BgrToBgraTransform(this, null);
					case PIXEL_48BPP_BGR:
						return new BgrToBgr16Transform(this, null);
					case PIXEL_64BPP_BGRA:
						return new BgraToBgra16Transform(this, null);
					default:
						return null;
				}

			case PIXEL_48BPP_BGR:
				switch (target)
				{
					case PIXEL_8BPP_GRAYSCALE:
						return new Bgr16ToGray8Transformer(this, 6);
					case PIXEL_16BPP_GRAYSCALE:
						return new Bgr16ToGray16Transformer(this, 6);
					case PIXEL_16BPP_GRAYSCALE_ALPHA:
						return new Bgr16ToGrayAlpha8Transformer(this, null);
					case PIXEL_24BPP_BGR:
						return new Bgr16ToBgr8Transformer(this, 3);
					case PIXEL_32BPP_BGR:
						return new Bgr16ToBgr8Transformer(this, 4);
					case PIXEL_32BPP_BGRA:
						return new Bgr16ToBgra8Transformer(this, null);
					case PIXEL_32BPP_CMYK:
						return new Bgr16ToCmyk8Transformer(this, 6);
					case PIXEL_64BPP_BGRA:
						return new Bgr16ToBgra16Transformer(this, null);
					default:
						return null;
				}

			case PIXEL_64BPP_BGRA:
				switch (target)
				{
					case PIXEL_8BPP_GRAYSCALE:
						return new Bgr16ToGray8Transformer(this, 8);
					case PIXEL_16BPP_GRAYSCALE:
						return new Bgr16ToGray16Transformer(this, 8);
					case PIXEL_16BPP_GRAYSCALE_ALPHA:
						return new GrayAlpha16ToGrayAlpha8Transform(this);
					case PIXEL_24BPP_BGR:
						return new BgrFrom16BitTransform(this, 3);
					case PIXEL_32BPP_BGR:
						return new BgrFrom16BitTransform(this, 4);
					case PIXEL_32BPP_BGRA:
						return new Bgra64ToBgra32Transform(this);
					case PIXEL_32BPP_CMYK:
						return new Bgr16ToCmyk8Transformer(this, 8);
					case PIXEL_48BPP_BGR:
						return new Bgra64ToBgr48Transform(this);
					default:
						return null;
				}

			default:
				return null;
		}
	}

	/**
	 * depth picks how indexes are read from the source row: 1, 4 or 8 bits each. Indexed targets
	 * map the source palette into the result's palette. Other targets look each index up in a
	 * table built once from the palette.
	 */
	private RowTransformer makePaletteTransformer(AtalaImage image, AtalaImage result)
	{
		Palette palette = image.getPalette();
		int depth = PixelFormatUtilities.bitsPerPixel(image.getPixelFormat());
		switch (result.getPixelFormat())
		{
			case PIXEL_4BPP_INDEXED:
				return new BitTo4BppTransform(this, palette, result.getPalette());
			case PIXEL_8BPP_INDEXED:
				// Only 1 and 4-bit sources reach the 8-bit indexed case. intermediateFormat routes
				// 8-bit indexed to 8-bit indexed through 24-bit BGR, so the branch after this test
				// handles 4-bit sources.
				if (depth == 1)
					return new BitToPaletteTransform(this, palette, result.getPalette());
				return new PaletteFourBitRowTransform(this, palette, result.getPalette());
			case PIXEL_8BPP_GRAYSCALE:
				// The same luminance table serves all three depths; only the reader of the indexes
				// changes with depth.
				byte[] luminance = ColorConversions.luminanceArrayFromPalette(palette, false);
				if (depth == 1)
					return new IndexedLookupTransform(this, luminance);
				if (depth == 4)
					return new FourBitLookupRowTransform(this, luminance);
				return new ByteLookupRowTransform(this, luminance);
			case PIXEL_16BPP_GRAYSCALE_ALPHA:
				byte[] gray = ColorConversions.luminanceArrayFromPalette(palette, false);
				if (depth == 1)
					return new IndexedToGrayAlphaTransform(this, gray);
				if (depth == 4)
					return new FourBitLookupAlphaRowTransform(this, gray);
				return new ByteLookupAlphaRowTransform(this, gray);
			case PIXEL_16BPP_GRAYSCALE:
				return new PaletteLookupTransform(this, ColorConversions.luminance16ArrayFromPalette(palette), depth);
			case PIXEL_24BPP_BGR:
				return new PaletteLookupTransform(this, ColorConversions.colorArrayFromPalette(palette, false), depth);
			case PIXEL_32BPP_BGR:
			case PIXEL_32BPP_BGRA:
				return new PaletteLookupTransform(this, ColorConversions.colorArrayFromPalette(palette, true), depth);
			case PIXEL_32BPP_CMYK:
				return new PaletteLookupTransform(this, ColorConversions.kymcArrayFromPalette(palette), depth);
			case PIXEL_48BPP_BGR:
				return new PaletteLookupTransform(this, ColorConversions.colorArrayFromPalette16(palette, false), depth);
			case PIXEL_64BPP_BGRA:
				return new PaletteLookupTransform(this, ColorConversions.colorArrayFromPalette16(palette, true), depth);
			// A 1-bit indexed target is never reached here, because intermediateFormat routes it
			// through 24-bit BGR.
			default:
				return null;
		}
	}

	/**
	 * Both accessors are freed in the finally block. The null checks cover a failure while
	 * acquiring the first or second accessor.
	 */
	private static void changeRows(AtalaImage image, AtalaImage result, RowTransformer transformer)
	{
		PixelAccessor source = null;
		PixelAccessor target = null;
		try
		{
			source = image.getPixelMemory().acquirePixelAccessor();
			target = result.getPixelMemory().acquirePixelAccessor();
			// One buffer, sized by the source stride, is reused for every row. Each transform
			// therefore reads only the current row.
			byte[] row = new byte[source.getRowStride()];
			for (int y = 0; y < image.getHeight(); y++)
			{
				source.getReadOnlyScanline(y, row);
				// Target rows are taken in sequence while source rows are read by index from 0
				// upward, so row y of the source lands in row y of the result. The width, not the
				// stride, tells the transform how many pixels to convert.
				transformer.transformRow(row, target.acquireNextScanline(), image.getWidth());
			}
		}
		finally
		{
			if (source != null)
				source.dispose();
			if (target != null)
				target.dispose();
		}
	}

	/** Writes tables[index] at pixelSize bytes a pixel, for the byte indexes of scanIn. */
	static void transformPackedTables(byte[][] tables, int pixelSize, byte[] scanIn, byte[] scanOut, int area)
	{
		for (int i = 0; i < area; i++)
		{
			// The mask turns the signed byte into an index from 0 to 255. For example, byte -1
			// reads entry 255.
			byte[] entry = tables[scanIn[i] & 0xFF];
			// Pixel i starts at i*pixelSize in the output row. With 3-byte entries, pixel 2 starts
			// at byte 6.
			System.arraycopy(entry, 0, scanOut, i * pixelSize, entry.length);
		}
	}

	/** Writes tables[index] at pixelSize bytes a pixel, for the 1-bit indexes of scanIn. */
	static void transformIndexedTables(byte[][] tables, int pixelSize, byte[] scanIn, byte[] scanOut, int area)
	{
		for (int i = 0; i < area; i++)
		{
			// Each index is one bit, so only entries 0 and 1 of the table are read.
			byte[] entry = tables[ColorConversions.getBitInRow(scanIn, i)];
			System.arraycopy(entry, 0, scanOut, i * pixelSize, entry.length);
		}
	}

	/** Writes tables[index] at pixelSize bytes a pixel, for the 4-bit indexes of scanIn. */
	static void transformPaletteTables(byte[][] tables, int pixelSize, byte[] scanIn, byte[] scanOut, int area)
	{
		for (int i = 0; i < area; i++)
		{
			// Each index is four bits, so only entries 0 to 15 of the table are read.
			byte[] entry = tables[ColorConversions.fourBitValue(scanIn, i)];
			System.arraycopy(entry, 0, scanOut, i * pixelSize, entry.length);
		}
	}

	/** Writes lookupTable[index] for the indexes of src, which are depth (1, 4 or 8) bits each. */
	static void applyLookupTable(byte[][] lookupTable, int depth, byte[] src, byte[] dst, int count)
	{
		// The pixel size comes from the first entry, so the table must not be empty and all its
		// entries are taken to be that length. For example, a 24-bit table of 3-byte entries gives
		// pixelSize 3.
		int pixelSize = lookupTable[0].length;
		if (depth == 1)
			transformIndexedTables(lookupTable, pixelSize, src, dst, count);
		else if (depth == 4)
			transformPaletteTables(lookupTable, pixelSize, src, dst, count);
		else
			transformPackedTables(lookupTable, pixelSize, src, dst, count);
	}
}
