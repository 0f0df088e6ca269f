/*
 * Tests that build documents in memory, save them with PdfGeneratedDocumentTest.save, reload them
 * with PDFBox and check what the generator wrote: extracted text and glyph positions, font
 * resources, content-stream operators, form groups and image streams. Each test builds its own
 * document, page and drawing list, so no test shares state with another, and every test that saves
 * grants the test licence first. BoxedStripper and the anonymous strippers collect glyph positions
 * during extraction. PlacedImage draws a named image resource, PackedCmyk builds a four-sample
 * image, and filters and assertPixels compare the reloaded image streams with the source images.
 */
package com.ixleza.pdfdoc.generating;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.licensing.TestLicense;
import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.rendering.PdfLineStyle;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.PdfPathOperation;
import com.ixleza.pdfdoc.generating.rendering.PdfRenderable;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfStandardType1FontResource;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.FileSystemFontAggregator;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfCCITTGroup4ImageCompression;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfDctImageCompression;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfFlateImageCompression;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageCompression;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfLzwImageCompression;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfNoneImageCompression;
import com.ixleza.pdfdoc.generating.resourcehandling.templates.PdfTemplateResource;
import com.ixleza.pdfdoc.generating.shapes.PdfLabelShape;
import com.ixleza.pdfdoc.generating.shapes.PdfRectangle;
import com.ixleza.pdfdoc.generating.shapes.PdfStyledTextBox;
import com.ixleza.pdfdoc.generating.shapes.PdfTable;
import com.ixleza.pdfdoc.generating.shapes.PdfTableBody;
import com.ixleza.pdfdoc.generating.shapes.PdfTableBorderStyle;
import com.ixleza.pdfdoc.generating.shapes.PdfTableColumn;
import com.ixleza.pdfdoc.generating.shapes.PdfTemplateShape;
import com.ixleza.pdfdoc.generating.shapes.PdfTextAlignment;
import com.ixleza.pdfdoc.generating.shapes.PdfTextBox;
import com.ixleza.pdfdoc.generating.shapes.PdfTextLine;
import com.ixleza.pdfdoc.generating.shapes.PdfTextStyle;
import com.ixleza.pdfdoc.generating.shapes.StyleTextInput;
import com.ixleza.pdfdoc.generating.templates.DrawingTemplate;
import com.ixleza.pdfdoc.generating.templates.TemplateKind;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPathSegment;
import com.ixleza.pdfdoc.geometry.PdfPoint;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.IndexColorModel;
import java.awt.image.PackedColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSNumber;
import org.apache.pdfbox.contentstream.operator.Operator;
import org.apache.pdfbox.pdfparser.PDFStreamParser;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.apache.pdfbox.pdmodel.graphics.form.PDFormXObject;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;
import org.junit.jupiter.api.Test;

class GeneratedPageContentTest {

	/** The text of a PDF, and the glyphs that lie outside a box. */
	static class BoxedStripper extends PDFTextStripper {
		/**
		 * The box the paragraph's glyphs must lie in, read through getLeft, getRight, getBottom
		 * and getTop with y growing upward.
		 */
		final PdfBounds box;
		/**
		 * The Unicode text of each glyph found outside the box, in the order met, duplicates kept.
		 */
		final List<String> outside = new ArrayList<String>();

		BoxedStripper(PdfBounds box) throws IOException {
			this.box = box;
		}

		@Override
		protected void writeString(String text, List<TextPosition> positions) throws IOException {
			for (TextPosition p : positions) {
				// YDirAdj is measured down from the top of the page, so subtracting it from the
				// page height gives the bottom-up y the box uses; on a 792-high page, a YDirAdj of
				// 392 gives y 400.
				double x = p.getXDirAdj(), y = p.getPageHeight() - p.getYDirAdj();
				// The left edge is tested at the glyph's start and the right edge at its end, with
				// 0.01 of slack for width rounding; only the glyph's y is tested, not its height.
				if (x < box.getLeft() || x + p.getWidthDirAdj() > box.getRight() + 0.01 || y < box.getBottom() || y > box.getTop())
					outside.add(p.getUnicode());
			}
			// Passing the string on keeps the normal output, so getText still returns the whole
			// page text and not only the outside glyphs.
			super.writeString(text, positions);
		}
	}

