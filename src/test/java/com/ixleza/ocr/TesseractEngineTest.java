/*
 * Tests the OCR engine and its object model. Text is drawn black on white and recognized either
 * through an image source or from a single image. The result is walked from pages through regions,
 * lines, words and glyphs to check the text, how bounds nest, the confidence range and the
 * baseline. Other tests check that the engine refuses to start without a licence, that a blank
 * page has no regions, and that null input is refused. The last test builds elements through
 * BasicOcrFactory with proxy accessors and checks that bulk adds grow the owner's bounds, bulk
 * removals shrink them and are announced one REMOVE per item, and a failed remove announces
 * nothing.
 */
package com.ixleza.ocr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.ResolutionUnit;
import com.ixleza.imaging.imagesources.ImageSource;
import com.ixleza.licensing.IxlezaLicenseException;
import com.ixleza.licensing.TestLicense;
import com.ixleza.ocr.events.OcrPageElementEventListener;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TesseractEngineTest {
	/**
	 * Runs before every test, because one test revokes the licence.
	 */
	@BeforeEach
	void grant() {
		TestLicense.grant();
	}

	/** Draws each text on its own line, the first with its baseline at y = 120, the next 100 pixels lower */
	private static AtalaImage renderText(String... lines) {
		// 100 pixels of height per line plus 100, so one line gives the 900 by 200 page that the
		// first test expects.
		BufferedImage image = new BufferedImage(900, 100 + 100 * lines.length, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(java.awt.Color.WHITE);
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		g.setColor(java.awt.Color.BLACK);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 64));
		for (int i = 0; i < lines.length; i++)
			g.drawString(lines[i], 40, 120 + 100 * i);
		g.dispose();
		return AtalaImage.fromBufferedImage(image);
	}

	/** An ImageSource handing out the given images once each */
	private static ImageSource sourceOf(AtalaImage... images) {
		// release does nothing, and acquireNext does no checks of its own, so callers must ask
		// hasMoreImages first.
		return new ImageSource() {
			private int next = 0;

			public boolean hasMoreImages() {
				return next < images.length;
			}

			public AtalaImage acquireNext() {
				return images[next++];
			}

			public void release(AtalaImage image) {
			}

			public boolean getTotalImagesKnown() {
				return true;
			}

			public int getTotalImages() {
				return images.length;
			}
		};
	}

	@Test
	void recognizesTheTextOfAPageIntoADocument() {
		AtalaImage image = renderText("HELLO WORLD 123");
		OcrDocument document = new TesseractEngine().recognize(sourceOf(image));

		assertEquals(1, document.getPages().size());
		OcrPage page = document.getPages().get(0);
		// The page bounds cover the whole 900 by 200 image.
		assertEquals(new Rectangle(0, 0, 900, 200), page.getBounds());
		assertEquals("HELLO WORLD 123", document.getTextString(false).trim());

		List<String> words = new ArrayList<String>();
		Rectangle imageBounds = page.getBounds();
		for (OcrRegion region : page.getRegions()) {
			for (OcrLine line : ((OcrTextRegion) region).getLines()) {
				// Each line must lie inside its region, each word inside its line and the image,
				// and each glyph inside its word.
				assertTrue(region.getBounds().contains(line.getBounds()));
				for (OcrWord word : line.getWords()) {
					words.add(word.getText());
					assertTrue(imageBounds.contains(word.getBounds()), word.getBounds().toString());
					assertTrue(line.getBounds().contains(word.getBounds()));
					// Confidence must be above 0.5 and at most 1.
					assertTrue(word.getConfidence() > 0.5 && word.getConfidence() <= 1.0);
					StringBuilder glyphs = new StringBuilder();
					for (OcrGlyph glyph : word.getGlyphs()) {
						glyphs.append(glyph.getText());
						assertTrue(word.getBounds().contains(glyph.getBounds()));
					}
					// A word's glyphs, read in order, spell the word.
					assertEquals(word.getText(), glyphs.toString());
				}
			}
		}
		assertEquals(List.of("HELLO", "WORLD", "123"), words);
		// the words stand left to right on the line the text was drawn on (baseline y = 120)
		OcrLine line = ((OcrTextRegion) page.getRegions().iterator().next()).getLines().get(0);
		assertTrue(line.getWords().get(0).getBounds().x < line.getWords().get(1).getBounds().x);
		// Allows 3 pixels of slack around the baseline of 120 the text was drawn on.
		assertTrue(Math.abs(line.getBaseline() - 120) <= 3, "baseline " + line.getBaseline());
	}

	@Test
	void pageTextJoinsLinesWithTheSeparatorChosen() {
		OcrPage page = new TesseractEngine().recognize(renderText("HELLO WORLD 123", "SECOND LINE"));

		assertEquals(1, page.getRegions().size());
		OcrTextRegion region = (OcrTextRegion) page.getRegions().get(0);
		assertEquals(2, region.getLines().size());
		// A region's text joins its lines with the platform line separator.
		assertEquals("HELLO WORLD 123" + System.lineSeparator() + "SECOND LINE", region.toString());
		// With true, the words are joined by single spaces and a trailing space; with false, each
		// line ends in a newline.
		assertEquals("HELLO WORLD 123 SECOND LINE ", page.getTextString(true));
		assertEquals("HELLO WORLD 123\nSECOND LINE\n", page.getTextString(false));
	}

	@Test
	void theEngineRefusesWithoutALicence() {
		TestLicense.revoke();
		try {
			// The licence is granted again in finally so it is never left revoked, even if the
			// assertion fails.
			assertThrows(IxlezaLicenseException.class, TesseractEngine::new);
		} finally {
			TestLicense.grant();
		}
	}

	@Test
	void aBlankPageHasNoRegions() {
		BufferedImage white = new BufferedImage(300, 100, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = white.createGraphics();
		g.setColor(java.awt.Color.WHITE);
		g.fillRect(0, 0, 300, 100);
		g.dispose();
		OcrPage page = new TesseractEngine().recognize(AtalaImage.fromBufferedImage(white));
		assertEquals(0, page.getRegions().size());
		assertEquals("", page.getTextString(true));
	}

	@Test
	void aMissingImageIsRefused() {
		TesseractEngine engine = new TesseractEngine();
		// The casts pick each overload of recognize in turn; both must reject null.
		assertThrows(IllegalArgumentException.class, () -> engine.recognize((AtalaImage) null));
		assertThrows(IllegalArgumentException.class, () -> engine.recognize((ImageSource) null));
	}

	/** A line or word accessor keeping only the bounds it is given */
	private static <T> T boundsKeeper(Class<T> type) {
		// A one-element array lets the lambda store the last bounds set.
		Rectangle[] bounds = { null };
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
			if (method.getName().equals("setBounds"))
				bounds[0] = (Rectangle) args[0];
			// getBounds returns the stored rectangle, getBaseline returns 0, and every other
			// method returns null.
			return method.getName().equals("getBounds") ? bounds[0] : method.getName().equals("getBaseline") ? 0 : null;
		}));
	}

	@Test
	void linesAndWordsAddedAllAtOnceGrowTheirOwnersAndOnlyARegionRemovedIsAnnounced() {
		OcrFactory factory = new BasicOcrFactory();
		OcrWord hello = factory.ocrWord(boundsKeeper(OcrWordAccessor.class), new Rectangle(40, 70, 200, 50), 120);
		OcrWord world = factory.ocrWord(boundsKeeper(OcrWordAccessor.class), new Rectangle(300, 72, 220, 50), 120);
		OcrLine line = factory.ocrLine(boundsKeeper(OcrLineAccessor.class), hello.getBounds(), 120);
		line.getWords().addAll(List.of(hello, world));
		// The union of the two words: x from 40 to 520 and y from 70 to 122, so 480 by 52.
		assertEquals(new Rectangle(40, 70, 480, 52), line.getBounds());

		OcrTextRegion region = factory.ocrTextRegion(new Rectangle(40, 70, 10, 10));
		region.getLines().addAll(List.of(line));
		// The region starts 10 by 10 and grows to the line's bounds once the line is added.
		assertEquals(line.getBounds(), region.getBounds());

		OcrRegionCollection regions = new OcrRegionCollection();
		List<Integer> removed = new ArrayList<Integer>();
		regions.addOcrPageElementEventListener(e -> {
			if (e.getAction() == OcrPageElementAction.REMOVE)
				removed.add(e.getIndex());
		});
		regions.add(region);
		// Removing a region that was never added returns false and announces nothing.
		assertFalse(regions.remove(factory.ocrTextRegion(new Rectangle(0, 0, 5, 5))));
		assertTrue(regions.remove(region));
		// Only one REMOVE was announced, for index 0.
		assertEquals(List.of(0), removed);

		// removals all at once are announced item by item: the line shrinks to the word left
		line.getWords().removeAll(List.of(world));
		assertEquals(hello.getBounds(), line.getBounds());
		List<Object> removedItems = new ArrayList<Object>();
		OcrPageElementEventListener listener = e -> {
			if (e.getAction() == OcrPageElementAction.REMOVE)
				removedItems.add(e.getOldElement());
		};
		region.getLines().addOcrPageElementEventListener(listener);
		// Retaining nothing removes the one line, and the listener records that line as the old
		// element.
		assertTrue(region.getLines().retainAll(List.of()));
		OcrPageCollection pages = new OcrPageCollection();
		OcrPage first = factory.ocrPage(10, 10, new Dpi(96, 96, ResolutionUnit.DOTS_PER_INCH));
		OcrPage second = factory.ocrPage(20, 20, new Dpi(96, 96, ResolutionUnit.DOTS_PER_INCH));
		// The pages are added before the listener is attached, so only the removal of second is
		// recorded.
		pages.addAll(List.of(first, second));
		pages.addOcrPageElementEventListener(listener);
		assertTrue(pages.removeAll(List.of(second)));
		// One removal from each collection, in the order they were made.
		assertEquals(List.of(line, second), removedItems);
	}
}
