/*
 * Checks ICC-based colour conversion through ColorTransformFactory. A seeded random sRGB picture
 * is converted to linear RGB and back, and also to gray. The results are compared with a known
 * value, the original, or the JDK's ColorConvertOp, each within a small tolerance. Profiles other
 * than sRGB are built from the bytes of the JDK's own ICC profiles.
 */
package com.ixleza.imaging.colormanagement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.licensing.TestLicense;

import java.awt.color.ColorSpace;
import java.awt.color.ICC_Profile;
import java.awt.image.BufferedImage;
import java.awt.image.ColorConvertOp;
import java.awt.image.Raster;
import java.util.Random;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ColorTransformTest {
	@BeforeAll
	static void licence() {
		TestLicense.grant();
	}

	/**
	 * Seed 3 gives the same picture on every run. Pixel (0,0) is then set to mid gray 0x808080,
	 * which gives the linear check a known input.
	 */
	private static BufferedImage picture() {
		BufferedImage image = new BufferedImage(16, 12, BufferedImage.TYPE_3BYTE_BGR);
		Random random = new Random(3);
		for (int y = 0; y < 12; y++)
			for (int x = 0; x < 16; x++)
				image.setRGB(x, y, random.nextInt(0x1000000));
		image.setRGB(0, 0, 0x808080);
		return image;
	}

	private static ColorProfile jdkProfile(int colorSpace) {
		return new ColorProfile(ICC_Profile.getInstance(colorSpace).getData());
	}

	@Test
	void convertsToLinearRgbAndBack() {
		BufferedImage picture = picture();
		ColorProfile srgb = ColorProfile.fromSrgb();
		ColorProfile linear = jdkProfile(ColorSpace.CS_LINEAR_RGB);
		AtalaImage image = AtalaImage.fromBufferedImage(picture);

		// The 48bpp target holds 16 bits per channel, so the linear values keep enough precision
		// for the round trip back to 8 bits.
		AtalaImage linearImage = ColorTransformFactory.getInstance().make(srgb, linear)
				.convertColorSpace(image, PixelFormat.PIXEL_48BPP_BGR);
		assertEquals(PixelFormat.PIXEL_48BPP_BGR, linearImage.getPixelFormat());
		// The result must carry the very profile object passed as the destination.
		assertSame(linear, linearImage.getColorProfile());
		// sRGB mid gray is about 21.6% of full scale in linear light
		int mid = linearImage.toBufferedImage().getRaster().getSample(0, 0, 1);
		// 128/255 in sRGB decodes to about 0.216, and 0.216 × 65535 ≈ 14150; the margin of 400
		// allows for rounding and for the profile's own curve.
		assertTrue(Math.abs(mid - 14150) < 400, "linear mid gray " + mid);

		AtalaImage back = ColorTransformFactory.getInstance().make(linear, srgb)
				.convertColorSpace(linearImage, PixelFormat.PIXEL_24BPP_BGR);
		assertEquals(PixelFormat.PIXEL_24BPP_BGR, back.getPixelFormat());
		BufferedImage result = back.toBufferedImage();
		for (int y = 0; y < 12; y++)
			for (int x = 0; x < 16; x++)
				for (int shift = 0; shift < 24; shift += 8) {
					int expected = picture.getRGB(x, y) >> shift & 255;
					int actual = result.getRGB(x, y) >> shift & 255;
					assertTrue(Math.abs(expected - actual) <= 2, x + "," + y + ": " + expected + " vs " + actual);
				}
	}

	@Test
	void convertsSrgbToGrayAsTheJdkDoes() {
		BufferedImage picture = picture();
		BufferedImage expected = new BufferedImage(16, 12, BufferedImage.TYPE_BYTE_GRAY);
		// The JDK's own gray conversion serves as the reference result.
		new ColorConvertOp(ColorSpace.getInstance(ColorSpace.CS_GRAY), null).filter(picture, expected);

		ColorProfile gray = jdkProfile(ColorSpace.CS_GRAY);
		// The full name is needed because java.awt.color.ColorSpace is imported under the same
		// simple name.
		assertEquals(com.ixleza.imaging.colormanagement.support.ColorSpace.GRAY, gray.getProfileInfo().getColorSpace());
		AtalaImage result = ColorTransformFactory.getInstance().make(ColorProfile.fromSrgb(), gray)
				.convertColorSpace(AtalaImage.fromBufferedImage(picture), PixelFormat.PIXEL_8BPP_GRAYSCALE);
		assertEquals(PixelFormat.PIXEL_8BPP_GRAYSCALE, result.getPixelFormat());
		Raster actual = result.toBufferedImage().getRaster();
		for (int y = 0; y < 12; y++)
			for (int x = 0; x < 16; x++) {
				int want = expected.getRaster().getSample(x, y, 0);
				int got = actual.getSample(x, y, 0);
				assertTrue(Math.abs(want - got) <= 2, x + "," + y + ": " + want + " vs " + got);
			}
	}

	@Test
	void refusesAMissingProfile() {
		// A null destination profile must be refused when the transform is made.
		assertThrows(IllegalArgumentException.class,
				() -> ColorTransformFactory.getInstance().make(ColorProfile.fromSrgb(), null));
	}
}