	@Test
	void paragraphLayout() throws Exception {
		TestLicense.grant();
		// Each of the 300 words is a stem followed by its index, so every word is unique and its
		// position can be checked; word 10 is "a10", since 10 % 9 is 1.
		String[] stems = { "layout", "a", "paragraph", "of", "words", "wraps", "inside", "the", "rectangle" };
		StringBuilder paragraph = new StringBuilder();
		for (int i = 0; i < 300; i++)
			paragraph.append(i == 0 ? "" : " ").append(stems[i % stems.length]).append(i);
		// 200 points wide and 300 high from x 50, so its right edge is 250.
		PdfBounds box = new PdfBounds(50, 400, 200, 300);
		PdfGeneratedDocument document = new PdfGeneratedDocument();
		PdfGeneratedPage page = new PdfGeneratedPage(new PdfBounds(0, 0, 612, 792));
		// 300 words at 10 points cannot fit in this box, so the text box has to wrap the paragraph
		// and drop what overflows.
		page.getDrawingList().add(new PdfTextBox(box, "Helvetica", 10, paragraph.toString()));

		// Starts at x 300, right of the paragraph box, so all of its glyphs land in the stripper's
		// outside list.
		PdfStyledTextBox styled = new PdfStyledTextBox("Helvetica", new PdfBounds(300, 600, 250, 100));
		PdfTextStyle bold = PdfTextStyle.nullContents();
		bold.setFontName("Times-Bold");
		bold.setFontSize(16.0);
		PdfTextStyle red = PdfTextStyle.nullContents();
		red.setFontName("Courier");
		red.setFontColor(PdfColorFactory.fromRgb(1, 0, 0));
		// The input starts with a Helvetica run; the assertions below show that each added style
		// governs the text added after it, giving runs in Helvetica, in 16-point Times-Bold and in
		// red Courier.
		StyleTextInput runs = new StyleTextInput("Helvetica", "Plain run ", new PdfTextStyle("Helvetica"));
		runs.addStyle(bold);
		runs.addText("bold run ");
		runs.addStyle(red);
		runs.addText("red run");
		// Fill is given the document's font collection, and the page's font resources checked
		// below list the faces the three runs used.
		styled.fill(runs, document.getResources().getFonts());
		page.getDrawingList().add(styled);
		document.getPages().add(page);

		try (PDDocument pdf = PDDocument.load(PdfGeneratedDocumentTest.save(document))) {
			BoxedStripper stripper = new BoxedStripper(box);
			stripper.setStartPage(1);
			String text = stripper.getText(pdf);
			// The three runs must come out as one line in order.
			assertTrue(text.contains("Plain run bold run red run"), text);
			List<String> words = new ArrayList<String>(Arrays.asList(text.split("\\s+")));
			// removeAll drops every occurrence, and split yields a leading "" when the text starts
			// with whitespace; no stem is one of these words, so only paragraph words remain.
			words.removeAll(Arrays.asList("Plain", "run", "bold", "red", ""));
			// the box holds the first words, in order, and cuts the rest
			assertTrue(words.size() > 100 && words.size() < 300, "words: " + words.size());
			// Each remaining word must match its index, so no word was skipped, repeated or
			// reordered by the wrapping.
			for (int i = 0; i < words.size(); i++)
				assertEquals(stems[i % stems.length] + i, words.get(i));
			// Glyphs outside the box may come only from the styled text; a 'b' from "bold" passes,
			// but a digit would fail, because the string holds none, so a paragraph word drawn
			// past the box is caught.
			assertTrue(stripper.outside.stream().allMatch(s -> "Plain run bold red".contains(s)), stripper.outside.toString());
			List<String> fonts = new ArrayList<String>();
			// Base font names of the first page's fonts; all three faces of the styled runs must
			// be among them.
			for (COSName name : pdf.getPage(0).getResources().getFontNames())
				fonts.add(pdf.getPage(0).getResources().getFont(name).getName());
			assertTrue(fonts.containsAll(Arrays.asList("Helvetica", "Times-Bold", "Courier")), fonts.toString());
		}
	}

