/*
 * Checks three channel commands against bytes worked out by hand. Inversion changes the image in
 * place, flattening alpha composites onto a solid colour and returns a format without alpha, and
 * merging a grayscale mask writes it into the alpha of a new 32-bit image. Each test builds a tiny
 * image with TestImages.image, runs a command and compares the result from TestImages.values,
 * allowing one level where a blend rounds.
 */
package com.ixleza.imaging.imageprocessing;

import static com.ixleza.imaging.imageprocessing.TestImages.image;
import static com.ixleza.imaging.imageprocessing.TestImages.values;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ixleza.imaging.AlphaMergeType;
import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.imageprocessing.channels.FlattenAlphaCommand;
import com.ixleza.imaging.imageprocessing.channels.InvertCommand;
import com.ixleza.imaging.imageprocessing.channels.SetAlphaFromMaskCommand;
import com.ixleza.licensing.TestLicense;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.EnumSet;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ChannelsTest {
	@BeforeAll
	static void licence() {
		// Commands need the test licence before any of them is applied, so it is granted once for
		// the whole class.
		TestLicense.grant();
	}

	@Test
	void invertMapsEachValueToItsComplement() {
		// Two BGR pixels; inversion gives 255 minus each byte, so 100 becomes 155 and 255 becomes
		// 0.
		AtalaImage image = image(PixelFormat.PIXEL_24BPP_BGR, 2, 1, 0, 1, 2, 100, 200, 255);
		new InvertCommand().apply(image);
		assertArrayEquals(new int[] { 255, 254, 253, 155, 55, 0 }, values(image));

		// only the chosen channels, and only within the region
		AtalaImage bgra = image(PixelFormat.PIXEL_32BPP_BGRA, 2, 1, 10, 20, 30, 40, 10, 20, 30, 40);
		InvertCommand invert = new InvertCommand();
		// In this test the three channels turn out to be the first three bytes of a BGRA pixel:
		// blue, green and red change, and alpha 40 stays.
		invert.setChannelsToProcess(EnumSet.of(Channels.CHANNEL_1, Channels.CHANNEL_2, Channels.CHANNEL_3));
		// The region covers the second pixel only, so the first keeps 10, 20, 30, 40.
		invert.setRegionOfInterest(new RegionOfInterest(new Rectangle(1, 0, 1, 1)));
		invert.apply(bgra);
		assertArrayEquals(new int[] { 10, 20, 30, 40, 245, 235, 225, 40 }, values(bgra));
	}

	@Test
	void flattenAlphaCompositesOverTheColor() {
		// blue, green, red, alpha: transparent, opaque, half transparent
		AtalaImage image = image(PixelFormat.PIXEL_32BPP_BGRA, 3, 1, 0, 0, 0, 0, 10, 20, 30, 255, 0, 0, 255, 128);
		// The colour is given as red, green, blue, so the background bytes are 50, 100, 200 in BGR
		// order, as the first expected pixel shows.
		AtalaImage flat = new FlattenAlphaCommand(new Color(200, 100, 50)).apply(image).getImage();
		assertEquals(PixelFormat.PIXEL_24BPP_BGR, flat.getPixelFormat());
		int[] v = values(flat);
		assertArrayEquals(new int[] { 50, 100, 200, 10, 20, 30 }, java.util.Arrays.copyOf(v, 6));
		// Alpha 128 weights the pixel by 128/255: blue 0 * 0.502 + 50 * 0.498 ≈ 25, green 100 *
		// 0.498 ≈ 50, red 255 * 0.502 + 200 * 0.498 ≈ 227.
		assertEquals(25, v[6], 1);
		assertEquals(50, v[7], 1);
		assertEquals(227, v[8], 1);

		// Gray then alpha for each pixel: 40 fully transparent, then 40 fully opaque, so the white
		// shows through only in the first.
		AtalaImage grayAlpha = image(PixelFormat.PIXEL_16BPP_GRAYSCALE_ALPHA, 2, 1, 40, 0, 40, 255);
		AtalaImage gray = new FlattenAlphaCommand(new Color(255, 255, 255)).apply(grayAlpha).getImage();
		assertEquals(PixelFormat.PIXEL_8BPP_GRAYSCALE, gray.getPixelFormat());
		assertArrayEquals(new int[] { 255, 40 }, values(gray));
	}

	@Test
	void setAlphaFromMaskMergesTheMaskIntoTheAlpha() {
		AtalaImage image = image(PixelFormat.PIXEL_24BPP_BGR, 2, 1, 1, 2, 3, 4, 5, 6);
		AtalaImage mask = image(PixelFormat.PIXEL_8BPP_GRAYSCALE, 2, 1, 0, 128);
		// REPLACE takes each mask byte as the new alpha; the 24-bit image gains an alpha byte, 0
		// for the first pixel and 128 for the second.
		AtalaImage result = new SetAlphaFromMaskCommand(mask, false, AlphaMergeType.REPLACE, new Point(0, 0)).apply(image).getImage();
		assertEquals(PixelFormat.PIXEL_32BPP_BGRA, result.getPixelFormat());
		assertArrayEquals(new int[] { 1, 2, 3, 0, 4, 5, 6, 128 }, values(result));

		// a smaller mask is resized to the image; the most transparent alpha is kept
		AtalaImage bgra = image(PixelFormat.PIXEL_32BPP_BGRA, 2, 2, 0, 0, 0, 100, 0, 0, 0, 200, 0, 0, 0, 100, 0, 0, 0, 200);
		AtalaImage small = image(PixelFormat.PIXEL_8BPP_GRAYSCALE, 1, 1, 150);
		int[] v = values(new SetAlphaFromMaskCommand(small, true, AlphaMergeType.USE_MOST_TRANSPARENT).apply(bgra).getImage());
		// Only the alpha bytes, every fourth from index 3, are compared: min(100, 150) = 100 and
		// min(200, 150) = 150.
		assertArrayEquals(new int[] { 100, 150, 100, 150 }, new int[] { v[3], v[7], v[11], v[15] });
	}
}
