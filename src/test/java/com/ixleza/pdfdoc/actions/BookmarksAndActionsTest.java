/*
 * Round-trips document navigation through PdfGeneratedDocument: bookmarks with go-to and URI
 * actions, a named open action, document JavaScript, viewer preferences, a hide action aimed at an
 * annotation, and a sound action built from WAV bytes. Each test saves to bytes with save(),
 * checks the raw structure with PDFBox, then reads the same bytes with PdfGeneratedDocument and
 * checks the library's own objects. Every test grants the license first. The missing-page test
 * instead validates the bookmark tree without saving.
 */
package com.ixleza.pdfdoc.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.licensing.TestLicense;
import com.ixleza.pdfdoc.PdfBookmark;
import com.ixleza.pdfdoc.PdfBookmarkTree;
import com.ixleza.pdfdoc.PdfIndexedPageReference;
import com.ixleza.pdfdoc.PdfPageFitMode;
import com.ixleza.pdfdoc.generating.PdfGeneratedDocument;
import com.ixleza.pdfdoc.generating.PdfGeneratedPage;
import com.ixleza.pdfdoc.generating.annotations.LineAnnotation;
import com.ixleza.pdfdoc.generating.multimedia.AtalaWavReader;
import com.ixleza.pdfdoc.generating.multimedia.Sound;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.pdfdoc.midlevel.NamedAction;
import com.ixleza.pdfdoc.midlevel.NonFullScreenPageMode;
import com.ixleza.pdfdoc.midlevel.ViewerPreferences;
import com.ixleza.validation.ProblemList;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.imageio.stream.MemoryCacheImageOutputStream;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSStream;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionJavaScript;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionNamed;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionURI;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageFitWidthDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.junit.jupiter.api.Test;

class BookmarksAndActionsTest {

	/**
	 * Three pages of 300 by 400 points, with indexes 0 to 2.
	 */
	private static PdfGeneratedDocument threePages() {
		PdfGeneratedDocument document = new PdfGeneratedDocument();
		for (int i = 0; i < 3; i++)
			document.getPages().add(new PdfGeneratedPage(new PdfBounds(0, 0, 300, 400)));
		return document;
	}