	@Test
	void textBeyondLatin1InATrueTypeFont() throws Exception {
		TestLicense.grant();
		PdfGeneratedDocument document = new PdfGeneratedDocument();
		// addFromFile returns the name the font is registered under, and the first two text boxes
		// use that name; the test needs this font file on the machine.
		String dejaVu = document.getResources().getFonts().addFromFile("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf");
		PdfGeneratedPage page = new PdfGeneratedPage(new PdfBounds(0, 0, 612, 792));
		// The euro sign, en dash and omega lie outside Latin-1, while the next line holds only
		// Latin-1 accents.
		page.getDrawingList().add(new PdfTextBox(new PdfBounds(50, 700, 400, 30), dejaVu, 12, "Price 12 € – Ωmega"));
		page.getDrawingList().add(new PdfTextBox(new PdfBounds(50, 650, 400, 30), dejaVu, 12, "Café crème"));
		page.getDrawingList().add(new PdfTextBox(new PdfBounds(50, 600, 400, 30), "Helvetica", 12, "Helvetica 5 €"));
		document.getPages().add(page);

		try (PDDocument pdf = PDDocument.load(PdfGeneratedDocumentTest.save(document))) {
			List<TextPosition> positions = new ArrayList<TextPosition>();
			PDFTextStripper stripper = new PDFTextStripper() {
				@Override
				protected void writeString(String text, List<TextPosition> textPositions) throws IOException {
					// Collects every glyph position in page order, for the font checks below.
					positions.addAll(textPositions);
					super.writeString(text, textPositions);
				}
			};
			// Splitting on line breaks with the whitespace around them gives one entry for each
			// text box.
			String[] lines = stripper.getText(pdf).trim().split("\\s*\\n\\s*");
			assertEquals(Arrays.asList("Price 12 € – Ωmega", "Café crème", "Helvetica 5 €"), Arrays.asList(lines));
			StringBuilder type0 = new StringBuilder();
			for (TextPosition p : positions)
				if (p.getFont() instanceof PDType0Font) {
					// two-byte glyph ids of glyphs the font has
					assertTrue(((PDType0Font) p.getFont()).codeToGID(p.getCharacterCodes()[0]) > 0, p.getUnicode());
					type0.append(p.getUnicode());
				} else
					assertTrue(p.getCharacterCodes()[0] < 256, p.getUnicode());
			// Only the first line's glyphs come from a composite font; "Café crème", though set in
			// the same font, must be written in a simple font.
			assertEquals("Price 12 € – Ωmega", type0.toString().trim());
		}
	}

	/**
	 * Row source for the table tests; the columns' keys name, age and city match these getters,
	 * and the extracted text shows each cell holds the matching value, the age as decimal text.
	 */
	public static class Person {
		private final String name;
		private final int age;
		private final String city;

		Person(String name, int age, String city) {
			this.name = name;
			this.age = age;
			this.city = city;
		}

		public String getName() {
			return name;
		}

		public int getAge() {
			return age;
		}

		public String getCity() {
			return city;
		}
	}

	/** A document that finds its fonts among Debian's DejaVu fonts, as a table needs. */
	private static PdfGeneratedDocument dejaVuDocument() {
		TestLicense.grant();
		PdfGeneratedDocument document = new PdfGeneratedDocument();
		// The aggregator searches this directory, so the table's family name "DejaVu Sans" and a
		// bold face for its heading row can be found; the table test checks that a DejaVuSans-Bold
		// font is used.
		document.getResources().getFonts().setFontAggregator(
				new FileSystemFontAggregator(new String[] { "/usr/share/fonts/truetype/dejavu" }));
		return document;
	}

	@Test
	void table() throws Exception {
		PdfGeneratedDocument document = dejaVuDocument();
		PdfTable table = new PdfTable(new PdfBounds(50, 300, 400, 400), "DejaVu Sans", 10);
		table.getColumns().add(new PdfTableColumn("name", "Name"));
		// Only this column is given a width, 60.
		table.getColumns().add(new PdfTableColumn("age", "Age", 60));
		table.getColumns().add(new PdfTableColumn("city", "City"));
		// Solid one-point borders produce the stroke operators counted below.
		table.setBorderStyle(PdfTableBorderStyle.SOLID);
		table.setBorderWidth(1);
		table.addRows(Arrays.asList(new Person("Ann", 34, "Paris"), new Person("Bob", 27, "Oslo"),
				new Person("Cleo", 51, "Lima"), new Person("Dan", 19, "Rome")));
		table.fill(document.getResources().getFonts());
		PdfGeneratedPage page = new PdfGeneratedPage(new PdfBounds(0, 0, 612, 792));
		page.getDrawingList().add(table);
		document.getPages().add(page);

		try (PDDocument pdf = PDDocument.load(PdfGeneratedDocumentTest.save(document))) {
			// The heading row comes first, then the rows in the order they were added.
			String[] lines = new PDFTextStripper().getText(pdf).trim().split("\\s*\\n\\s*");
			assertEquals(Arrays.asList("Name Age City", "Ann 34 Paris", "Bob 27 Oslo", "Cleo 51 Lima", "Dan 19 Rome"),
					Arrays.asList(lines));
			List<String> fonts = new ArrayList<String>();
			for (COSName name : pdf.getPage(0).getResources().getFontNames())
				fonts.add(pdf.getPage(0).getResources().getFont(name).getName());
			// endsWith allows for a prefix before the base name, as subset fonts carry one.
			assertTrue(fonts.stream().anyMatch(f -> f.endsWith("DejaVuSans-Bold")), fonts.toString());
			PDFStreamParser parser = new PDFStreamParser(pdf.getPage(0));
			parser.parse();
			// Counts the S (stroke path) operators in the page's parsed content stream.
			long strokes = parser.getTokens().stream()
					.filter(t -> t instanceof Operator && ((Operator) t).getName().equals("S")).count();
			// top, under each of the five rows, bottom, and the four verticals
			assertEquals(11, strokes);
		}
	}

