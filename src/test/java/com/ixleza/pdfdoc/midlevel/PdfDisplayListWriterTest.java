/*
 * Checks the content-stream writer from both ends. One test builds a page from shapes and text,
 * puts a standard Helvetica font in its resources, and writes the document into memory. PDFBox
 * then reads it back and checks the media box, the extracted text and the exact order of
 * operators. The other tests look at smaller rules: text operators need a text object, a curve
 * moves the current point, a quad reads its coordinates, numbers are rounded and strings escaped,
 * and the number of components in a colour space.
 */
package com.ixleza.pdfdoc.midlevel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.contentstream.operator.Operator;
import org.apache.pdfbox.pdfparser.PDFStreamParser;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.Test;

import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfStandardType1FontMetrics;
import com.ixleza.pdfdoc.geometry.PdfTransform;

/** Job: a page's content stream written through the display list writer, read back by PDFBox. */
class PdfDisplayListWriterTest {
	@Test
	void writesShapesAndTextOfANewPage() throws IOException {
		PdfDisplayListWriter content = new PdfDisplayListWriter();
		content.setColor(0, 0, 1);
		content.rectangle(72, 600, 200, 100);
		content.fill(false);
		content.setStrokeColor(1, 0, 0);
		content.setLineWidth(2);
		content.moveTo(72, 500);
		content.lineTo(300, 500);
		// The asserted operator list shows this call writes "v". That operator takes the current
		// point (400, 500 is reached from 300, 500) as its first control point, so only two points
		// are given.
		content.curveToNear(350, 450, 400, 500);
		content.stroke(false);
		content.beginText();
		content.setFont("F1", 12);
		content.textTransform(PdfTransform.translate(72, 720));
		// The parentheses and the e-acute check escaping and encoding together, because
		// PDFTextStripper must return the string unchanged.
		content.textShow("Hello (PDF) \u00e9");
		content.endText();

		PdfDictionary2 fonts = new PdfDictionary2();
		fonts.getExtraEntries().put("F1", new PdfStandardType1FontMetrics("Helvetica").getFontHolder().getFont());
		PdfDictionary2 resources = new PdfDictionary2();
		resources.getExtraEntries().put("Font", fonts);
		PdfPage page = new PdfPage();
		page.getExtraEntries().put("Type", PdfName2.fromString("Page"));
		page.getExtraEntries().put("MediaBox", new double[] { 0, 0, 612, 792 });
		page.getExtraEntries().put("Resources", resources);
		// The writer itself is the page's Contents value, so what was drawn above becomes the
		// page's content stream.
		page.getExtraEntries().put("Contents", content);
		PdfPageTree tree = new PdfPageTree();
		tree.getExtraEntries().put("Type", PdfName2.fromString("Pages"));
		tree.getKids().add(page);
		// The page is linked both ways: as a kid of the tree and with the tree as its parent.
		page.setParent(tree);
		PdfCatalog catalog = new PdfCatalog();
		catalog.getExtraEntries().put("Type", PdfName2.fromString("Catalog"));
		catalog.setPages(tree);

		MemoryImageOutputStream out = new MemoryImageOutputStream();
		PdfDocumentWriter writer = new PdfDocumentWriter(out);
		writer.getReference(page);
		writer.writeDocument(catalog, true);

		try (PDDocument back = PDDocument.load(out.toArray())) {
			assertEquals(1, back.getNumberOfPages());
			PDPage first = back.getPage(0);
			assertEquals(612, first.getMediaBox().getWidth(), 0.01);
			assertEquals(792, first.getMediaBox().getHeight(), 0.01);
			assertEquals("Hello (PDF) \u00e9", new PDFTextStripper().getText(back).trim());
			List<String> operators = new ArrayList<String>();
			PDFStreamParser parser = new PDFStreamParser(first);
			for (Object token = parser.parseNextToken(); token != null; token = parser.parseNextToken())
				if (token instanceof Operator)
					operators.add(((Operator) token).getName());
			// The list follows the calls in order: setColor gives rg, rectangle gives re, fill
			// gives f, setStrokeColor gives RG, setLineWidth gives w, moveTo gives m, lineTo gives
			// l, curveToNear gives v, stroke gives S, then BT, Tf, Tm, Tj, ET for the text object.
			assertEquals(List.of("rg", "re", "f", "RG", "w", "m", "l", "v", "S", "BT", "Tf", "Tm", "Tj", "ET"),
					operators);
		}
	}

	@Test
	void textOperatorsNeedATextObject() {
		PdfDisplayListWriter content = new PdfDisplayListWriter();
		// Showing text before beginText is refused. Once a text object is open, a second beginText
		// is refused too, so text objects cannot nest.
		assertThrows(PdfException.class, () -> content.textShow("x"));
		content.beginText();
		assertThrows(PdfException.class, content::beginText);
	}

	@Test
	void aCurveEndsAtItsLastPoint() {
		PdfPath2 path = new PdfPath2();
		path.moveTo(0, 0);
		path.curveTo(10, 20, 30, 20, 40, 5);
		assertEquals(40, path.getCurrentPoint().getX());
		assertEquals(5, path.getCurrentPoint().getY());
	}

	@Test
	void aQuadTakesEightCoordinatesFromItsIndex() {
		// Reading starts at index 1 and takes the eight values 1,2 3,2 3,4 1,4, which are four
		// corners. Their bounds are x 1, y 2, width 2 and height 2. An array of eight that starts
		// at index 1 has only seven values left, so the constructor throws.
		Quad quad = new Quad(new double[] { 9, 1, 2, 3, 2, 3, 4, 1, 4 }, 1);
		assertEquals(new Rectangle2D.Float(1, 2, 2, 2), quad.getBounds());
		assertThrows(IllegalArgumentException.class, () -> new Quad(new double[8], 1));
	}

	@Test
	void numbersAreRoundedToTheirPrecisionAndStringsEscaped() throws IOException {
		PdfDisplayListWriter content = new PdfDisplayListWriter();
		content.setLinePrecision(2);
		content.setColorPrecision(3);
		content.moveTo(1.23456, -0.0001);
		content.setColor(0.33333);
		content.beginText();
		content.textShow("a(b)\\\u00ff\u4e2d");
		content.endText();
		MemoryImageOutputStream out = new MemoryImageOutputStream();
		content.internalToStream(out);
		// With line precision 2, 1.23456 becomes 1.23 and -0.0001 becomes a plain 0 with no sign.
		// With colour precision 3, the single gray value 0.33333 becomes 0.333 with the g
		// operator. The string is written as hex, four digits per character, so the parentheses,
		// the backslash, 00FF and the CJK character 4E2D need no escaping.
		assertEquals("1.23 0 m\n0.333 g\nBT\n<0061002800620029005C00FF4E2D> Tj\nET\n",
				new String(out.toArray(), StandardCharsets.ISO_8859_1));
	}

	@Test
	void aDeviceRgbColourSpaceHasThreeComponents() {
		PdfDisplayListWriter content = new PdfDisplayListWriter();
		content.setColorSpace(ColorSpaceType.DEVICE_RGB, false);
		// Both calls pass false, so the count is read for the same colour space that was just set.
		assertEquals(3, content.currentColorSpaceComponentCount(null, false));
	}
}
