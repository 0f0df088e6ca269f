/*
 * Pictures are boolean arrays indexed [y][x], true for black. page() encodes a picture into a
 * 1-bit image and picture() decodes it through the palette, so each test compares drawings rather
 * than bit values. Other helpers build and read 8-bit gray images for dithering and scale-to-gray.
 * The first group of tests shows each command's main job. The second checks the rules those jobs
 * depend on, such as a result not depending on which bit value stands for black.
 */
package com.ixleza.imaging.imageprocessing.document;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Palette;
import com.ixleza.imaging.PaletteType;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.imageprocessing.ImageResults;
import com.ixleza.imaging.imageprocessing.ResampleMethod;
import com.ixleza.imaging.imageprocessing.filters.IntegerMatrix;
import com.ixleza.imaging.internals.ColorConversions;
import com.ixleza.imaging.memory.PixelAccessor;
import com.ixleza.imaging.memory.PixelMemoryTracker;
import com.ixleza.licensing.TestLicense;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The document commands on small 1-bit pages drawn here. A page is drawn as a
 * picture of black pixels and stored either with 1 for black (min is white) or
 * with 0 for black (min is black); the results are read back through their
 * palettes.
 */
class DocumentCommandsTest {
	@BeforeAll
	static void licence() {
		TestLicense.grant();
	}

	// ---- drawing and reading pages

	private static boolean[][] blank(int width, int height) {
		// Rows come first, and every pixel starts white.
		return new boolean[height][width];
	}

	/**
	 * Blackens a w x h block with its top left at (x, y). There is no bounds check, so the block
	 * must fit inside the picture.
	 */
	private static void fill(boolean[][] picture, int x, int y, int w, int h) {
		for (int j = y; j < y + h; j++)
			for (int i = x; i < x + w; i++)
				picture[j][i] = true;
	}

	/**
	 * The bit is set exactly when picture[y][x] == minIsWhite. For a min-is-black page the two
	 * palette entries are swapped, so the same drawing reads back the same under either coding.
	 */
	private static AtalaImage page(boolean[][] picture, boolean minIsWhite) {
		int height = picture.length;
		int width = picture[0].length;
		AtalaImage image = new AtalaImage(width, height, PixelFormat.PIXEL_1BPP_INDEXED);
		Palette palette = new Palette(PaletteType.BLACK_AND_WHITE);
		if (!minIsWhite)
			palette = new Palette(palette.getEntry(1), palette.getEntry(0));
		image.setPalette(palette);
		// The accessor is disposed once every row has been written through acquireScanline.
		PixelAccessor pixels = image.getPixelMemory().acquirePixelAccessor();
		for (int y = 0; y < height; y++) {
			byte[] row = pixels.acquireScanline(y);
			for (int x = 0; x < width; x++)
				ColorConversions.setBitInRow(row, x, picture[y][x] == minIsWhite);
		}
		pixels.dispose();
		return image;
	}

	/**
	 * A pixel is black when the palette entry its bit selects has red 0. This lets pages of either
	 * coding be compared.
	 */
	private static boolean[][] picture(AtalaImage image) {
		assertEquals(PixelFormat.PIXEL_1BPP_INDEXED, image.getPixelFormat());
		boolean[][] picture = blank(image.getWidth(), image.getHeight());
		PixelAccessor pixels = image.getPixelMemory().acquirePixelAccessor();
		// The buffer spans the full row stride, and getReadOnlyScanline refills it for each row.
		byte[] row = new byte[pixels.getRowStride()];
		for (int y = 0; y < image.getHeight(); y++) {
			pixels.getReadOnlyScanline(y, row);
			for (int x = 0; x < image.getWidth(); x++)
				picture[y][x] = image.getPalette().getEntry(ColorConversions.getBitInRow(row, x)).getR() == 0;
		}
		pixels.dispose();
		return picture;
	}