	@Test
	void aNullCellIsAnEmptyCellAndACopiedRowRenders() throws Exception {
		PdfGeneratedDocument document = dejaVuDocument();
		PdfTable table = new PdfTable(new PdfBounds(50, 300, 400, 400), "DejaVu Sans", 10);
		table.getColumns().add(new PdfTableColumn("name", "Name"));
		table.getColumns().add(new PdfTableColumn("city", "City"));
		// With no heading row, filled row 0 is Ann's and row 1 is Bob's.
		table.setShowColumnHeadingRow(false);
		// Ann's city is null; the expected line "Ann" shows a null cell draws nothing and does not
		// fail.
		table.addRows(Arrays.asList(new Person("Ann", 34, null), new Person("Bob", 27, "Oslo")));
		table.fill(document.getResources().getFonts());
		PdfGeneratedPage page = new PdfGeneratedPage(new PdfBounds(0, 0, 612, 792));
		page.getDrawingList().add(table);
		document.getPages().add(page);
		PdfGeneratedPage copyPage = new PdfGeneratedPage(new PdfBounds(0, 0, 612, 792));
		// Reuses Bob's already filled row in a new body on a second page, so a filled row must
		// render again by itself.
		copyPage.getDrawingList().add(new PdfTableBody(table._filledRows.get(1)));
		document.getPages().add(copyPage);

		try (PDDocument pdf = PDDocument.load(PdfGeneratedDocumentTest.save(document))) {
			PDFTextStripper stripper = new PDFTextStripper();
			stripper.setEndPage(1);
			// Page one alone: Ann's row without a city, then Bob's.
			assertEquals(Arrays.asList("Ann", "Bob Oslo"), Arrays.asList(stripper.getText(pdf).trim().split("\\s*\\n\\s*")));
			stripper.setStartPage(2);
			stripper.setEndPage(2);
			assertEquals("Bob Oslo", stripper.getText(pdf).trim());
		}
	}

	@Test
	void alignedTextLinesAndLabelsSitOverTheirPoints() throws Exception {
		TestLicense.grant();
		PdfGeneratedDocument document = new PdfGeneratedDocument();
		// a label draws with the font named ""
		document.getResources().getFonts().add("", PdfStandardType1FontResource.fromStandardType1Name("Helvetica"));
		PdfTextLine line = new PdfTextLine("Helvetica", 12, "Centred", new PdfPoint(300, 100));
		// CENTER puts the middle of the line's text at its point's x, 300.
		line.setAlignment(PdfTextAlignment.CENTER);
		// a text box given no text draws none; a line drawn twice lies at its point both times
		PdfTextBox empty = new PdfTextBox(new PdfBounds(50, 600, 200, 50), "Helvetica", 12);
		// The same line and empty box objects are added to both pages, so rendering must not move
		// them; the second page checks the line again.
		for (int i = 0; i < 2; i++) {
			PdfGeneratedPage page = new PdfGeneratedPage(new PdfBounds(0, 0, 612, 792));
			page.getDrawingList().add(line);
			page.getDrawingList().add(empty);
			document.getPages().add(page);
		}
		PdfGeneratedPage labelPage = new PdfGeneratedPage(new PdfBounds(0, 0, 612, 792));
		labelPage.getDrawingList().add(new PdfLabelShape(new PdfBounds(100, 500, 200, 40)));
		document.getPages().add(labelPage);

		try (PDDocument pdf = PDDocument.load(PdfGeneratedDocumentTest.save(document))) {
			for (int i = 1; i <= 2; i++) {
				List<TextPosition> positions = new ArrayList<TextPosition>();
				PDFTextStripper stripper = new PDFTextStripper() {
					@Override
					protected void writeString(String text, List<TextPosition> textPositions) throws IOException {
						// super is not called, so nothing is written; only the positions are kept.
						positions.addAll(textPositions);
					}
				};
				stripper.setStartPage(i);
				stripper.setEndPage(i);
				stripper.getText(pdf);
				TextPosition last = positions.get(positions.size() - 1);
				// The midpoint of the first glyph's left edge and the last glyph's right edge must
				// lie within half a point of 300 on each page.
				assertEquals(300, (positions.get(0).getXDirAdj() + last.getXDirAdj() + last.getWidthDirAdj()) / 2, 0.5, "page " + i);
			}
			// the label's text is centred over the label's box
			PDFStreamParser parser = new PDFStreamParser(pdf.getPage(2));
			parser.parse();
			List<Object> tokens = parser.getTokens();
			int tm = tokens.indexOf(Operator.getOperator("Tm"));
			// Tm takes six operands a b c d e f, so two tokens before the first Tm is e, the
			// text's x offset; a box from x 100 that is 200 wide has its centre at 100 + 200 / 2 =
			// 200.
			assertEquals(200, ((COSNumber) tokens.get(tm - 2)).floatValue(), 0.01);
		}
	}

