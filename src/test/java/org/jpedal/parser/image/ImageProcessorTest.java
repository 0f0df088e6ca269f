/*
 * Tests static helpers of ImageProcessor on small images and byte arrays. They check that only
 * coloured pixels are kept as foreground, that only black pixels become transparent under a mask,
 * that a reversed decode array inverts one-bit data, and that repeating byte patterns are
 * detected. Each test has 20 seconds to finish.
 */
package org.jpedal.parser.image;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

@Timeout(20)
class ImageProcessorTest {
	@Test
	void extractsColouredPixelsOntoTransparency() {
		BufferedImage image = new BufferedImage(3, 1, BufferedImage.TYPE_INT_RGB);
		image.setRGB(0, 0, 0xFFFFFF);
		image.setRGB(1, 0, 0x000000);
		image.setRGB(2, 0, 0x3366CC);

		BufferedImage foreground = ImageProcessor.extractForeground(image);

		// White and black both become fully transparent (0). The colour pixel keeps its RGB value
		// and gets alpha FF.
		assertEquals(0, foreground.getRGB(0, 0));
		assertEquals(0, foreground.getRGB(1, 0));
		assertEquals(0xFF3366CC, foreground.getRGB(2, 0));
	}

	@Test
	void blackAndWhiteOnlyHasNoForeground() {
		BufferedImage image = new BufferedImage(2, 1, BufferedImage.TYPE_INT_RGB);
		image.setRGB(0, 0, 0xFFFFFF);
		// The second pixel is never set, so it stays black. With only white and black there is
		// nothing to keep, and the result is null.
		assertNull(ImageProcessor.extractForeground(image));
	}

	@Test
	void blackColourMaskMakesOnlyBlackPixelsTransparent() {
		BufferedImage image = new BufferedImage(3, 1, BufferedImage.TYPE_INT_RGB);
		image.setRGB(0, 0, 0xFF0000);
		image.setRGB(1, 0, 0x000000);
		image.setRGB(2, 0, 0x0000FF);

		// With false, black becomes transparent and the red and blue pixels stay opaque.
		BufferedImage masked = ImageProcessor.applyColorMask(image, false);

		assertEquals(0xFFFF0000, masked.getRGB(0, 0));
		assertEquals(0, masked.getRGB(1, 0));
		assertEquals(0xFF0000FF, masked.getRGB(2, 0));
	}

	@Test
	void reversedDecodeArrayInvertsOneBitData() {
		byte[] data = { 0x0F, (byte) 0xF0 };
		// A decode array of 1, 0 flips every bit, so 0x0F becomes 0xF0. The default order 0, 1
		// leaves the data as it is.
		ImageProcessor.applyDecodeMap(data, 1, new float[] { 1, 0 }, 0);
		assertArrayEquals(new byte[] { (byte) 0xF0, 0x0F }, data);

		byte[] unchanged = { 0x0F };
		ImageProcessor.applyDecodeMap(unchanged, 1, new float[] { 0, 1 }, 0);
		assertArrayEquals(new byte[] { 0x0F }, unchanged);
	}

	@Test
	void aUniformPatternRepeatsEachByteOfItsBlock() {
		// With 2 as the argument, the bytes 1,2,3,1,2,3 count as a pattern, while changing the
		// last byte to 4 breaks it.
		assertTrue(ImageProcessor.isUniformPattern(new byte[] { 1, 2, 3, 1, 2, 3 }, 2));
		assertFalse(ImageProcessor.isUniformPattern(new byte[] { 1, 2, 3, 1, 2, 4 }, 2));
	}
}
