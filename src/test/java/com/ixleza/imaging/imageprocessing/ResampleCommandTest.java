/*
 * Tests ResampleCommand for each ResampleMethod, and ResampleColormappedToRgbCommand, on small
 * images built with TestImages. Nearest neighbour and area averaging are compared with exact
 * hand-worked values. The other methods are checked on flat images, which must stay within a level
 * or two of their value. The tests also show that one command can be reused: a size set later, or
 * one derived from a maximum edge, applies to each image it is given.
 */
package com.ixleza.imaging.imageprocessing;

import static com.ixleza.imaging.imageprocessing.TestImages.flat;
import static com.ixleza.imaging.imageprocessing.TestImages.image;
import static com.ixleza.imaging.imageprocessing.TestImages.values;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.Palette;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.licensing.TestLicense;

import java.awt.Dimension;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ResampleCommandTest {
	@BeforeAll
	static void licence() {
		TestLicense.grant();
	}

	@Test
	void nearestNeighborDoublingRepeatsEachPixel() {
		AtalaImage source = image(PixelFormat.PIXEL_24BPP_BGR, 2, 2,
				10, 20, 30, 40, 50, 60,
				70, 80, 90, 100, 110, 120);
		// 2 x 2 to 4 x 4 copies each pixel into a 2 x 2 block, so each expected row is built once
		// and used twice.
		ResampleCommand doubling = new ResampleCommand(new Dimension(4, 4), ResampleMethod.NEAREST_NEIGHBOR);
		AtalaImage result = doubling.apply(source).getImage();
		assertEquals(PixelFormat.PIXEL_24BPP_BGR, result.getPixelFormat());
		// Each output row holds 4 pixels of 3 samples, 12 values in all. Four such rows make 48.
		int[] row0 = { 10, 20, 30, 10, 20, 30, 40, 50, 60, 40, 50, 60 };
		int[] row1 = { 70, 80, 90, 70, 80, 90, 100, 110, 120, 100, 110, 120 };
		int[] expected = new int[48];
		System.arraycopy(row0, 0, expected, 0, 12);
		System.arraycopy(row0, 0, expected, 12, 12);
		System.arraycopy(row1, 0, expected, 24, 12);
		System.arraycopy(row1, 0, expected, 36, 12);
		assertArrayEquals(expected, values(result));

		// the same command on a larger image resamples all of it
		AtalaImage larger = image(PixelFormat.PIXEL_8BPP_GRAYSCALE, 4, 4, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16);
		// The size is changed on the same command. Halving 4 x 4 keeps the top-left pixel of each
		// 2 x 2 block: 1, 3, 9 and 11.
		doubling.setDestSize(new Dimension(2, 2));
		assertArrayEquals(new int[] { 1, 3, 9, 11 }, values(doubling.apply(larger).getImage()));

		// a size from the maximum edge is worked out afresh for each image
		ResampleCommand toMaxSize = new ResampleCommand(ResampleMethod.NEAREST_NEIGHBOR);
		toMaxSize.setMaxSize(8);
		AtalaImage wide = toMaxSize.apply(image(PixelFormat.PIXEL_8BPP_GRAYSCALE, 4, 2, flat(8, 5))).getImage();
		assertEquals(8, wide.getWidth());
		assertEquals(4, wide.getHeight());
		AtalaImage tall = toMaxSize.apply(image(PixelFormat.PIXEL_8BPP_GRAYSCALE, 2, 4, flat(8, 5))).getImage();
		assertEquals(4, tall.getWidth());
		assertEquals(8, tall.getHeight());
	}

	@Test
	void everyMethodKeepsAFlatImageFlat() {
		// the filter resampler truncates after each of its two passes: a level or two may be lost
		AtalaImage source = image(PixelFormat.PIXEL_8BPP_GRAYSCALE, 32, 32, flat(32 * 32, 77));
		// Every method is tried except HIGH_QUALITY_BILINEAR, at 16, a shrink, and at 45, an
		// enlargement. AREA_AVERAGE is tried only for the shrink.
		for (ResampleMethod method : ResampleMethod.values()) {
			if (method == ResampleMethod.HIGH_QUALITY_BILINEAR)
				continue;
			for (int size : new int[] { 16, 45 }) {
				if (size > 32 && method == ResampleMethod.AREA_AVERAGE)
					continue;
				AtalaImage result = new ResampleCommand(new Dimension(size, size), method).apply(source).getImage();
				assertEquals(PixelFormat.PIXEL_8BPP_GRAYSCALE, result.getPixelFormat(), method.toString());
				for (int v : values(result))
					assertEquals(77, v, 2, method + " to " + size);
			}
		}
	}

	@Test
	void filtersResampleImagesOfOneOrTwoPixels() {
		// the filter window reaches past both edges of the source
		for (int[] size : new int[][] { { 1, 1, 3, 3 }, { 2, 2, 1, 1 } }) {
			AtalaImage source = image(PixelFormat.PIXEL_8BPP_GRAYSCALE, size[0], size[1], flat(size[0] * size[1], 77));
			for (ResampleMethod method : new ResampleMethod[] { ResampleMethod.BSPLINE_FILTER, ResampleMethod.LANCZOS_FILTER }) {
				AtalaImage result = new ResampleCommand(new Dimension(size[2], size[3]), method).apply(source).getImage();
				for (int v : values(result))
					assertEquals(77, v, 2, method + " to " + size[2]);
			}
		}
	}

	@Test
	void bicubicResamplesSixteenBitImages() {
		AtalaImage source = image(PixelFormat.PIXEL_16BPP_GRAYSCALE, 4, 4, flat(32, 100));
		// 4 x 4 to 7 x 5 scales by different factors across and down. The result must keep the
		// 16-bit format and stay within one level of the flat input.
		AtalaImage result = new ResampleCommand(new Dimension(7, 5), ResampleMethod.BICUBIC).apply(source).getImage();
		assertEquals(PixelFormat.PIXEL_16BPP_GRAYSCALE, result.getPixelFormat());
		for (int v : values(result))
			assertEquals(100, v, 1);
	}

	@Test
	void areaAverageShrinkAveragesEachBlock() {
		AtalaImage source = image(PixelFormat.PIXEL_8BPP_GRAYSCALE, 4, 2,
				0, 100, 200, 200,
				100, 200, 40, 80);
		// The left block 0, 100, 100, 200 averages 100. The right block 200, 200, 40, 80 adds up
		// to 520, and 520 / 4 = 130.
		AtalaImage result = new ResampleCommand(new Dimension(2, 1), ResampleMethod.AREA_AVERAGE).apply(source).getImage();
		assertArrayEquals(new int[] { 100, 130 }, values(result));
	}

	@Test
	void colormappedImageIsResampledToRgb() {
		AtalaImage source = image(PixelFormat.PIXEL_8BPP_INDEXED, 2, 2, 0, 1, 2, 3);
		// Each of the four palette entries is used once, so each channel of the 1 x 1 result is
		// (255 + 0 + 0 + 255) / 4 = 127.5, which gives 127 within one.
		source.setPalette(new Palette(new Color(255, 0, 0), new Color(0, 255, 0), new Color(0, 0, 255), new Color(255, 255, 255)));
		AtalaImage result = new ResampleColormappedToRgbCommand(new Dimension(1, 1), ResampleMethod.DEFAULT).apply(source).getImage();
		assertEquals(PixelFormat.PIXEL_24BPP_BGR, result.getPixelFormat());
		// blue, green, red of the average of red, green, blue and white
		int[] bgr = values(result);
		assertEquals(127, bgr[0], 1);
		assertEquals(127, bgr[1], 1);
		assertEquals(127, bgr[2], 1);
	}
}
