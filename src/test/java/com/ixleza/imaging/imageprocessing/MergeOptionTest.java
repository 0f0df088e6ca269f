/*
 * Checks every MergeOption of OverlayMergedCommand against an integer formula written out here. It
 * works on one-row 8-bit gray images in which each pixel pairs an image level with an overlay
 * level. A second test checks that an opacity below one mixes the formula's result with the
 * untouched image. A third covers the logical options on 1-bit images, where SCREEN is refused.
 * Any option without a case falls into the default branch of formula and fails the first test.
 */
package com.ixleza.imaging.imageprocessing;

import static com.ixleza.imaging.imageprocessing.TestImages.image;
import static com.ixleza.imaging.imageprocessing.TestImages.values;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.IncompatiblePixelFormatException;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.licensing.TestLicense;

import java.awt.Point;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The formulas of the merge options, as MergeOption states them; a is underneath, b the overlay. */
class MergeOptionTest {
	/**
	 * Both ends are included so that each division guard in the formulas, b == 255, b == 0, a == 0
	 * and a == 255, is reached.
	 */
	private static final int[] LEVELS = { 0, 40, 100, 128, 200, 255 };

	@BeforeAll
	static void licence() {
		TestLicense.grant();
	}

	/**
	 * The factor passed to the command for each option; formula uses it as a threshold for the two
	 * comparison options, a multiplier for MULTIPLY_WIDTH_FACTOR and an offset for PLUS_FACTOR and
	 * MINUS_FACTOR.
	 */
	private static double factor(MergeOption option) {
		switch (option) {
			case GREATER_THAN_FACTOR:
			case LESS_THAN_FACTOR:
				return 128;
			case MULTIPLY_WIDTH_FACTOR:
				return 2.0;
			case PLUS_FACTOR:
				return 30;
			case MINUS_FACTOR:
				return 60;
			default:
				return 1.0;
		}
	}

	private static int formula(MergeOption option, int a, int b) {
		// Truncated to int for the threshold and offset formulas; MULTIPLY_WIDTH_FACTOR reads the
		// double again.
		int f = (int) factor(option);
		int r;
		// Integer division truncates throughout; for example, SCREEN of a = 40 and b = 200 is 255
		// - 215 * 55 / 255 = 255 - 46 = 209.
		switch (option) {
			case FAST_BLEND: case ACCURATE_BLEND: case COPY: r = b; break;
			case LOGICAL_AND: r = a & b; break;
			case LOGICAL_OR: r = a | b; break;
			case LOGICAL_XOR: r = a ^ b; break;
			case NEGATIVE_AND: r = ~(a & b) & 255; break;
			case NEGATIVE_OR: r = ~(a | b) & 255; break;
			case NEGATIVE_XOR: r = ~(a ^ b) & 255; break;
			case MAX: r = Math.max(a, b); break;
			case MIN: r = Math.min(a, b); break;
			case SUM: r = Math.min(255, a + b); break;
			case DIFFERENCE: r = Math.max(0, a - b); break;
			case GREATER_THAN_FACTOR: r = b > f ? b : a; break;
			case LESS_THAN_FACTOR: r = b < f ? b : a; break;
			case ABSOLUTE_VALUE_OF_DIFFERENCE: r = Math.abs(a - b); break;
			case MULTIPLY: r = a * b / 255; break;
			case MULTIPLY_WIDTH_FACTOR: r = (int) Math.min(255.0, b * factor(option) * (a / 255.0)); break;
			case SCREEN: r = 255 - (255 - a) * (255 - b) / 255; break;
			// PLUS_FACTOR of a = 200 and b = 100 is 200 + 100 - 30 = 270, clamped to 255.
			case PLUS_FACTOR: r = Math.max(0, Math.min(255, a + b - f)); break;
			// MINUS_FACTOR of a = 40 and b = 200 is 40 - (200 - 60) = -100, clamped to 0.
			case MINUS_FACTOR: r = Math.max(0, Math.min(255, a - (b - f))); break;
			// The b == 255 branch is taken before the division, whose divisor 255 - b would then
			// be zero.
			case COLOR_DODGE: r = b == 255 ? 255 : Math.min(255, a * 255 / (255 - b)); break;
			case COLOR_BURN: r = b == 0 ? 0 : Math.max(0, 255 - (255 - a) * 255 / b); break;
			case SOFT_DODGE: r = a + b < 255 ? Math.min(255, a * 128 / (255 - b)) : a == 0 ? 255 : Math.max(0, 255 - (255 - b) * 128 / a); break;
			case SOFT_BURN: r = a + b < 255 ? Math.min(255, b * 128 / (255 - a)) : b == 0 ? 255 : Math.max(0, 255 - (255 - a) * 128 / b); break;
			case PHOTOSHOP: r = a < 128 ? 2 * a * b / 255 : 255 - 2 * (255 - a) * (255 - b) / 255; break;
			case SOFT_LIGHT: r = ((255 - a) * (a * b / 255) + a * (255 - (255 - a) * (255 - b) / 255)) / 255; break;
			case HARD_LIGHT: r = b < 128 ? 2 * a * b / 255 : 255 - 2 * (255 - a) * (255 - b) / 255; break;
			case X_FADER_REFLECT: r = b == 255 ? 255 : Math.min(255, a * a / (255 - b)); break;
			case X_FADER_GLOW: r = a == 255 ? 255 : Math.min(255, b * b / (255 - a)); break;
			case X_FADER_FREEZE: r = b == 0 ? 0 : Math.max(0, 255 - (255 - a) * (255 - a) / b); break;
			case X_FADER_HEAT: r = a == 0 ? 0 : Math.max(0, 255 - (255 - b) * (255 - b) / a); break;
			default: throw new AssertionError(option);
		}
		return r;
	}