	@Test
	void equalLineStylesAreOneEntryOfASet() {
		// A HashSet keeps one of two elements only when equals is true and hashCode matches, so a
		// size of 1 checks both.
		Set<PdfLineStyle> styles = new HashSet<PdfLineStyle>(Arrays.asList(PdfLineStyle.getDefault(), PdfLineStyle.getDefault()));
		assertEquals(1, styles.size());
	}

	@Test
	void equalPathSegmentsAreOneEntryOfASet() {
		// Two segments built by separate calls with the same coordinates must count as one entry.
		Set<PdfPathSegment> segments = new HashSet<PdfPathSegment>(Arrays.asList(PdfPathSegment.lineTo(10, 20), PdfPathSegment.lineTo(10, 20)));
		assertEquals(1, segments.size());
		Set<PdfPathOperation> operations = new HashSet<PdfPathOperation>(Arrays.asList(PdfPathOperation.close(), PdfPathOperation.close()));
		assertEquals(1, operations.size());
	}

	@Test
	void aTemplateOfTransparencyAmongOtherKindsGetsAGroup() throws Exception {
		TestLicense.grant();
		DrawingTemplate template = new DrawingTemplate(new PdfBounds(0, 0, 100, 100));
		// The kind holds TRANSPARENCY together with NORMAL, and the form must still get a
		// transparency group.
		template.setKind(EnumSet.of(TemplateKind.NORMAL, TemplateKind.TRANSPARENCY));
		template.getDrawingList().add(new PdfRectangle(new PdfBounds(10, 10, 80, 80), PdfColorFactory.fromRgb(1, 0, 0)));
		PdfGeneratedDocument document = new PdfGeneratedDocument();
		// add returns the resource name, which the shape then draws by.
		String name = document.getResources().getTemplates().add(new PdfTemplateResource(template));
		PdfGeneratedPage page = new PdfGeneratedPage(new PdfBounds(0, 0, 612, 792));
		page.getDrawingList().add(new PdfTemplateShape(name, new PdfBounds(50, 50, 100, 100)));
		document.getPages().add(page);

		try (PDDocument pdf = PDDocument.load(PdfGeneratedDocumentTest.save(document))) {
			PDResources resources = pdf.getPage(0).getResources();
			// The template's form is the page's only XObject, so the first name finds it.
			PDFormXObject form = (PDFormXObject) resources.getXObject(resources.getXObjectNames().iterator().next());
			// The form's group dictionary must have /S /Transparency.
			assertEquals(COSName.TRANSPARENCY, form.getGroup().getCOSObject().getCOSName(COSName.S));
		}
	}

	/** Places an image of the document's resources on a page. */
	static class PlacedImage implements PdfRenderable {
		/**
		 * Name of the image in the document's resources, passed to placeImage and also returned as
		 * this renderable's name.
		 */
		final String image;
		final PdfBounds bounds;

		PlacedImage(String image, PdfBounds bounds) {
			this.image = image;
			this.bounds = bounds;
		}

