/*
 * Tests how AtalaImage.getChangedPixelFormat converts pixels between formats, using small 7 x 3
 * images. Each test writes known bytes into a source image through image(), converts it, reads the
 * raw scanlines back with rows(), and compares them with values computed here by the same integer
 * arithmetic. That arithmetic covers weighted gray, widening by 257, CMYK from the largest
 * channel, and palette lookups. The @BeforeAll hook grants the test license once, before any image
 * is created.
 */
package com.ixleza.imaging;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.imaging.internals.QuantizerFactory;
import com.ixleza.imaging.memory.PixelAccessor;
import com.ixleza.licensing.TestLicense;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class PixelFormatChangeTest {
	/**
	 * With 7 x 3 = 21 pixels, the helpers find pixel i in row i / W at column i % W.
	 */
	private static final int W = 7, H = 3;

	@BeforeAll
	static void licence() {
		TestLicense.grant();
	}

	/**
	 * Each copy is a full row stride long, so callers index bytes by column times bytes per pixel
	 * and ignore any bytes past the pixels; the accessor is disposed only after every row is
	 * copied.
	 */
	private static byte[][] rows(AtalaImage image) {
		byte[][] rows = new byte[image.getHeight()][image.getRowStride()];
		PixelAccessor accessor = image.getPixelMemory().acquirePixelAccessor();
		for (int y = 0; y < rows.length; y++)
			accessor.getReadOnlyScanline(y, rows[y]);
		accessor.dispose();
		return rows;
	}

	/**
	 * The bytes per pixel come from the array length: 63 values / 21 pixels = 3 for 24-bit BGR,
	 * and 21 / 21 = 1 for 8-bit indexes; acquireNextScanline hands out rows top to bottom, so the
	 * y loop order matters.
	 */
	private static AtalaImage image(PixelFormat format, int[] bytesOfPixel) {
		AtalaImage image = new AtalaImage(W, H, format);
		int size = bytesOfPixel.length / (W * H);
		PixelAccessor accessor = image.getPixelMemory().acquirePixelAccessor();
		for (int y = 0; y < H; y++) {
			byte[] row = accessor.acquireNextScanline();
			for (int i = 0; i < W * size; i++)
				row[i] = (byte) bytesOfPixel[y * W * size + i];
		}
		accessor.dispose();
		return image;
	}

	/** A 24-bit image of varied colours, b, g, r for each pixel. */
	private static int[] variedBgr() {
		// The values are spread with (i * 97 + i / 3 * 31) % 256; for example i = 3 gives (291 +
		// 31) % 256 = 66.
		int[] bgr = new int[W * H * 3];
		for (int i = 0; i < bgr.length; i++)
			bgr[i] = (i * 97 + i / 3 * 31) % 256;
		// Making pixel 0 black makes the CMYK test cover max = 0, where (max - b) / (double) max
		// is 0 / 0.0 = NaN and the (int) cast gives 0, so K = 255 and Y = M = C = 0 are expected.
		bgr[0] = bgr[1] = bgr[2] = 0;
		return bgr;
	}

	/**
	 * Java bytes are signed, so the mask is needed to read 0xF0 as 240 rather than -16.
	 */
	private static int u(byte b) {
		return b & 0xFF;
	}

	@Test
	void changesA24BitImageToEachOtherFormatAndBack() {
		// Because W + 1 = 8 is even, (i + i / W) equals x + 8y and has the parity of x, so even
		// columns take the first colour and odd columns the second.
		int[][] colors = { { 5, 120, 250 }, { 30, 200, 10 } };
		int[] bgr = new int[W * H * 3];
		for (int i = 0; i < W * H; i++)
			System.arraycopy(colors[(i + i / W) % 2], 0, bgr, i * 3, 3);
		AtalaImage source = image(PixelFormat.PIXEL_24BPP_BGR, bgr);

		// Converting each format back to 24-bit BGR lets every format be checked against the same
		// source pixels.
		for (PixelFormat format : PixelFormat.values()) {
			if (format == PixelFormat.PIXEL_24BPP_BGR)
				continue;
			AtalaImage changed = source.getChangedPixelFormat(format);
			assertEquals(format, changed.getPixelFormat());
			byte[][] back = rows(changed.getChangedPixelFormat(PixelFormat.PIXEL_24BPP_BGR));
			for (int i = 0; i < W * H; i++) {
				int b = bgr[i * 3], g = bgr[i * 3 + 1], r = bgr[i * 3 + 2];
				int[] expected = { b, g, r };
				if (PixelFormatUtilities.isGray(format)) {
					// The weights sum to 1024, so the shift by 10 divides by 1024 and truncates;
					// for (b 5, g 120, r 250): 585 + 72120 + 76500 = 149205, and 149205 >> 10 =
					// 145.
					int gray = (b * 117 + g * 601 + r * 306) >> 10;
					expected = new int[] { gray, gray, gray };
				} else if (format == PixelFormat.PIXEL_32BPP_CMYK) {
					// Each truncation loses a little: for (b 5, g 120, r 250), k = 5, y = 249, m =
					// 132 and c = 0, which come back as (1, 118, 250); Math.max clamps any
					// negative result to 0.
					int k = 255 - Math.max(r, Math.max(g, b));
					int y = (int) ((255 - b - k) / (255.0 - k) * 255), m = (int) ((255 - g - k) / (255.0 - k) * 255);
					int c = (int) ((255 - r - k) / (255.0 - k) * 255);
					expected = new int[] { Math.max(0, 255 - y - k), Math.max(0, 255 - m - k), Math.max(0, 255 - c - k) };
				}
				byte[] row = back[i / W];
				int x = i % W * 3;
				assertArrayEquals(expected, new int[] { u(row[x]), u(row[x + 1]), u(row[x + 2]) }, format + " pixel " + i);
			}
		}
	}

	@Test
	void grayIsTheWeightedLuminanceAndSixteenBitGrayScalesItBy257() {
		int[] bgr = variedBgr();
		AtalaImage source = image(PixelFormat.PIXEL_24BPP_BGR, bgr);
		byte[][] gray = rows(source.getChangedPixelFormat(PixelFormat.PIXEL_8BPP_GRAYSCALE));
		byte[][] gray16 = rows(source.getChangedPixelFormat(PixelFormat.PIXEL_16BPP_GRAYSCALE));
		for (int i = 0; i < W * H; i++) {
			int expected = (bgr[i * 3] * 117 + bgr[i * 3 + 1] * 601 + bgr[i * 3 + 2] * 306) >> 10;
			assertEquals(expected, u(gray[i / W][i % W]));
			// Sixteen-bit gray is stored low byte first, and multiplying by 257 repeats the 8-bit
			// value in both bytes: 145 * 257 = 0x9191.
			assertEquals(expected * 257, u(gray16[i / W][i % W * 2]) | u(gray16[i / W][i % W * 2 + 1]) << 8);
		}
	}

	@Test
	void sixteenBitChannelsAreEightBitTimes257AndComeBackDividedBy257() {
		int[] bgr = variedBgr();
		// Here i counts channels, not pixels: channel i sits in row i / 21, and its 16-bit value
		// starts at byte (i % 21) * 2.
		byte[][] wide = rows(image(PixelFormat.PIXEL_24BPP_BGR, bgr).getChangedPixelFormat(PixelFormat.PIXEL_48BPP_BGR));
		for (int i = 0; i < bgr.length; i++)
			assertEquals(bgr[i] * 257, u(wide[i / (W * 3)][i % (W * 3) * 2]) | u(wide[i / (W * 3)][i % (W * 3) * 2 + 1]) << 8);

		int[] bgr16 = new int[W * H * 6];
		for (int i = 0; i < bgr16.length; i++)
			bgr16[i] = i * 89 % 256;
		byte[][] narrow = rows(image(PixelFormat.PIXEL_48BPP_BGR, bgr16).getChangedPixelFormat(PixelFormat.PIXEL_24BPP_BGR));
		for (int i = 0; i < bgr16.length / 2; i++)
			assertEquals((bgr16[i * 2] | bgr16[i * 2 + 1] << 8) / 257, u(narrow[i / (W * 3)][i % (W * 3)]));
	}

	@Test
	void cmykHoldsBlackYellowMagentaCyanFromTheLargestChannel() {
		int[] bgr = variedBgr();
		byte[][] cmyk = rows(image(PixelFormat.PIXEL_24BPP_BGR, bgr).getChangedPixelFormat(PixelFormat.PIXEL_32BPP_CMYK));
		for (int i = 0; i < W * H; i++) {
			int b = bgr[i * 3], g = bgr[i * 3 + 1], r = bgr[i * 3 + 2];
			int max = Math.max(r, Math.max(g, b));
			// The bytes are expected in the order K, Y, M, C; pixel 1 (b 66, g 163, r 4) has max
			// 163, so it gives K 92, Y 97 * 255 / 163 = 151, M 0 and C 159 * 255 / 163 = 248.
			int[] expected = { 255 - max, (int) ((max - b) / (double) max * 255), (int) ((max - g) / (double) max * 255),
					(int) ((max - r) / (double) max * 255) };
			byte[] row = cmyk[i / W];
			assertArrayEquals(expected, new int[] { u(row[i % W * 4]), u(row[i % W * 4 + 1]), u(row[i % W * 4 + 2]), u(row[i % W * 4 + 3]) });
		}
	}

	@Test
	void oneBitPixelsAreSetWhereTheirPaletteIndexIsNotZeroFirstPixelInTheHighBit() {
		int[] bgr = new int[W * H * 3];
		for (int i = 0; i < W * H; i++)
			bgr[i * 3] = bgr[i * 3 + 1] = bgr[i * 3 + 2] = i % 3 == 0 ? 255 : 0;
		AtalaImage bits = image(PixelFormat.PIXEL_24BPP_BGR, bgr).getChangedPixelFormat(PixelFormat.PIXEL_1BPP_INDEXED);
		Palette palette = bits.getPalette();
		assertEquals(2, palette.getColors());
		byte[][] rows = rows(bits);
		for (int i = 0; i < W * H; i++) {
			// Pixel x lies in byte x / 8, and the first pixel is in the top bit, hence the shift
			// by 7 - x % 8.
			int bit = u(rows[i / W][i % W / 8]) >> (7 - i % W % 8) & 1;
			assertEquals(bgr[i * 3], palette.getEntry(bit).getR(), "pixel " + i);
		}
	}

	@Test
	void colourIsQuantizedToAsManyEntriesAsThePaletteHolds() {
		int[] bgr = new int[W * H * 3];
		for (int i = 0; i < W * H; i++) {
			// Each of the 21 pixels gets a distinct colour; blue rises by 8, green wraps around
			// through % 256, and red falls by 8.
			bgr[i * 3] = i * 8;
			bgr[i * 3 + 1] = i * 40 % 256;
			bgr[i * 3 + 2] = 255 - i * 8;
		}
		AtalaImage source = image(PixelFormat.PIXEL_24BPP_BGR, bgr);
		// A 256-entry palette can hold all 21 colours, so the 8-bit round trip must reproduce
		// every channel exactly.
		byte[][] eightBit = rows(source.getChangedPixelFormat(PixelFormat.PIXEL_8BPP_INDEXED).getChangedPixelFormat(PixelFormat.PIXEL_24BPP_BGR));
		byte[][] fourBit = rows(source.getChangedPixelFormat(PixelFormat.PIXEL_4BPP_INDEXED).getChangedPixelFormat(PixelFormat.PIXEL_24BPP_BGR));
		Set<Integer> colours = new HashSet<>();
		for (int i = 0; i < W * H; i++) {
			byte[] row = fourBit[i / W];
			// Packing b, g and r into one int lets the set count the distinct colours that survive
			// the 4-bit conversion.
			colours.add(u(row[i % W * 3]) | u(row[i % W * 3 + 1]) << 8 | u(row[i % W * 3 + 2]) << 16);
			for (int c = 0; c < 3; c++)
				assertEquals(bgr[i * 3 + c], u(eightBit[i / W][i % W * 3 + c]));
		}
		// the error spread over the 21 pixels leaves one of the 16 entries unused
		assertEquals(15, colours.size());
	}

	@Test
	void largeLightImagesQuantizeToTheirOwnColour() {
		// over 8.4 million pixels of 240 pass the int range; 4200 x 4200 takes the quantizer for over 16 million pixels
		for (int size : new int[] { 3000, 4200 }) {
			AtalaImage light = new AtalaImage(size, size, PixelFormat.PIXEL_24BPP_BGR);
			PixelAccessor accessor = light.getPixelMemory().acquirePixelAccessor();
			for (int y = 0; y < size; y++)
				Arrays.fill(accessor.acquireNextScanline(), (byte) 240);
			accessor.dispose();
			// The quantizer is chosen by the image's dimensions and asked for 256 colours; a
			// uniform image at 240 must keep (240, 240, 240) among them.
			Color[] colours = QuantizerFactory.makeQuantizer(size, size).quantize(light, 256);
			assertTrue(Arrays.asList(colours).contains(new Color(240, 240, 240)), "size " + size);
			// The image is disposed before the next, larger one is built.
			light.dispose();
		}
	}

	@Test
	void palettePixelsTakeTheirEntrysColourAndAlpha() {
		// Each entry has a different fourth component, which the BGRA check reads back through
		// getA.
		Palette palette = new Palette(new Color(255, 0, 0, 0), new Color(128, 200, 100, 50), new Color(255, 10, 220, 130));
		int[] indexes = new int[W * H];
		for (int i = 0; i < indexes.length; i++)
			indexes[i] = i % 3;
		AtalaImage indexed = image(PixelFormat.PIXEL_8BPP_INDEXED, indexes);
		indexed.setPalette(palette);
		byte[][] bgra = rows(indexed.getChangedPixelFormat(PixelFormat.PIXEL_32BPP_BGRA));
		// Only colour is compared after the 4-bit detour, because its check covers just the B, G
		// and R bytes.
		byte[][] fourBit = rows(indexed.getChangedPixelFormat(PixelFormat.PIXEL_4BPP_INDEXED).getChangedPixelFormat(PixelFormat.PIXEL_32BPP_BGRA));
		for (int i = 0; i < W * H; i++) {
			Color c = palette.getEntry(indexes[i]);
			int x = i % W * 4;
			assertArrayEquals(new int[] { c.getB(), c.getG(), c.getR(), c.getA() },
					new int[] { u(bgra[i / W][x]), u(bgra[i / W][x + 1]), u(bgra[i / W][x + 2]), u(bgra[i / W][x + 3]) });
			assertArrayEquals(new int[] { c.getB(), c.getG(), c.getR() },
					new int[] { u(fourBit[i / W][x]), u(fourBit[i / W][x + 1]), u(fourBit[i / W][x + 2]) });
		}

		// the colour preset ends in a gray ramp that rises to white
		Palette colors = new Palette(PaletteType.COLOR);
		// Each entry from 217 to 255 must have a higher red value than the entry before it.
		for (int i = 217; i < 256; i++)
			assertTrue(colors.getEntry(i).getR() > colors.getEntry(i - 1).getR(), "entry " + i);
		assertEquals(new Color(255, 255, 255), colors.getEntry(255));
	}

	@Test
	void changingToTheSameFormatIsNotOffered() {
		AtalaImage image = new AtalaImage(W, H, PixelFormat.PIXEL_16BPP_GRAYSCALE_ALPHA);
		// Asking for the image's own format throws rather than returning a copy.
		assertThrows(IncompatiblePixelFormatException.class, () -> image.getChangedPixelFormat(PixelFormat.PIXEL_16BPP_GRAYSCALE_ALPHA));
	}
}
