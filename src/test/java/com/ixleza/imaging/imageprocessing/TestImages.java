/*
 * Provides the helpers the image tests in this package use to write pixel bytes into a fresh image
 * and to read them back after a command. Values are listed row after row with no padding. The
 * helpers work out how many entries each row holds from the bits per pixel and touch nothing past
 * them, so stride padding never enters the arrays.
 */
package com.ixleza.imaging.imageprocessing;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.PixelFormatUtilities;
import com.ixleza.imaging.internals.ColorConversions;
import com.ixleza.imaging.memory.PixelAccessor;

/**
 * Builds small images from their pixel bytes and reads them back, row after row;
 * a 1-bit image is given and read one value (0 or 1) a pixel.
 */
final class TestImages {
	private TestImages() {
	}

	static AtalaImage image(PixelFormat format, int width, int height, int... values) {
		AtalaImage image = new AtalaImage(width, height, format);
		int bits = PixelFormatUtilities.bitsPerPixel(format);
		// Entries per row: the width for 1-bit images, otherwise bytes; a 24-bit image of width 2
		// gives 2 * 24 / 8 = 6.
		int perRow = bits == 1 ? width : width * bits / 8;
		PixelAccessor accessor = image.getPixelMemory().acquirePixelAccessor();
		for (int y = 0; y < height; y++) {
			byte[] row = accessor.acquireScanline(y);
			for (int i = 0; i < perRow; i++) {
				if (bits == 1)
					ColorConversions.setBitInRow(row, i, values[y * perRow + i] != 0);
				else
					row[i] = (byte) values[y * perRow + i];
			}
		}
		accessor.dispose();
		return image;
	}

	static int[] values(AtalaImage image) {
		int bits = PixelFormatUtilities.bitsPerPixel(image.getPixelFormat());
		int perRow = bits == 1 ? image.getWidth() : image.getWidth() * bits / 8;
		int[] values = new int[perRow * image.getHeight()];
		PixelAccessor accessor = image.getPixelMemory().acquirePixelAccessor();
		// The buffer is sized to the row stride, while only the first perRow entries of each row
		// are read.
		byte[] row = new byte[accessor.getRowStride()];
		for (int y = 0; y < image.getHeight(); y++) {
			accessor.getReadOnlyScanline(y, row);
			// & 0xff turns the signed byte back into 0 to 255, so a stored 200 reads as 200 rather
			// than -56.
			for (int i = 0; i < perRow; i++)
				values[y * perRow + i] = bits == 1 ? ColorConversions.getBitInRow(row, i) : row[i] & 0xff;
		}
		accessor.dispose();
		return values;
	}

	/**
	 * Gives count copies of value, for flat images.
	 */
	static int[] flat(int count, int value) {
		int[] values = new int[count];
		java.util.Arrays.fill(values, value);
		return values;
	}
}