		@Override
		public void render(PdfPageRenderer renderer) {
			renderer.getDrawingSurface().placeImage(image, null, bounds);
		}

		@Override
		public String getName() {
			return image;
		}

		@Override
		public void setName(String name) {
		}
	}

	@Test
	void imagesByCompression() throws Exception {
		TestLicense.grant();
		// Each image has its own width (64, 50, 40, 30, 20 and 10), so the reloaded images can be
		// told apart by width alone.
		BufferedImage photo = new BufferedImage(64, 48, BufferedImage.TYPE_3BYTE_BGR);
		BufferedImage gray = new BufferedImage(50, 40, BufferedImage.TYPE_BYTE_GRAY);
		BufferedImage bits = new BufferedImage(40, 30, BufferedImage.TYPE_BYTE_BINARY);
		BufferedImage alpha = new BufferedImage(30, 20, BufferedImage.TYPE_4BYTE_ABGR);
		BufferedImage raw = new BufferedImage(20, 16, BufferedImage.TYPE_INT_RGB);
		BufferedImage lzw = new BufferedImage(10, 8, BufferedImage.TYPE_4BYTE_ABGR);
		// One 64 by 48 loop fills every image; smaller images take x and y modulo their size, so x
		// 50 to 63 writes the gray image's columns 0 to 13 a second time, and the later value
		// stays.
		for (int y = 0; y < 48; y++)
			for (int x = 0; x < 64; x++) {
				// Red x * 4, green y * 5, blue (x + y) * 2; at x 63 and y 47 these are 252, 235
				// and 220, so no channel spills into the next.
				photo.setRGB(x, y, (x * 4) << 16 | (y * 5) << 8 | (x + y) * 2);
				gray.getRaster().setSample(x % 50, y % 40, 0, (x * 5 + y) & 0xFF);
				// A checkerboard of 4 by 3 cells in black and white.
				bits.setRGB(x % 40, y % 30, (x / 4 + y / 3) % 2 == 0 ? 0xFFFFFF : 0);
				// The alpha rises 8 per column, up to 29 * 8 = 232, over a fixed colour; the
				// soft-mask check below reads x * 8.
				alpha.setRGB(x % 30, y % 20, (x % 30) * 8 << 24 | 0x3366CC);
				raw.setRGB(x % 20, y % 16, photo.getRGB(x, y));
				// Multiplication binds before the shift and & before |, so this is alpha (x % 10)
				// * 20 joined with the photo's colour bits.
				lzw.setRGB(x % 10, y % 8, (x % 10) * 20 << 24 | photo.getRGB(x, y) & 0xFFFFFF);
			}
		// HashMap iteration order is not specified, so the images are placed in no fixed order,
		// and the checks find them by width, not position.
		Map<BufferedImage, PdfImageCompression> images = new HashMap<BufferedImage, PdfImageCompression>();
		images.put(photo, new PdfDctImageCompression(90));
		images.put(gray, new PdfFlateImageCompression());
		images.put(bits, new PdfCCITTGroup4ImageCompression());
		images.put(alpha, new PdfFlateImageCompression());
		images.put(raw, new PdfNoneImageCompression());
		images.put(lzw, new PdfLzwImageCompression());
		PdfGeneratedDocument document = new PdfGeneratedDocument();
		PdfGeneratedPage page = new PdfGeneratedPage(new PdfBounds(0, 0, 612, 792));
		int left = 20;
		for (Map.Entry<BufferedImage, PdfImageCompression> entry : images.entrySet()) {
			String name = document.getResources().getImages().add(entry.getKey(), entry.getValue());
			page.getDrawingList().add(new PlacedImage(name, new PdfBounds(left, 600, 100, 80)));
			// Images are placed 120 points apart across the page.
			left += 120;
		}
		document.getPages().add(page);

		try (PDDocument pdf = PDDocument.load(PdfGeneratedDocumentTest.save(document))) {
			PDResources resources = pdf.getPage(0).getResources();
			Map<Integer, PDImageXObject> byWidth = new HashMap<Integer, PDImageXObject>();
			for (COSName name : resources.getXObjectNames()) {
				PDImageXObject image = (PDImageXObject) resources.getXObject(name);
				byWidth.put(image.getWidth(), image);
			}
			assertEquals(Arrays.asList("DCTDecode"), filters(byWidth.get(64)));
			assertEquals(Arrays.asList("FlateDecode"), filters(byWidth.get(50)));
			assertEquals(Arrays.asList("CCITTFaxDecode"), filters(byWidth.get(40)));
			assertEquals(Arrays.asList("FlateDecode"), filters(byWidth.get(30)));
			// DCT at quality 90 is lossy, so each channel may differ by up to 24.
			assertPixels(photo, byWidth.get(64).getImage(), 24);
			for (int y = 0; y < 40; y++)
				for (int x = 0; x < 50; x++)
					assertEquals(gray.getRaster().getSample(x, y, 0), byWidth.get(50).getImage().getRGB(x, y) & 0xFF);
			// Group 4 fax coding is lossless, so the bits must match exactly.
			assertPixels(bits, byWidth.get(40).getImage(), 0);
			// the colours as they are, not darkened where the mask is transparent
			assertPixels(alpha, byWidth.get(30).getOpaqueImage(), 0);
			// The alpha is written as a separate soft-mask image, itself Flate-compressed; row 5
			// must read x * 8 in each column.
			PDImageXObject mask = byWidth.get(30).getSoftMask();
			assertEquals(Arrays.asList("FlateDecode"), filters(mask));
			for (int x = 0; x < 30; x++)
				assertEquals(x * 8, mask.getImage().getRGB(x, 5) & 0xFF);
			// no filter: the samples as they are, three bytes a pixel
			assertEquals(null, byWidth.get(20).getStream().getFilters());
			// 20 × 16 pixels × 3 bytes gives 960 bytes.
			assertEquals(20 * 16 * 3, byWidth.get(20).getStream().getLength());
			assertPixels(raw, byWidth.get(20).getImage(), 0);
			assertEquals(Arrays.asList("LZWDecode"), filters(byWidth.get(10)));
			// The LZW image splits the same way: colour in the image, alpha (x * 20) in its soft
			// mask.
			assertPixels(lzw, byWidth.get(10).getOpaqueImage(), 0);
			for (int x = 0; x < 10; x++)
				assertEquals(x * 20, byWidth.get(10).getSoftMask().getImage().getRGB(x, 3) & 0xFF);
		}
	}

