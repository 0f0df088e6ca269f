/*
 * Checks the scanner end to end on synthetic symbols: each test draws a barcode with TestSymbols,
 * passes the image and the symbology to look for to BarcodeScanner, and compares the decoded text,
 * the reported type code and, for some, the corner coordinates. Most tests go through readOne,
 * which demands exactly one result, while others call readText or readTextInRegions directly.
 * Further cases cover turned images, an image with no symbol, a symbology not asked for, a wrong
 * check digit and limiting the search to regions, plus two geometry helpers from the reader's
 * inner package.
 */
package com.fennovex.barcode.barcodescanner;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.fennovex.barcodereader.inner.CheckedRegion;
import com.fennovex.barcodereader.inner.Marker;
import com.fennovex.barcodereader.inner.Point2;
import com.fennovex.barcodereader.inner.Rectangle2;

class BarcodeScannerTest {
	// result types: the symbology type of the reader that read the barcode
	private static final int CODE39 = 1;
	/**
	 * getType returns plain ints, so each expected code is spelled out here and a change to the
	 * scanner's numbering breaks these tests.
	 */
	private static final int UPCA = 2;
	private static final int EAN13 = 4;
	private static final int EAN8 = 5;
	private static final int INTERLEAVED_2OF5 = 6;
	private static final int CODABAR = 7;
	private static final int DATA_MATRIX = 20;

	@Test
	void readsCode39() {
		BufferedImage image = TestSymbols.code39("CODE-39 X");
		BarcodeResult result = readOne(image, BarcodeType.Code39);
		assertEquals("CODE-39 X", result.getText());
		assertEquals(CODE39, result.getType());
		assertBoundsBars(result, image);
	}

	@Test
	void readsUpcA() {
		String digits = "03600029145";
		// Eleven digits plus their check digit make twelve, which TestSymbols.ean draws as UPC-A
		// with every left hand digit in odd parity; the module is 3 pixels wide.
		digits += TestSymbols.eanCheckDigit(digits);
		BarcodeResult result = readOne(TestSymbols.ean(digits, 3), BarcodeType.UPCA);
		assertEquals(digits, result.getText());
		assertEquals(UPCA, result.getType());
	}

	@Test
	void readsEan13() {
		String digits = "400638133393";
		digits += TestSymbols.eanCheckDigit(digits);
		BarcodeResult result = readOne(TestSymbols.ean(digits, 3), BarcodeType.EAN13);
		// From the right, weights 3,1,3,... give a sum of 89, so the check digit is 1; the leading
		// 4 is not drawn as bars but carried by the parity pattern of the left half, so reading it
		// back exercises the parity decoding.
		assertEquals("4006381333931", result.getText());
		assertEquals(EAN13, result.getType());
	}

	@Test
	void readsEan8() {
		// From the right, weights 3,1,3,... give 7*3 + 0 + 5*3 + 8 + 3*3 + 6 + 9*3 = 86, and (10 -
		// 6) % 10 = 4, which is why the expected text ends in 4.
		String digits = "9638507";
		digits += TestSymbols.eanCheckDigit(digits);
		BarcodeResult result = readOne(TestSymbols.ean(digits, 3), BarcodeType.EAN8);
		assertEquals("96385074", result.getText());
		assertEquals(EAN8, result.getType());
	}

	@Test
	void readsInterleaved2of5() {
		BarcodeResult result = readOne(TestSymbols.interleaved2of5("12345670"), BarcodeType.Interleaved2of5);
		assertEquals("12345670", result.getText());
		assertEquals(INTERLEAVED_2OF5, result.getType());
	}

	@Test
	void readsCodabar() {
		BarcodeResult result = readOne(TestSymbols.codabar("A40156B"), BarcodeType.Codabar);
		assertEquals("A40156B", result.getText());
		assertEquals(CODABAR, result.getType());
	}

	@Test
	void readsDataMatrix() {
		BufferedImage image = TestSymbols.dataMatrix("Ixleza-42", 4);
		BarcodeResult result = readOne(image, BarcodeType.DataMatrix);
		assertEquals("Ixleza-42", result.getText());
		assertEquals(DATA_MATRIX, result.getType());
		assertBoundsBars(result, image);
	}

	@Test
	void dataMatrixC40ShiftThreeGivesTheCharactersAfterLowerCaseZ() {
		// The three values pack as 1600*c1 + 40*c2 + c3 + 1 = 4295, sent as two codewords: high
		// byte 4295 / 256 = 16 and low byte 4295 % 256 = 199; the scanner must unpack them and
		// apply the shift to the value after it.
		int value = 1600 * 2 + 40 * 27 + 14 + 1; // shift 3, '{', 'A'
		BufferedImage image = TestSymbols.dataMatrix(List.of(230, value / 256, value % 256, 254), 4);
		assertEquals("{A", readOne(image, BarcodeType.DataMatrix).getText());
	}

	@Test
	void readTextGivesTheTextOfEachBarcode() {
		assertArrayEquals(new String[] { "HELLO" }, BarcodeScanner.readText(TestSymbols.code39("HELLO"), BarcodeType.Code39));
	}

	@Test
	void code39ExtensionReadsFullAscii() {
		assertArrayEquals(new String[] { "Hi" },
				BarcodeScanner.readText(TestSymbols.code39("H+I"), BarcodeType.Code39Extension));
	}

