/*
 * Checks that OverlayCommand copies an overlay into an image in place at a given point. Whatever
 * falls outside the image is clipped, an overlay with alpha is blended by it, and an overlay of
 * another pixel format is first brought to the image's format. Values are checked against bytes
 * worked out by hand, with one level of tolerance for the half-transparent blend.
 */
package com.ixleza.imaging.imageprocessing;

import static com.ixleza.imaging.imageprocessing.TestImages.flat;
import static com.ixleza.imaging.imageprocessing.TestImages.image;
import static com.ixleza.imaging.imageprocessing.TestImages.values;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.licensing.TestLicense;

import java.awt.Point;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class OverlayCommandTest {
	@BeforeAll
	static void licence() {
		TestLicense.grant();
	}

	@Test
	void overlayCopiesTheOverlayAtItsPositionAndBlendsByItsAlpha() {
		AtalaImage image = image(PixelFormat.PIXEL_8BPP_GRAYSCALE, 3, 3, flat(9, 10));
		AtalaImage top = image(PixelFormat.PIXEL_8BPP_GRAYSCALE, 2, 2, 1, 2, 3, 4);
		// Placed at x 2, y 1 on a 3 x 3 image, the 2 x 2 overlay keeps only its left column, so
		// values 1 and 3 land at (2, 1) and (2, 2).
		ImageResults results = new OverlayCommand(top, new Point(2, 1)).apply(image);
		assertSame(image, results.getImage());
		// only the overlay's left column lands on the image
		assertArrayEquals(new int[] { 10, 10, 10, 10, 10, 1, 10, 10, 3 }, values(image));

		// an overlay with alpha on a 24-bit image: opaque, transparent and half transparent pixels
		AtalaImage bgr = image(PixelFormat.PIXEL_24BPP_BGR, 3, 1, flat(9, 100));
		// The three pixels share the colour 0, 50, 200, with alpha 255, 0 and 128.
		AtalaImage bgra = image(PixelFormat.PIXEL_32BPP_BGRA, 3, 1, 0, 50, 200, 255, 0, 50, 200, 0, 0, 50, 200, 128);
		new OverlayCommand(bgra, new Point(0, 0)).apply(bgr);
		int[] v = values(bgr);
		assertArrayEquals(new int[] { 0, 50, 200, 100, 100, 100 }, java.util.Arrays.copyOf(v, 6));
		// Alpha 128 gives about half of each: blue 0 * 0.502 + 100 * 0.498 ≈ 50, green 50 * 0.502
		// + 49.8 ≈ 75, red 200 * 0.502 + 49.8 ≈ 150.
		assertEquals(50, v[6], 1);
		assertEquals(75, v[7], 1);
		assertEquals(150, v[8], 1);
	}

	@Test
	void overlayOfAnotherFormatIsChangedToTheImageFormat() {
		AtalaImage image = image(PixelFormat.PIXEL_24BPP_BGR, 2, 1, flat(6, 0));
		// Gray 77 placed at x 1 becomes the three equal bytes of the second BGR pixel.
		new OverlayCommand(image(PixelFormat.PIXEL_8BPP_GRAYSCALE, 1, 1, 77), new Point(1, 0)).apply(image);
		assertArrayEquals(new int[] { 0, 0, 0, 77, 77, 77 }, values(image));

		AtalaImage bits = image(PixelFormat.PIXEL_1BPP_INDEXED, 4, 1, 0, 0, 0, 0);
		// The two set bits placed at x 1 land on pixels 1 and 2, leaving pixels 0 and 3 clear.
		new OverlayCommand(image(PixelFormat.PIXEL_1BPP_INDEXED, 2, 1, 1, 1), new Point(1, 0)).apply(bits);
		assertArrayEquals(new int[] { 0, 1, 1, 0 }, values(bits));
	}
}