	/** C, M, Y and K packed high byte first in an int; the image is only written, never drawn. */
	static class PackedCmyk extends PackedColorModel {
		PackedCmyk() {
			// The four conversions return zero-filled arrays, since the image is never converted
			// to another colour space.
			super(new ColorSpace(ColorSpace.TYPE_CMYK, 4) {
				public float[] toRGB(float[] v) { return new float[3]; }
				public float[] fromRGB(float[] v) { return new float[4]; }
				public float[] toCIEXYZ(float[] v) { return new float[3]; }
				public float[] fromCIEXYZ(float[] v) { return new float[4]; }
			}, 32, new int[] { 0xFF000000, 0xFF0000, 0xFF00, 0xFF }, 0, false, OPAQUE, DataBuffer.TYPE_INT);
		}

		/**
		 * ColorModel declares these as abstract, so constants satisfy it.
		 */
		public int getRed(int pixel) { return 0; }
		public int getGreen(int pixel) { return 0; }
		public int getBlue(int pixel) { return 0; }
		public int getAlpha(int pixel) { return 255; }

		@Override
		public boolean isCompatibleRaster(Raster raster) {
			// BufferedImage's constructor asks the model whether the raster fits; this answers
			// from the sample model alone.
			return isCompatibleSampleModel(raster.getSampleModel());
		}
	}

	@Test
	void packedCmykImagesAreWrittenAByteASample() throws Exception {
		TestLicense.grant();
		PackedCmyk model = new PackedCmyk();
		// A 2 by 1 packed sample model, one int for each pixel.
		WritableRaster raster = Raster.createWritableRaster(model.createCompatibleSampleModel(2, 1), null);
		// Each int splits high byte first into C, M, Y and K, so the two pixels must be written as
		// the eight bytes asserted below.
		raster.setDataElements(0, 0, 2, 1, new int[] { 0x10203040, 0x50607080 });
		BufferedImage cmyk = new BufferedImage(model, raster, false, null);
		// createInputStream returns decoded data, so the Flate and the unfiltered streams must
		// yield the same bytes.
		PdfImageCompression[] compressions = { new PdfFlateImageCompression(), new PdfNoneImageCompression() };
		for (PdfImageCompression compression : compressions) {
			// A fresh document for each compression keeps this image the page's only XObject.
			PdfGeneratedDocument document = new PdfGeneratedDocument();
			PdfGeneratedPage page = new PdfGeneratedPage(new PdfBounds(0, 0, 612, 792));
			String name = document.getResources().getImages().add(cmyk, compression);
			page.getDrawingList().add(new PlacedImage(name, new PdfBounds(20, 600, 100, 80)));
			document.getPages().add(page);

			try (PDDocument pdf = PDDocument.load(PdfGeneratedDocumentTest.save(document))) {
				PDResources resources = pdf.getPage(0).getResources();
				PDImageXObject image = (PDImageXObject) resources.getXObject(resources.getXObjectNames().iterator().next());
				assertEquals("DeviceCMYK", image.getColorSpace().getName());
				assertArrayEquals(new byte[] { 0x10, 0x20, 0x30, 0x40, 0x50, 0x60, 0x70, (byte) 0x80 },
						image.getStream().createInputStream().readAllBytes());
			}
		}
	}