	@Test
	void turnedBarcodesAreReadInTheirDirection() {
		BufferedImage image = TestSymbols.code39("TURNED");
		// image is reassigned each pass, so the turns accumulate to 90, 180 and then 270 degrees
		// clockwise, and the message names the one that failed.
		for (int turn = 1; turn <= 3; turn++) {
			image = TestSymbols.quarterTurn(image);
			assertArrayEquals(new String[] { "TURNED" }, BarcodeScanner.readText(image, BarcodeType.Code39), "turn " + turn);
		}
		BufferedImage matrix = TestSymbols.quarterTurn(TestSymbols.dataMatrix("DM 2024", 4));
		assertArrayEquals(new String[] { "DM 2024" }, BarcodeScanner.readText(matrix, BarcodeType.DataMatrix));
	}

	@Test
	void anImageWithoutABarcodeGivesNoResult() {
		BufferedImage image = TestSymbols.white(300, 200);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.BLACK);
		g.fillRect(40, 40, 60, 30);
		g.drawString("no barcode", 120, 100);
		g.dispose();
		// Finding nothing gives null from both methods, not an empty array; the filled rectangle
		// and the text check that dark shapes alone are not taken for a symbol.
		assertNull(BarcodeScanner.readText(image, BarcodeType.All));
		assertNull(BarcodeScanner.readResults(image, BarcodeType.All));
	}

	@Test
	void onlyTheSymbologyAskedForIsRead() {
		BufferedImage image = TestSymbols.codabar("A40156B");
		// The image holds a Codabar symbol, so asking only for Code 39 must find nothing, while
		// All reads it with the Codabar type code.
		assertNull(BarcodeScanner.readText(image, BarcodeType.Code39));
		assertEquals(CODABAR, readOne(image, BarcodeType.All).getType());
	}

	@Test
	void aWrongCheckDigitIsNotRead() {
		// The correct check digit for 9638507 is 4, as traced in readsEan8, so a trailing 1 must
		// make the reader reject the symbol rather than return it.
		assertNull(BarcodeScanner.readText(TestSymbols.ean("96385071", 3), BarcodeType.EAN8));
	}

	@Test
	void regionsLimitTheSearch() {
		BufferedImage barcode = TestSymbols.code39("LEFT");
		BufferedImage image = TestSymbols.white(barcode.getWidth() * 2, barcode.getHeight());
		image.createGraphics().drawImage(barcode, 0, 0, null);
		// The barcode fills the left half of an image twice its width, so only the search confined
		// to the left region may find it; the same search over the right region must give null.
		ArrayList<ReaderRegion> left = new ArrayList<>(List.of(new ReaderRegion(0, 0, 50, 100)));
		ArrayList<ReaderRegion> right = new ArrayList<>(List.of(new ReaderRegion(50, 0, 100, 100)));
		assertArrayEquals(new String[] { "LEFT" }, BarcodeScanner.readTextInRegions(image, BarcodeType.Code39, left));
		assertNull(BarcodeScanner.readTextInRegions(image, BarcodeType.Code39, right));
	}

	@Test
	void aCheckedRegionIntersectsRectanglesCrossingOrCoveringIt() {
		// The four corners form the square from (10,10) to (50,50); the messages name the cases
		// tested: a strip crossing it, a rectangle covering it and one lying outside it.
		CheckedRegion region = new CheckedRegion(new int[] { 10, 50, 50, 10 }, new int[] { 10, 10, 50, 50 }, 4);
		assertTrue(region.intersects(new Rectangle2(0, 25, 60, 10)), "strip through the middle");
		assertTrue(region.intersects(new Rectangle2(0, 0, 60, 60)), "rectangle covering the region");
		assertFalse(region.intersects(new Rectangle2(60, 60, 10, 10)), "rectangle outside");

		// a rectangle holds a marker by the marker's centre
		Marker marker = new Marker(2, 2);
		marker.setCenter(new Point2(30, 30));
		assertTrue(new Rectangle2(20, 20, 20, 20).contains(marker), "marker centred inside");
	}

	private static BarcodeResult readOne(BufferedImage image, BarcodeType type) {
		BarcodeResult[] results = BarcodeScanner.readResults(image, type);
		// A null result or more than one result fails the test, so a symbol read twice also counts
		// as a failure.
		assertNotNull(results, "no barcode read");
		assertEquals(1, results.length);
		return results[0];
	}

	// the corners found lie on the edges of the drawn symbol, which has a quiet zone of QUIET pixels
	// for the bars and of 4 modules for Data Matrix
	private static void assertBoundsBars(BarcodeResult result, BufferedImage image) {
		float[] xs = { result.getX1(), result.getX2(), result.getX3(), result.getX4() };
		float[] ys = { result.getY1(), result.getY2(), result.getY3(), result.getY4() };
		float left = Math.min(Math.min(xs[0], xs[1]), Math.min(xs[2], xs[3]));
		float right = Math.max(Math.max(xs[0], xs[1]), Math.max(xs[2], xs[3]));
		float top = Math.min(Math.min(ys[0], ys[1]), Math.min(ys[2], ys[3]));
		float bottom = Math.max(Math.max(ys[0], ys[1]), Math.max(ys[2], ys[3]));
		// The Data Matrix tests use 4-pixel modules and a quiet zone of 4 modules, hence 16; bar
		// symbols use QUIET = 30. Each edge of the box around the four corners must lie within 3
		// pixels of that margin, so the right edge must be near width - 30 for a bar symbol.
		int margin = result.getType() == DATA_MATRIX ? 16 : TestSymbols.QUIET;
		assertTrue(Math.abs(left - margin) <= 3 && Math.abs(right - (image.getWidth() - margin)) <= 3, left + ".." + right);
		assertTrue(Math.abs(top - margin) <= 3 && Math.abs(bottom - (image.getHeight() - margin)) <= 3, top + ".." + bottom);
	}
}