	private static int blackCount(boolean[][] picture) {
		int count = 0;
		for (boolean[] row : picture)
			for (boolean black : row)
				if (black)
					count++;
		return count;
	}

	// true where the picture is black exactly inside the rectangle
	private static boolean isRectangle(boolean[][] picture, int x, int y, int w, int h) {
		// Any black pixel outside the rectangle, or white pixel inside it, fails the check. A
		// rectangle of zero size therefore asks for an all-white picture.
		for (int j = 0; j < picture.length; j++)
			for (int i = 0; i < picture[0].length; i++)
				if (picture[j][i] != (i >= x && i < x + w && j >= y && j < y + h))
					return false;
		return true;
	}

	/**
	 * One byte per pixel. Levels of 128 and above are stored as negative bytes and are read back
	 * with & 0xff in grayLevels.
	 */
	private static AtalaImage gray(int width, int height, int level) {
		AtalaImage image = new AtalaImage(width, height, PixelFormat.PIXEL_8BPP_GRAYSCALE);
		PixelAccessor pixels = image.getPixelMemory().acquirePixelAccessor();
		for (int y = 0; y < height; y++) {
			byte[] row = pixels.acquireScanline(y);
			for (int x = 0; x < width; x++)
				row[x] = (byte) level;
		}
		pixels.dispose();
		return image;
	}

	private static int[] grayLevels(AtalaImage image) {
		assertEquals(PixelFormat.PIXEL_8BPP_GRAYSCALE, image.getPixelFormat());
		// Levels are laid out row by row, at index y * width + x.
		int[] levels = new int[image.getWidth() * image.getHeight()];
		PixelAccessor pixels = image.getPixelMemory().acquirePixelAccessor();
		byte[] row = new byte[pixels.getRowStride()];
		for (int y = 0; y < image.getHeight(); y++) {
			pixels.getReadOnlyScanline(y, row);
			for (int x = 0; x < image.getWidth(); x++)
				levels[y * image.getWidth() + x] = row[x] & 0xff;
		}
		pixels.dispose();
		return levels;
	}

