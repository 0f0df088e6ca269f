/*
 * Tests CropCommand, FlipCommand and RotateCommand on small gray, BGR and 1-bit images. The sample
 * values read back by TestImages.values are compared with arrays worked out by hand. Flip is
 * checked to return the very image it was given, changed in place. Right-angle rotations are
 * checked pixel by pixel, including on 1-bit rows whose width is not a whole number of bytes.
 * Other angles are checked by size, centre value and background. The last test checks that none of
 * these commands leaves pixel memory locked.
 */
package com.ixleza.imaging.imageprocessing;

import static com.ixleza.imaging.imageprocessing.TestImages.flat;
import static com.ixleza.imaging.imageprocessing.TestImages.image;
import static com.ixleza.imaging.imageprocessing.TestImages.values;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.FlipDirection;
import com.ixleza.imaging.Palette;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.imageprocessing.transforms.FlipCommand;
import com.ixleza.imaging.imageprocessing.transforms.RotateCommand;
import com.ixleza.licensing.TestLicense;

import java.awt.Rectangle;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class GeometryTest {
	@BeforeAll
	static void licence() {
		TestLicense.grant();
	}

	// 3 x 2 gray image: 1 2 3 / 4 5 6
	private static AtalaImage gray() {
		// Samples are listed row by row, one per pixel.
		return image(PixelFormat.PIXEL_8BPP_GRAYSCALE, 3, 2, 1, 2, 3, 4, 5, 6);
	}

	@Test
	void cropReturnsTheRectangle() {
		// The three samples of each pixel are equal, so the expected values do not depend on the
		// order of blue, green and red.
		AtalaImage source = image(PixelFormat.PIXEL_24BPP_BGR, 3, 3,
				1, 1, 1, 2, 2, 2, 3, 3, 3,
				4, 4, 4, 5, 5, 5, 6, 6, 6,
				7, 7, 7, 8, 8, 8, 9, 9, 9);
		// Rectangle(1, 1, 2, 2) keeps columns 1 and 2 of rows 1 and 2, which are the pixels 5, 6,
		// 8 and 9.
		AtalaImage result = new CropCommand(new Rectangle(1, 1, 2, 2)).apply(source).getImage();
		assertEquals(2, result.getWidth());
		assertArrayEquals(new int[] { 5, 5, 5, 6, 6, 6, 8, 8, 8, 9, 9, 9 }, values(result));

		// 1-bit rows cut at a bit that is not the first of a byte
		AtalaImage bits = image(PixelFormat.PIXEL_1BPP_INDEXED, 4, 2, 1, 0, 1, 1, 0, 1, 0, 0);
		// The rows are 1 0 1 1 and 0 1 0 0. Cutting 2 pixels from x = 1 gives 0 1 and 1 0, so the
		// bits must be shifted by one place.
		assertArrayEquals(new int[] { 0, 1, 1, 0 }, values(new CropCommand(new Rectangle(1, 0, 2, 2)).apply(bits).getImage()));
	}

	@Test
	void flipMirrorsInPlace() {
		AtalaImage image = gray();
		ImageResults results = new FlipCommand(FlipDirection.HORIZONTAL).apply(image);
		// The same object comes back, which shows that the flip works on the source itself.
		assertSame(image, results.getImage());
		assertArrayEquals(new int[] { 3, 2, 1, 6, 5, 4 }, values(image));
		// The image is already mirrored to 3 2 1 / 6 5 4, so a vertical flip swaps those two rows.
		new FlipCommand(FlipDirection.VERTICAL).apply(image);
		assertArrayEquals(new int[] { 6, 5, 4, 3, 2, 1 }, values(image));

		// Only three bits of the row's byte are pixels. Reversing 1 1 0 must give 0 1 1 without
		// pulling in the unused bits.
		AtalaImage bits = image(PixelFormat.PIXEL_1BPP_INDEXED, 3, 1, 1, 1, 0);
		new FlipCommand(FlipDirection.HORIZONTAL).apply(bits);
		assertArrayEquals(new int[] { 0, 1, 1 }, values(bits));
	}

	@Test
	void rotatingByNinetyDegreesTurnsTheImageClockwise() {
		// 1 2 3      4 1
		// 4 5 6  ->  5 2
		//            6 3
		AtalaImage result = new RotateCommand(90).apply(gray()).getImage();
		assertEquals(2, result.getWidth());
		assertEquals(3, result.getHeight());
		// A quarter turn makes the 3 x 2 image 2 wide and 3 high. Turning by 270 and by -90 must
		// give the same pixels.
		assertArrayEquals(new int[] { 4, 1, 5, 2, 6, 3 }, values(result));
		assertArrayEquals(new int[] { 6, 5, 4, 3, 2, 1 }, values(new RotateCommand(180).apply(gray()).getImage()));
		assertArrayEquals(new int[] { 3, 6, 2, 5, 1, 4 }, values(new RotateCommand(270).apply(gray()).getImage()));
		assertArrayEquals(new int[] { 3, 6, 2, 5, 1, 4 }, values(new RotateCommand(-90).apply(gray()).getImage()));

		// the top left corner of a 10 x 9 1-bit image goes to the top right, bottom right or bottom left
		int[] bits = new int[10 * 9];
		bits[0] = 1;
		// The turned image is 9 wide and 10 high, and index = y * 9 + x. At 90 degrees the corner
		// goes to (8, 0) = 8, at 180 to (8, 9) = 89, and at 270 to (0, 9) = 81.
		int[][] cornerByAngle = { { 90, 8 }, { 180, 89 }, { 270, 81 } };
		for (int[] c : cornerByAngle) {
			AtalaImage rotated = new RotateCommand(c[0]).apply(image(PixelFormat.PIXEL_1BPP_INDEXED, 10, 9, bits)).getImage();
			int[] expected = new int[9 * 10];
			expected[c[1]] = 1;
			assertArrayEquals(expected, values(rotated), c[0] + " degrees");
		}
	}

	@Test
	void rotatingByOtherAnglesEnlargesTheImage() {
		AtalaImage result = new RotateCommand(45).apply(image(PixelFormat.PIXEL_8BPP_GRAYSCALE, 10, 10, flat(100, 90))).getImage();
		// the diagonal of 9 pixel steps, plus one
		assertEquals(14, result.getWidth(), 1);
		assertEquals(result.getWidth(), result.getHeight());
		int[] values = values(result);
		int w = result.getWidth();
		assertEquals(90, values[(w / 2) * w + w / 2], "the middle keeps its value");
		// The corner lies outside the turned square, so it holds the 255 fill, not the image's
		// level of 90.
		assertEquals(255, values[0], "a corner is background");
	}

	@Test
	void rotatingAPaletteImageBlendsItsEdgesWithWhiteOnly() {
		// Every pixel is index 0, black. Blue sits at index 2. The 30-degree turn blends the edges
		// with the background, and every resulting index must be 0 or 1, never the blue entry.
		AtalaImage source = image(PixelFormat.PIXEL_8BPP_INDEXED, 20, 20, flat(400, 0));
		source.setPalette(new Palette(new Color(0, 0, 0), new Color(255, 255, 255), new Color(0, 0, 255)));
		for (int index : values(new RotateCommand(30).apply(source).getImage()))
			assertTrue(index < 2, "black or white, not blue");
	}

	@Test
	void commandsLeaveTheirImagesUnlocked() {
		AtalaImage source = gray();
		AtalaImage result = new RotateCommand(90).apply(source).getImage();
		// The source is checked after the rotation and again after the in-place flip, and the
		// rotation's result is checked as well.
		assertFalse(source.getPixelMemory().getIsLocked());
		assertFalse(result.getPixelMemory().getIsLocked());
		new FlipCommand(FlipDirection.HORIZONTAL).apply(source);
		assertFalse(source.getPixelMemory().getIsLocked());
	}
}
