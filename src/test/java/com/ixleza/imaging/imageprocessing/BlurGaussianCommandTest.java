/*
 * Checks BlurGaussianCommand on tiny images built with TestImages. A flat image must stay flat,
 * and a lone bright dot must spread into an even falloff that roughly keeps its total. A sigma of
 * zero must change nothing, and 1-bit input must come out as 8-bit gray. A RegionOfInterest,
 * rectangular or elliptic, must confine the blur. The licence is granted once before any test in
 * the class runs.
 */
package com.ixleza.imaging.imageprocessing;

import static com.ixleza.imaging.imageprocessing.TestImages.flat;
import static com.ixleza.imaging.imageprocessing.TestImages.image;
import static com.ixleza.imaging.imageprocessing.TestImages.values;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.imageprocessing.filters.BlurGaussianCommand;
import com.ixleza.licensing.TestLicense;

import java.awt.Rectangle;
import java.awt.geom.Ellipse2D;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class BlurGaussianCommandTest {
	@BeforeAll
	static void licence() {
		TestLicense.grant();
	}

	@Test
	void blurKeepsAFlatImageFlatAndSpreadsADotSymmetrically() {
		// 9 * 9 * 3 = 243 samples, three for each BGR pixel, all at level 120.
		AtalaImage flatImage = image(PixelFormat.PIXEL_24BPP_BGR, 9, 9, flat(9 * 9 * 3, 120));
		assertArrayEquals(flat(9 * 9 * 3, 120), values(new BlurGaussianCommand(1.0).apply(flatImage).getImage()));

		int[] dot = new int[9 * 9];
		// Index 4 * 9 + 4 = 40 is the centre pixel of the 9 x 9 gray image.
		dot[4 * 9 + 4] = 255;
		int[] v = values(new BlurGaussianCommand(1.0).apply(image(PixelFormat.PIXEL_8BPP_GRAYSCALE, 9, 9, dot)).getImage());
		int centre = v[4 * 9 + 4];
		assertTrue(centre > 0 && centre < 255, "the dot is spread: " + centre);
		// For each distance d up to 3, the pixels d steps right, left, below and above the centre
		// must be equal. Each step right must also be no brighter than the one before it.
		for (int d = 1; d <= 3; d++) {
			int right = v[4 * 9 + 4 + d];
			assertEquals(right, v[4 * 9 + 4 - d], "left and right at " + d);
			assertEquals(right, v[(4 + d) * 9 + 4], "below at " + d);
			assertEquals(right, v[(4 - d) * 9 + 4], "above at " + d);
			assertTrue(right <= v[4 * 9 + 4 + d - 1], "falls off at " + d);
		}
		assertTrue(v[4 * 9 + 5] > 0);
		int sum = 0;
		for (int x : v)
			sum += x;
		// The 81 levels must add up to within 20 of 255, because each pixel is rounded on its own.
		assertEquals(255, sum, 20, "the dot's weight is kept");

		// the default sigma of zero leaves the image as it is
		assertArrayEquals(dot, values(new BlurGaussianCommand().apply(image(PixelFormat.PIXEL_8BPP_GRAYSCALE, 9, 9, dot)).getImage()));
		// a black and white image is blurred into gray
		AtalaImage bits = image(PixelFormat.PIXEL_1BPP_INDEXED, 9, 9, dot);
		// Only the output format is checked for the bitonal input, not its values.
		assertEquals(PixelFormat.PIXEL_8BPP_GRAYSCALE, new BlurGaussianCommand(1.0).apply(bits).getImage().getPixelFormat());
	}

	@Test
	void blursOnlyInsideItsRegionOfInterest() {
		int[] dots = new int[18 * 9];
		dots[4 * 18 + 4] = 255;
		dots[4 * 18 + 13] = 255;
		BlurGaussianCommand blur = new BlurGaussianCommand(1.0);
		// The region is the right half, x 9 to 17. The dot at x = 4 stays 255 and its neighbour
		// stays 0. The dot at x = 13 spreads, and equal values at x = 12 and x = 14 show the
		// spread is even.
		blur.setRegionOfInterest(new RegionOfInterest(new Rectangle(9, 0, 9, 9)));
		int[] v = values(blur.apply(image(PixelFormat.PIXEL_8BPP_GRAYSCALE, 18, 9, dots)).getImage());
		assertEquals(255, v[4 * 18 + 4], "the dot outside the region is kept");
		assertEquals(0, v[4 * 18 + 5]);
		assertTrue(v[4 * 18 + 13] < 255 && v[4 * 18 + 14] > 0, "the dot inside the region is spread");
		assertEquals(v[4 * 18 + 12], v[4 * 18 + 14]);
	}

	@Test
	void blursOnlyInsideAnEllipticRegion() {
		int[] dots = new int[20 * 20];
		dots[2 * 20 + 2] = 255;
		dots[11 * 20 + 11] = 255;
		BlurGaussianCommand blur = new BlurGaussianCommand(1.0);
		// The ellipse's bounds run from 2 to 20, so the dot at (2, 2) sits on the corner of the
		// bounds, outside the curve, and must stay. The dot at (11, 11) is at the centre of the
		// ellipse.
		blur.setRegionOfInterest(new RegionOfInterest(new Ellipse2D.Double(2, 2, 18, 18)));
		int[] v = values(blur.apply(image(PixelFormat.PIXEL_8BPP_GRAYSCALE, 20, 20, dots)).getImage());
		assertEquals(255, v[2 * 20 + 2], "the corner of the bounds lies outside the ellipse");
		assertEquals(0, v[2 * 20 + 3]);
		assertTrue(v[11 * 20 + 11] < 255 && v[11 * 20 + 12] > 0, "the dot inside the ellipse is spread");
	}
}