	/**
	 * Black where x + y is even, so (0, 0) is black and every 2 x 2 cell is exactly half black.
	 */
	private static boolean[][] checker(int width, int height) {
		boolean[][] picture = blank(width, height);
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++)
				picture[y][x] = ((x + y) & 1) == 0;
		return picture;
	}

	// lines turned clockwise by the angle about the middle of the page, 2 pixels thick
	private static boolean[][] skewedLines(int width, int height, double degrees) {
		// Lines start at y0 = 40 and repeat every 30 rows while y0 <= height - 40. Each runs from
		// x = 40 to width - 41, and y = y0 + (x - width / 2) * tan(degrees). For a 400-wide page
		// at 3 degrees the slope is about 0.0524, so the ends sit about 8.4 rows above and 8.3
		// rows below y0. They stay inside the 40-pixel margins, which nothing else guards.
		boolean[][] picture = blank(width, height);
		double slope = Math.tan(Math.toRadians(degrees));
		for (int y0 = 40; y0 <= height - 40; y0 += 30)
			for (int x = 40; x < width - 40; x++) {
				int y = (int) Math.round(y0 + (x - width / 2) * slope);
				picture[y][x] = true;
				picture[y + 1][x] = true;
			}
		return picture;
	}

	private static IntegerMatrix matrix(int[]... rows) {
		// Every row is expected to have the length of the first row.
		IntegerMatrix matrix = new IntegerMatrix(rows.length, rows[0].length);
		for (int i = 0; i < rows.length; i++)
			matrix.setRow(i, rows[i]);
		return matrix;
	}

	// ---- one test a job

	@Test
	void despeckleRemovesAnIsolatedDotAndKeepsABlot() {
		boolean[][] drawn = blank(20, 20);
		fill(drawn, 3, 3, 1, 1);
		fill(drawn, 10, 9, 6, 6);
		// The single pixel at (3, 3) must go, and the 6 x 6 blot must stay exactly as drawn.
		boolean[][] result = picture(new DocumentDespeckleCommand().apply(page(drawn, true)).getImage());
		assertTrue(isRectangle(result, 10, 9, 6, 6));
	}

	@Test
	void erosionAndDilationShrinkAndGrowASquare() {
		boolean[][] drawn = blank(20, 20);
		fill(drawn, 6, 6, 8, 8);
		AtalaImage square = page(drawn, true);
		// With the default element, erosion takes one pixel off each side of the 8 x 8 square and
		// dilation adds one.
		assertTrue(isRectangle(picture(new MorphoDocumentCommand(MorphoDocumentMode.ERODE).apply(square).getImage()), 7, 7, 6, 6));
		assertTrue(isRectangle(picture(new MorphoDocumentCommand(MorphoDocumentMode.DILATE).apply(square).getImage()), 5, 5, 10, 10));

		// opening (the default) takes a lone dot away and keeps the square; closing fills a pinhole in it
		fill(drawn, 2, 2, 1, 1);
		// The lone dot is added to the drawing that still holds the square.
		assertTrue(isRectangle(picture(new MorphoDocumentCommand().apply(page(drawn, true)).getImage()), 6, 6, 8, 8));
		drawn = blank(20, 20);
		fill(drawn, 6, 6, 8, 8);
		// A pinhole at (9, 9), inside the square.
		drawn[9][9] = false;
		assertTrue(isRectangle(picture(new MorphoDocumentCommand(MorphoDocumentMode.CLOSE).apply(page(drawn, true)).getImage()), 6, 6, 8, 8));
	}

	@Test
	void hitOrMissFindsTheIsolatedDot() {
		boolean[][] drawn = blank(12, 12);
		fill(drawn, 2, 2, 1, 1);
		fill(drawn, 6, 6, 4, 4);
		IntegerMatrix dot = matrix(new int[] { 0, 0, 0 }, new int[] { 0, 1, 0 }, new int[] { 0, 0, 0 });
		IntegerMatrix ring = matrix(new int[] { 1, 1, 1 }, new int[] { 1, 0, 1 }, new int[] { 1, 1, 1 });
		// Only the lone dot at (2, 2) is marked, because every pixel of the 4 x 4 block has a
		// black neighbour in the ring.
		boolean[][] result = picture(new DocumentHitOrMissCommand(dot, ring).apply(page(drawn, true)).getImage());
		assertTrue(isRectangle(result, 2, 2, 1, 1));
	}

	@Test
	void hitOrMissFreesItsWorkingImages() {
		boolean[][] drawn = blank(12, 12);
		fill(drawn, 2, 2, 1, 1);
		IntegerMatrix dot = matrix(new int[] { 0, 0, 0 }, new int[] { 0, 1, 0 }, new int[] { 0, 0, 0 });
		IntegerMatrix ring = matrix(new int[] { 1, 1, 1 }, new int[] { 1, 0, 1 }, new int[] { 1, 1, 1 });
		// Memory in use is read before the page is made. Once both the page and the result are
		// disposed it must be back to the same value, so any working images the command made must
		// have been freed.
		long before = PixelMemoryTracker.getMemory().getMemoryInUse();
		AtalaImage page = page(drawn, true);
		AtalaImage result = new DocumentHitOrMissCommand(dot, ring).apply(page).getImage();
		page.dispose();
		result.dispose();
		assertEquals(before, PixelMemoryTracker.getMemory().getMemoryInUse());
	}

	@Test
	void thinningReducesAThickBarToALine() {
		boolean[][] drawn = blank(40, 15);
		fill(drawn, 5, 5, 30, 5);
		DocumentThinningCommand thinning = new DocumentThinningCommand();
		// The bar covers x 5 to 34 and y 5 to 9. Columns 5 to 7 and 32 to 34 are left unchecked,
		// because corner spurs may remain there.
		thinning.setMaxIterations(10);
		boolean[][] result = picture(thinning.apply(page(drawn, true)).getImage());
		for (int x = 0; x < 40; x++) {
			int black = 0;
			for (int y = 0; y < 15; y++)
				if (result[y][x])
					black++;
			// one pixel a column along the bar, short spurs at its corners, none beside it
			if (x >= 8 && x < 32)
				assertEquals(1, black, "column " + x);
			else if (x < 5 || x >= 35)
				assertEquals(0, black, "column " + x);
		}
	}

	@Test
	void ditheringFlatHalfGrayGivesAboutHalfBlack() {
		for (DitheringMethod method : DitheringMethod.values()) {
			boolean[][] result = picture(new DitherCommand(method).apply(gray(32, 32, 128)).getImage());
			// The black share is taken over 1024 pixels and must be within 0.05 of one half for
			// each method.
			double share = blackCount(result) / (32. * 32.);
			assertEquals(0.5, share, 0.05, method.toString());
		}
	}

	@Test
	void overlayThroughAMaskCopiesTheTopWhereTheMaskIsWhite() {
		boolean[][] top = blank(8, 4);
		fill(top, 0, 0, 8, 4);
		boolean[][] mask = blank(8, 4);
		fill(mask, 4, 0, 4, 4);
		AtalaImage bottom = page(blank(8, 4), true);
		// The top is all black and the mask is black on x 4 to 7. The result is black only on x 0
		// to 3, so the top is copied where the mask is white.
		ImageResults results = new OverlayMaskedDocumentCommand(page(top, true), page(mask, true), new Point(0, 0)).apply(bottom);
		assertTrue(isRectangle(picture(results.getImage()), 0, 0, 4, 4));
	}

	@Test
	void resampleDocumentHalvesABitonalImage() {
		boolean[][] drawn = blank(16, 16);
		fill(drawn, 0, 0, 8, 8);
		// Each 2 x 2 block of the drawing is wholly black or wholly white, so halving gives an
		// exact 4 x 4 black corner.
		AtalaImage result = new ResampleDocumentCommand(new Rectangle(0, 0, 16, 16), new Dimension(8, 8),
				ResampleDocumentMethod.AREA_AVERAGE, 127).apply(page(drawn, true)).getImage();
		assertEquals(8, result.getWidth());
		assertTrue(isRectangle(picture(result), 0, 0, 4, 4));
	}

	@Test
	void scaleToGrayOfACheckerCellIsMidGray() {
		// Passing a ResampleMethod yields 8-bit gray. Each 2 x 2 checker cell is two of four
		// pixels black, giving 128 ± 2.
		AtalaImage result = new ResampleDocumentCommand(new Rectangle(0, 0, 16, 16), new Dimension(8, 8),
				ResampleMethod.AREA_AVERAGE).apply(page(checker(16, 16), true)).getImage();
		for (int level : grayLevels(result))
			assertEquals(128, level, 2);
	}

	@Test
	void deskewFindsThreeDegreesAndStraightensThePage() {
		AtalaImage skewed = page(skewedLines(400, 300, 3), true);
		ImageResults results = new AutoDeskewCommand().apply(skewed);
		assertTrue(results instanceof AutoDeskewResults);
		assertEquals(3, ((AutoDeskewResults) results).getSkewAngle(), 0.5);

		AtalaImage straight = results.getImage();
		assertEquals(new Dimension(400, 300), straight.getSize());
		assertEquals(0, ((AutoDeskewResults) new AutoDeskewCommand().apply(straight)).getSkewAngle(), 0.5);
		// a line lies in the same rows at both its ends
		boolean[][] result = picture(straight);
		// The search starts at row 135, between the lines at y0 130 and 160. If the page had not
		// been straightened, the 160 line would lie about 12 rows lower at x = 320 than at x = 80,
		// since (320 - 80) × 0.0524 ≈ 12.6.
		assertEquals(firstBlackBelow(result, 80, 135), firstBlackBelow(result, 320, 135), 2);
	}

	// ---- the rules the jobs rest on

	@Test
	void despeckleGivesTheSamePageWhicheverBitIsBlack() {
		// A single pixel, a horizontal pair at (16, 3) to (17, 3), and a blot. The same drawing is
		// coded both ways and must give equal results.
		boolean[][] drawn = blank(20, 20);
		fill(drawn, 3, 3, 1, 1);
		fill(drawn, 16, 3, 2, 1);
		fill(drawn, 10, 9, 6, 6);
		boolean[][] expected = picture(new DocumentDespeckleCommand().apply(page(drawn, true)).getImage());
		assertTrue(java.util.Arrays.deepEquals(expected,
				picture(new DocumentDespeckleCommand().apply(page(drawn, false)).getImage())));
		// a pair of pixels is a speck too
		assertFalse(expected[3][16] || expected[3][17]);
	}

	@Test
	void erosionFollowsTheStructuringElement() {
		boolean[][] drawn = blank(20, 20);
		fill(drawn, 6, 6, 8, 8);
		AtalaImage square = page(drawn, false);
		// The element is a 5-wide middle row. Erosion takes 2 off the left and right of the 8-wide
		// square, leaving 4 from x = 8. Dilation adds 2 each side, giving 12 from x = 4. The
		// height stays 8.
		IntegerMatrix across = matrix(new int[] { 0, 0, 0, 0, 0 }, new int[] { 0, 0, 0, 0, 0 }, new int[] { 1, 1, 1, 1, 1 },
				new int[] { 0, 0, 0, 0, 0 }, new int[] { 0, 0, 0, 0, 0 });
		assertTrue(isRectangle(picture(new MorphoDocumentCommand(MorphoDocumentMode.ERODE, across).apply(square).getImage()), 8, 6, 4, 8));
		assertTrue(isRectangle(picture(new MorphoDocumentCommand(MorphoDocumentMode.DILATE, across).apply(square).getImage()), 4, 6, 12, 8));

		// the gradient is the square less its erosion: its one pixel edge
		boolean[][] edge = picture(new MorphoDocumentCommand(MorphoDocumentMode.GRADIENT).apply(square).getImage());
		// 64 - 36 = 28 edge pixels. The corners (6, 6) and (13, 13) are on the edge, and (7, 7) is
		// inside it.
		assertEquals(8 * 8 - 6 * 6, blackCount(edge));
		assertTrue(edge[6][6] && edge[13][13] && !edge[7][7]);
	}

	@Test
	void dilationGrowsALoneDotIntoAFullSquare() {
		boolean[][] drawn = blank(9, 9);
		fill(drawn, 4, 4, 1, 1);
		// One dilation turns the dot at (4, 4) into the 3 x 3 block from (3, 3).
		boolean[][] result = picture(new MorphoDocumentCommand(MorphoDocumentMode.DILATE).apply(page(drawn, true)).getImage());
		assertTrue(isRectangle(result, 3, 3, 3, 3));
	}

	@Test
	void enlargeFastDoublesABlackRunExactly() {
		boolean[][] drawn = blank(32, 2);
		fill(drawn, 8, 0, 4, 2);
		for (boolean minIsWhite : new boolean[] { true, false }) {
			// 32 x 2 to 64 x 4 under both codings. The run at x 8 to 11 must become x 16 to 23
			// over all four rows.
			AtalaImage result = new ResampleDocumentCommand(new Rectangle(0, 0, 32, 2), new Dimension(64, 4),
					ResampleDocumentMethod.ENLARGE_FAST).apply(page(drawn, minIsWhite)).getImage();
			assertTrue(isRectangle(picture(result), 16, 0, 8, 4));
		}
	}

	@Test
	void ditheringKeepsBlackAndWhite() {
		for (DitheringMethod method : DitheringMethod.values()) {
			// Level 0 must give all 256 pixels black and level 255 none. The gray 128 page, turned
			// into BGR, must give about half black.
			assertEquals(16 * 16, blackCount(picture(new DitherCommand(method).apply(gray(16, 16, 0)).getImage())));
			assertEquals(0, blackCount(picture(new DitherCommand(method).apply(gray(16, 16, 255)).getImage())));
			// colour pixels are dithered by their luminance
			AtalaImage bgr = gray(16, 16, 128).getChangedPixelFormat(PixelFormat.PIXEL_24BPP_BGR);
			assertEquals(0.5, blackCount(picture(new DitherCommand(method).apply(bgr).getImage())) / 256., 0.05);
		}
	}

	@Test
	void scaleToGrayGivesMidGrayOnEveryPath() {
		// reductions by 4 and 8, whichever bit is black; sources right of a black margin, one not starting on a byte
		int[][] cases = { { 0, 16, 16, 4, 4 }, { 8, 64, 8, 8, 1 }, { 3, 16, 16, 8, 8 } };
		for (int[] c : cases)
			for (boolean minIsWhite : new boolean[] { true, false }) {
				// The checker starts at x = 0, so the parity of the margin decides the colour of
				// the region's first pixel. Each cell is half black either way.
				boolean[][] drawn = checker(c[0] + c[1], c[2]);
				fill(drawn, 0, 0, c[0], c[2]);
				AtalaImage result = new ResampleDocumentCommand(new Rectangle(c[0], 0, c[1], c[2]), new Dimension(c[3], c[4]),
						ResampleMethod.AREA_AVERAGE).apply(page(drawn, minIsWhite)).getImage();
				assertEquals(c[3], result.getWidth());
				for (int level : grayLevels(result))
					assertEquals(128, level, 2, java.util.Arrays.toString(c));
			}
		// white stays white
		int[] white = grayLevels(new ResampleDocumentCommand(new Rectangle(0, 0, 16, 16), new Dimension(8, 8),
				ResampleMethod.AREA_AVERAGE).apply(page(blank(16, 16), true)).getImage());
		// A blank page must give exactly 255, with no tolerance.
		for (int level : white)
			assertEquals(255, level);
	}

	@Test
	void coordinateGeneratorVisitsEveryPixelOnce() {
		int width = 13;
		int height = 6;
		// The seen array is 16 x 8, wider and taller than the 13 x 6 passed in. The test draws 127
		// coordinates as (x, y), each new, and (0, 0) must never come up.
		LfsrCoordinateGenerator generator = new LfsrCoordinateGenerator(null, height, width);
		boolean[][] seen = blank(16, 8);
		for (int i = 0; i < 16 * 8 - 1; i++) {
			int[] xy = generator.nextCoordinate();
			assertFalse(seen[xy[1]][xy[0]]);
			seen[xy[1]][xy[0]] = true;
		}
		assertEquals(16 * 8 - 1, blackCount(seen));
		assertFalse(seen[0][0]);
	}

	@Test
	void deskewTellsTheDirectionOfTheSkew() {
		// A min-is-black page, 300 wide and 400 high, with lines turned the other way must report
		// about -3 degrees.
		ImageResults results = new AutoDeskewCommand().apply(page(skewedLines(300, 400, -3), false));
		assertEquals(-3, ((AutoDeskewResults) results).getSkewAngle(), 0.5);
		// the straightened page keeps the palette of the source
		assertEquals(0, results.getImage().getPalette().getEntry(0).getR());
	}

	/**
	 * Walks down column x from row y to the first black pixel. There is no bound, so the column
	 * must hold black at or below y.
	 */
	private static int firstBlackBelow(boolean[][] picture, int x, int y) {
		while (!picture[y][x])
			y++;
		return y;
	}
}