	@Test
	void whiteFirstOneBitImages() throws Exception {
		TestLicense.grant();
		byte[] whiteFirst = { (byte) 255, 0 };
		// A one-bit palette with index 0 white and index 1 black.
		IndexColorModel palette = new IndexColorModel(1, 2, whiteFirst, whiteFirst, whiteFirst);
		// The widths 40, 36 and 32 identify each image after reloading; 36 bits fill 4.5 bytes, so
		// each row of the second image ends mid-byte and is padded to 5.
		BufferedImage[] images = { new BufferedImage(40, 30, BufferedImage.TYPE_BYTE_BINARY, palette),
				new BufferedImage(36, 30, BufferedImage.TYPE_BYTE_BINARY, palette),
				new BufferedImage(32, 30, BufferedImage.TYPE_BYTE_BINARY) };
		PdfImageCompression[] compressions = { new PdfCCITTGroup4ImageCompression(), new PdfFlateImageCompression(),
				new PdfFlateImageCompression() };
		PdfGeneratedDocument document = new PdfGeneratedDocument();
		PdfGeneratedPage page = new PdfGeneratedPage(new PdfBounds(0, 0, 612, 792));
		for (int i = 0; i < images.length; i++) {
			// setRGB picks the matching palette index, so the same checkerboard is stored with
			// opposite bits in the white-first and the default palettes.
			for (int y = 0; y < 30; y++)
				for (int x = 0; x < images[i].getWidth(); x++)
					images[i].setRGB(x, y, (x / 4 + y / 3) % 2 == 0 ? 0xFFFFFF : 0);
			String name = document.getResources().getImages().add(images[i], compressions[i]);
			page.getDrawingList().add(new PlacedImage(name, new PdfBounds(20 + 120 * i, 600, 100, 80)));
		}
		document.getPages().add(page);

		try (PDDocument pdf = PDDocument.load(PdfGeneratedDocumentTest.save(document))) {
			PDResources resources = pdf.getPage(0).getResources();
			Map<Integer, PDImageXObject> byWidth = new HashMap<Integer, PDImageXObject>();
			for (COSName name : resources.getXObjectNames()) {
				PDImageXObject image = (PDImageXObject) resources.getXObject(name);
				byWidth.put(image.getWidth(), image);
			}
			assertEquals(Arrays.asList("CCITTFaxDecode"), filters(byWidth.get(40)));
			assertEquals(Arrays.asList("FlateDecode"), filters(byWidth.get(36)));
			for (BufferedImage image : images)
				assertPixels(image, byWidth.get(image.getWidth()).getImage(), 0);
		}
	}

	/**
	 * Names of an image stream's filters in order; the unfiltered image is checked through
	 * getFilters directly instead.
	 */
	static List<String> filters(PDImageXObject image) {
		List<String> names = new ArrayList<String>();
		for (COSName filter : image.getStream().getFilters())
			names.add(filter.getName());
		return names;
	}

	/**
	 * Compares every pixel of the expected image's size over the three low bytes (blue at shift 0,
	 * green at 8, red at 16), so alpha is ignored and tolerance applies per channel.
	 */
	static void assertPixels(BufferedImage expected, BufferedImage actual, int tolerance) {
		for (int y = 0; y < expected.getHeight(); y++)
			for (int x = 0; x < expected.getWidth(); x++)
				for (int shift = 0; shift < 24; shift += 8) {
					int e = expected.getRGB(x, y) >> shift & 0xFF, a = actual.getRGB(x, y) >> shift & 0xFF;
					assertTrue(Math.abs(e - a) <= tolerance, "(" + x + "," + y + ") " + e + " " + a);
				}
	}
}