	private static int[] merge(MergeOption option, double opacity, int[] a, int[] b) {
		AtalaImage image = image(PixelFormat.PIXEL_8BPP_GRAYSCALE, a.length, 1, a);
		AtalaImage overlay = image(PixelFormat.PIXEL_8BPP_GRAYSCALE, b.length, 1, b);
		// The overlay is placed at the origin with the same width, so pixel i of the image meets
		// pixel i of the overlay; the command changes the image in place, and its values are read
		// back.
		new OverlayMergedCommand(overlay, new Point(0, 0), option, opacity, factor(option)).apply(image);
		return values(image);
	}

	@Test
	void eachOptionFollowsItsFormula() {
		int n = LEVELS.length * LEVELS.length;
		int[] a = new int[n];
		int[] b = new int[n];
		for (int i = 0; i < n; i++) {
			// i / 6 and i % 6 run through all 36 pairs of levels, with a taken from the row and b
			// from the column.
			a[i] = LEVELS[i / LEVELS.length];
			b[i] = LEVELS[i % LEVELS.length];
		}
		for (MergeOption option : MergeOption.values()) {
			int[] merged = merge(option, 1.0, a, b);
			for (int i = 0; i < n; i++) {
				assertEquals(formula(option, a[i], b[i]), merged[i], option + " of a=" + a[i] + ", b=" + b[i]);
			}
		}
	}

	@Test
	void belowFullOpacityTheResultIsBlendedWithTheImage() {
		int[] a = { 40, 200, 128 };
		int[] b = { 200, 100, 255 };
		for (MergeOption option : MergeOption.values()) {
			int[] merged = merge(option, 0.25, a, b);
			for (int i = 0; i < a.length; i++) {
				// At opacity 0.25 the expected value is three quarters image plus one quarter
				// formula, within one level: SUM of a = 40 and b = 200 gives 40 * 0.75 + 240 *
				// 0.25 = 90.
				assertEquals(a[i] * 0.75 + formula(option, a[i], b[i]) * 0.25, merged[i], 1.0, option + " of a=" + a[i] + ", b=" + b[i]);
			}
		}
	}

	@Test
	void oneBitImagesTakeTheLogicalOptionsOnTheirBits() {
		// Taken together, a and b give the four bit pairs 00, 01, 10 and 11.
		int[] a = { 0, 0, 1, 1 };
		int[] b = { 0, 1, 0, 1 };
		MergeOption[] options = { MergeOption.COPY, MergeOption.LOGICAL_AND, MergeOption.LOGICAL_OR, MergeOption.LOGICAL_XOR,
				MergeOption.NEGATIVE_AND, MergeOption.NEGATIVE_OR, MergeOption.NEGATIVE_XOR };
		// One row for each option, in the order above; NEGATIVE_AND, for instance, gives 1 except
		// where both bits are 1.
		int[][] expected = { { 0, 1, 0, 1 }, { 0, 0, 0, 1 }, { 0, 1, 1, 1 }, { 0, 1, 1, 0 }, { 1, 1, 1, 0 }, { 1, 0, 0, 0 },
				{ 1, 0, 0, 1 } };
		for (int i = 0; i < options.length; i++) {
			AtalaImage image = image(PixelFormat.PIXEL_1BPP_INDEXED, 4, 1, a);
			// This constructor takes no factor, unlike the five-argument one used in merge.
			new OverlayMergedCommand(image(PixelFormat.PIXEL_1BPP_INDEXED, 4, 1, b), new Point(0, 0), options[i], 1.0).apply(image);
			assertArrayEquals(expected[i], values(image), options[i].toString());
		}
		AtalaImage image = image(PixelFormat.PIXEL_1BPP_INDEXED, 4, 1, a);
		OverlayMergedCommand screen = new OverlayMergedCommand(image(PixelFormat.PIXEL_1BPP_INDEXED, 4, 1, b), new Point(0, 0),
				MergeOption.SCREEN, 1.0);
		// SCREEN is not among the logical options and is refused for 1-bit images.
		assertThrows(IncompatiblePixelFormatException.class, () -> screen.apply(image));
	}
}