	/**
	 * The image stream is closed inside the try, which writes its cached data to bytes before
	 * toByteArray reads them.
	 */
	private static byte[] save(PdfGeneratedDocument document) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (MemoryCacheImageOutputStream out = new MemoryCacheImageOutputStream(bytes)) {
			document.save(out);
		}
		return bytes.toByteArray();
	}

	@Test
	void bookmarksRoundTrip() throws Exception {
		TestLicense.grant();
		PdfGeneratedDocument document = threePages();
		// The zero-based page index 2 is the third page, with the top of the view at 350.
		PdfBookmark chapter = new PdfBookmark("Chapter", PdfDestination.fitWidthAction(2, 350.0));
		chapter.getChildren().add(new PdfBookmark("Section", PdfDestination.fitPageAction(1)));
		// An open bookmark is shown with its children expanded. The flag is read back with
		// getIsOpen below.
		chapter.setIsOpen(true);
		document.getBookmarkTree().getBookmarks().add(chapter);
		document.getBookmarkTree().getBookmarks().add(new PdfBookmark("Site", new PdfURIAction(new URI("https://example.com/"))));
		byte[] pdf = save(document);

		try (PDDocument doc = PDDocument.load(pdf)) {
			PDOutlineItem first = doc.getDocumentCatalog().getDocumentOutline().getFirstChild();
			assertEquals("Chapter", first.getTitle());
			// The destination may be stored directly as /Dest or inside a GoTo action, and the
			// test accepts either.
			PDPageFitWidthDestination dest = (PDPageFitWidthDestination) first.getDestination() != null
					? (PDPageFitWidthDestination) first.getDestination()
					: (PDPageFitWidthDestination) ((org.apache.pdfbox.pdmodel.interactive.action.PDActionGoTo) first.getAction()).getDestination();
			// The destination's page object sits at index 2 of the page tree, matching the
			// zero-based index given.
			assertEquals(2, doc.getPages().indexOf(dest.getPage()));
			assertEquals(350, dest.getTop());
			assertEquals("Section", first.getFirstChild().getTitle());
			assertEquals("Site", first.getNextSibling().getTitle());
			assertEquals("https://example.com/", ((PDActionURI) first.getNextSibling().getAction()).getURI());
		}

		PdfBookmarkTree tree = new PdfGeneratedDocument(new ByteArrayImageInputStream(pdf)).getBookmarkTree();
		assertEquals(2, tree.getBookmarks().size());
		PdfBookmark read = tree.getBookmarks().get(0);
		assertEquals("Chapter", read.getText());
		assertTrue(read.getIsOpen());
		// Read back, the destination is the first click action, a PdfGoToViewAction whose page is
		// an indexed reference.
		PdfDestination dest = ((PdfGoToViewAction) read.getClickAction().get(0)).getDestination();
		assertEquals(PdfPageFitMode.FIT_WIDTH, dest.getPageFitMode());
		assertEquals(2, ((PdfIndexedPageReference) dest.getPage()).getPageIndex());
		assertEquals(350.0, dest.getTop());
		assertEquals("Section", read.getChildren().get(0).getText());
		assertEquals(new URI("https://example.com/"), ((PdfURIAction) tree.getBookmarks().get(1).getClickAction().get(0)).getURI());
	}

	@Test
	void bookmarkToAMissingPageIsReported() throws Exception {
		TestLicense.grant();
		PdfGeneratedDocument document = threePages();
		// Page 7 is outside indexes 0 to 2, and validation reports exactly this one problem.
		document.getBookmarkTree().getBookmarks().add(new PdfBookmark("Nowhere", PdfDestination.fitPageAction(7)));
		ProblemList problems = new ProblemList();
		document.getBookmarkTree().validate(problems, document.getBookmarkTree().makeRepairContext(document));
		assertEquals(1, problems.size());
	}

	@Test
	void actionsRoundTrip() throws Exception {
		TestLicense.grant();
		PdfGeneratedDocument document = threePages();
		// The script is stored in the document's JavaScript name tree under "Init".
		document.getJavaScriptActions().add("Init", new PdfJavaScriptAction("app.alert('hi');"));
		document.getOpenAction().add(new PdfNamedAction(NamedAction.LAST_PAGE));
		PdfBookmark both = new PdfBookmark("Both", new PdfNamedAction(NamedAction.NEXT_PAGE));
		// A bookmark's click action list holds more than one action. The second becomes the first
		// action's /Next, as checked below.
		both.getClickAction().add(new PdfJavaScriptAction("this.print();"));
		document.getBookmarkTree().getBookmarks().add(both);
		ViewerPreferences preferences = new ViewerPreferences();
		preferences.setHideToolbar(true);
		// USE_OUTLINES is written as the name UseOutlines.
		preferences.setNonFullScreenPageMode(NonFullScreenPageMode.USE_OUTLINES);
		document.setViewerPreferences(preferences);
		byte[] pdf = save(document);

		try (PDDocument doc = PDDocument.load(pdf)) {
			PDActionJavaScript js = doc.getDocumentCatalog().getNames().getJavaScript().getNames().get("Init");
			assertEquals("app.alert('hi');", js.getAction());
			assertEquals("LastPage", ((PDActionNamed) doc.getDocumentCatalog().getOpenAction()).getN());
			PDOutlineItem item = doc.getDocumentCatalog().getDocumentOutline().getFirstChild();
			assertEquals("NextPage", ((PDActionNamed) item.getAction()).getN());
			assertEquals("this.print();", ((PDActionJavaScript) item.getAction().getNext().get(0)).getAction());
			assertTrue(doc.getDocumentCatalog().getViewerPreferences().hideToolbar());
			assertEquals("UseOutlines", doc.getDocumentCatalog().getViewerPreferences().getNonFullScreenPageMode());
		}

		PdfGeneratedDocument read = new PdfGeneratedDocument(new ByteArrayImageInputStream(pdf));
		assertEquals("app.alert('hi');", read.getJavaScriptActions().get("Init").get(0).getCode());
		assertEquals(NamedAction.LAST_PAGE, ((PdfNamedAction) read.getOpenAction().get(0)).getName());
		PdfBookmark readBoth = read.getBookmarkTree().getBookmarks().get(0);
		assertEquals(NamedAction.NEXT_PAGE, ((PdfNamedAction) readBoth.getClickAction().get(0)).getName());
		// The read-back order matches the order added, with the named action first and the script
		// second.
		assertEquals("this.print();", ((PdfJavaScriptAction) readBoth.getClickAction().get(1)).getCode());
		assertTrue(read.getViewerPreferences().getHideToolbar());
		assertEquals(NonFullScreenPageMode.USE_OUTLINES, read.getViewerPreferences().getNonFullScreenPageMode());
	}

	@Test
	void showHideActionRoundTrip() throws Exception {
		TestLicense.grant();
		PdfGeneratedDocument document = new PdfGeneratedDocument();
		PdfGeneratedPage page = new PdfGeneratedPage(new PdfBounds(0, 0, 300, 400));
		page.getAnnotations().add(new LineAnnotation(new PdfPoint(20, 20), new PdfPoint(120, 70)));
		document.getPages().add(page);
		document.getBookmarkTree().getBookmarks().add(
				new PdfBookmark("Hide", new PdfShowHideAction(true, new PdfAnnotationIdentifier(0, 0))));
		byte[] pdf = save(document);

		try (PDDocument doc = PDDocument.load(pdf)) {
			COSDictionary action = doc.getDocumentCatalog().getDocumentOutline().getFirstChild().getAction().getCOSObject();
			assertEquals(COSName.getPDFName("Hide"), action.getCOSName(COSName.S));
			// The identity check shows /T resolves to the very object that is the page's first
			// annotation, not a copy.
			assertTrue(action.getDictionaryObject(COSName.T) == doc.getPage(0).getAnnotations().get(0).getCOSObject());
			assertEquals("Line", doc.getPage(0).getAnnotations().get(0).getSubtype());
		}

		PdfShowHideAction read = (PdfShowHideAction) new PdfGeneratedDocument(new ByteArrayImageInputStream(pdf))
				.getBookmarkTree().getBookmarks().get(0).getClickAction().get(0);
		assertTrue(read.getWillHide());
		assertEquals(1, read.getIdentifiers().size());
		// isField false means the target is identified by page and annotation index, not as a form
		// field.
		assertFalse(read.getIdentifiers().get(0).isField());
		assertEquals(0, read.getIdentifiers().get(0).getPageIndex());
		assertEquals(0, read.getIdentifiers().get(0).getAnnotationIndex());
	}

	@Test
	void soundFromWav() throws Exception {
		TestLicense.grant();
		// These are unsigned 8-bit samples. 128 is the midpoint, and an amplitude of 100 keeps
		// values within 28 to 228.
		byte[] samples = new byte[800];
		for (int i = 0; i < samples.length; i++)
			samples[i] = (byte) (128 + 100 * Math.sin(i / 4.0));
		// A 44-byte header precedes the data. The RIFF size is 36 plus the data length, giving 836
		// for 800 samples.
		ByteBuffer wav = ByteBuffer.allocate(44 + samples.length).order(ByteOrder.LITTLE_ENDIAN);
		wav.put("RIFF".getBytes()).putInt(36 + samples.length).put("WAVE".getBytes());
		// The fmt chunk has size 16, format 1 (PCM), 1 channel and 8000 Hz. The byte rate of 8000
		// is 8000 Hz times 1 byte, followed by a block align of 1 and 8 bits per sample.
		wav.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000)
				.putShort((short) 1).putShort((short) 8);
		wav.put("data".getBytes()).putInt(samples.length).put(samples);
		Sound sound = Sound.fromWavReader(new AtalaWavReader(new ByteArrayImageInputStream(wav.array())));
		ProblemList problems = new ProblemList();
		// The repair context is made without a document, and a well-formed sound yields no
		// problems.
		sound.validate(problems, sound.makeRepairContext(null));
		assertEquals(0, problems.size());
		// a sound holding its data stream serializes, without the stream
		new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(sound);

		PdfGeneratedDocument document = threePages();
		document.getBookmarkTree().getBookmarks().add(new PdfBookmark("Play", new PdfSoundAction(sound)));
		byte[] pdf = save(document);

		try (PDDocument doc = PDDocument.load(pdf)) {
			COSDictionary action = doc.getDocumentCatalog().getDocumentOutline().getFirstChild().getAction().getCOSObject();
			assertEquals(COSName.getPDFName("Sound"), action.getCOSName(COSName.S));
			// The /Sound entry is a stream whose /R holds the 8000 Hz rate and whose decoded bytes
			// are the samples unchanged.
			COSStream stream = (COSStream) action.getDictionaryObject(COSName.getPDFName("Sound"));
			assertEquals(8000, stream.getInt(COSName.R));
			assertTrue(java.util.Arrays.equals(samples, stream.createInputStream().readAllBytes()));
		}

		PdfSoundAction read = (PdfSoundAction) new PdfGeneratedDocument(new ByteArrayImageInputStream(pdf))
				.getBookmarkTree().getBookmarks().get(0).getClickAction().get(0);
		assertEquals(8000.0, read.getSound().getSamplingRate());
		byte[] data = new byte[samples.length];
		// readFully reads exactly 800 bytes, so the read-back stream holds at least the original
		// sample count.
		read.getSound().getDataStream().readFully(data);
		assertTrue(java.util.Arrays.equals(samples, data));
		// The action was built from the sound alone, and its repeat flag reads back false.
		assertFalse(read.getRepeat());
	}
}
