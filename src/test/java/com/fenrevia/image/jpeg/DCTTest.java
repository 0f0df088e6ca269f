/*
 * Checks DCT.FDCTQ and DCT.IDCTQ against a direct double-precision evaluation of the DCT sums.
 * forward level-shifts the samples by 128 and calls FDCTQ in place with a table type; the tests
 * expect type 0 to divide by LUMINANCE. IDCTQ is given a Component whose qTable and codeBlock it
 * reads, and it writes the decoded samples back into codeBlock from the given offset.
 */
package com.fenrevia.image.jpeg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class DCTTest {
	// ITU T.81 Annex K, table K.1 (luminance), natural order
	static final int[] LUMINANCE = { 16, 11, 10, 16, 24, 40, 51, 61, 12, 12, 14, 19, 26, 58, 60, 55, 14, 13, 16, 24,
			40, 57, 69, 56, 14, 17, 22, 29, 51, 87, 80, 62, 18, 22, 37, 56, 68, 109, 103, 77, 24, 35, 55, 64, 81, 104,
			113, 92, 49, 64, 78, 87, 103, 121, 120, 101, 72, 92, 95, 98, 112, 100, 103, 99 };

	/**
	 * Values range from 30 at (0,0) to 30 + 112 + 42 + 49 = 233 at (7,7), so no sample is clipped.
	 * The x*y term gives the block energy in mixed frequencies, not only in the first row and
	 * column.
	 */
	static int[] samples() {
		int[] block = new int[64];
		for (int y = 0; y < 8; y++)
			for (int x = 0; x < 8; x++)
				block[y * 8 + x] = 30 + x * 16 + y * 6 + x * y;
		return block;
	}

	/**
	 * The 1/sqrt(2) factor applies to the zero-frequency index only.
	 */
	static double c(int u) {
		return u == 0 ? Math.sqrt(0.5) : 1;
	}

	// the DCT of ITU T.81 A.3.3 on level-shifted samples
	static double[] fdct(int[] samples) {
		double[] f = new double[64];
		for (int v = 0; v < 8; v++)
			for (int u = 0; u < 8; u++) {
				double sum = 0;
				for (int y = 0; y < 8; y++)
					for (int x = 0; x < 8; x++)
						sum += (samples[y * 8 + x] - 128) * Math.cos((2 * x + 1) * u * Math.PI / 16)
								* Math.cos((2 * y + 1) * v * Math.PI / 16);
				// Index v*8 + u stores the coefficient in natural (row-major) order, the same
				// order as LUMINANCE.
				f[v * 8 + u] = c(u) * c(v) * sum / 4;
			}
		return f;
	}

	static double idct(double[] f, int x, int y) {
		double sum = 0;
		for (int v = 0; v < 8; v++)
			for (int u = 0; u < 8; u++)
				sum += c(u) * c(v) * f[v * 8 + u] * Math.cos((2 * x + 1) * u * Math.PI / 16)
						* Math.cos((2 * y + 1) * v * Math.PI / 16);
		return sum / 4 + 128;
	}

	static int[] forward(int[] samples, int type) {
		int[] block = new int[64];
		// FDCTQ receives signed samples; its caller does the level shift.
		for (int i = 0; i < 64; i++)
			block[i] = samples[i] - 128;
		DCT.FDCTQ(block, type);
		return block;
	}

	@Test
	void blockRoundTripsWithinQuantizationError() {
		int[] samples = samples();
		int[] coefficients = forward(samples, 0);

		double[] exact = fdct(samples);
		double[] dequantized = new double[64];
		for (int i = 0; i < 64; i++) {
			// Each quantized coefficient may differ from the exact quotient by at most 1, which
			// allows for rounding in either direction.
			assertTrue(Math.abs(coefficients[i] - exact[i] / LUMINANCE[i]) <= 1, "coefficient " + i);
			dequantized[i] = coefficients[i] * LUMINANCE[i];
		}

		Component component = new Component();
		component.qTable = LUMINANCE;
		component.codeBlock = coefficients.clone();
		DCT.IDCTQ(component, 0);

		for (int y = 0; y < 8; y++)
			for (int x = 0; x < 8; x++) {
				int decoded = component.codeBlock[y * 8 + x];
				// The reference is clamped to 0..255 before it is compared with the decoded pixel.
				double expected = Math.max(0, Math.min(255, idct(dequantized, x, y)));
				assertTrue(Math.abs(decoded - expected) <= 2, "pixel " + x + "," + y);
				// Besides matching the reference within 2, each decoded pixel must stay within 6
				// of the original, which bounds the quantization loss.
				assertTrue(Math.abs(decoded - samples[y * 8 + x]) <= 6, "pixel " + x + "," + y);
			}
	}

	@Test
	void flatBlockIsExact() {
		int[] samples = new int[64];
		java.util.Arrays.fill(samples, 200);
		int[] coefficients = forward(samples, 0);
		// A flat 200 shifts to 72. The DC sum is 0.5 * 64 * 72 / 4 = 576 = 8 * 72, and 576 / 16 =
		// 36. Every AC coefficient must be exactly 0.
		assertEquals(Math.round(8 * 72 / 16.0), coefficients[0]);
		for (int i = 1; i < 64; i++)
			assertEquals(0, coefficients[i]);

		Component component = new Component();
		component.qTable = LUMINANCE;
		// The block sits at offset 64 of a 128-entry array. The asserts below require IDCTQ to
		// leave the first 64 entries at 0 and to decode only from the offset.
		component.codeBlock = new int[128];
		System.arraycopy(coefficients, 0, component.codeBlock, 64, 64);
		DCT.IDCTQ(component, 64);
		for (int i = 0; i < 64; i++) {
			assertEquals(0, component.codeBlock[i]);
			assertEquals(200, component.codeBlock[64 + i]);
		}
	}

	@Test
	void chrominanceQuantizesMoreCoarsely() {
		int[] samples = samples();
		int[] luminance = forward(samples, 0);
		int[] chrominance = forward(samples, 1);
		double[] exact = fdct(samples);
		// K.2 puts 99 where K.1 puts 16 or less, at (2,2) for example
		assertEquals(Math.round(exact[18] / 16), luminance[18], 1);
		// Index 18 is u = 2, v = 2 (2*8 + 2). The test divides the exact coefficient by 16 for
		// type 0, by 56 for type 1, and index 1 by 18 for type 1, each within 1.
		assertEquals(Math.round(exact[18] / 56), chrominance[18], 1);
		assertEquals(Math.round(exact[1] / 18), chrominance[1], 1);
	}
}
