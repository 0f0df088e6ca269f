/*
 * Runs whole OCR-to-PDF jobs. page() draws text on a grey image. translate() saves the pages as
 * one TIFF, recognises each page with the Tesseract engine, writes a PDF through the engine's
 * translator for application/pdf, and loads the result with PDFBox. The tests check that
 * recognised words become extractable text, that the rendered pages still match the scans, that
 * the chosen image compression is used or replaced when it cannot apply, and that page info
 * holding a thumbnail serializes.
 */
package com.ixleza.ocr.pdftranslator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.codec.pdf.PdfEncoderTest;
import com.ixleza.imaging.codec.tiff.TiffDocument;
import com.ixleza.imaging.codec.tiff.TiffPage;
import com.ixleza.licensing.TestLicense;
import com.ixleza.ocr.OcrDocument;
import com.ixleza.ocr.OcrEngine;
import com.ixleza.ocr.TesseractEngine;
import com.ixleza.ocr.Translator;
import com.ixleza.pdfdoc.geometry.PdfPoint;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectOutputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job: recognise scanned pages and translate them to a searchable PDF. */
class PdfTranslatorTest {
	@TempDir
	Path dir;

	/**
	 * Each line is 64-point sans-serif, with baselines starting at 120 and 100 pixels apart, so
	 * two lines sit at 120 and 220 on the 400-pixel-high page. With no lines, the page stays plain
	 * white.
	 */
	static BufferedImage page(String... lines) {
		BufferedImage image = new BufferedImage(900, 400, BufferedImage.TYPE_BYTE_GRAY);
		Graphics2D g = image.createGraphics();
		g.setColor(java.awt.Color.WHITE);
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		g.setColor(java.awt.Color.BLACK);
		g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 64));
		for (int i = 0; i < lines.length; i++)
			g.drawString(lines[i], 40, 120 + 100 * i);
		g.dispose();
		return image;
	}

	/** @return the PDF made from the pages, through the PDF translator of the engine's translators */
	PDDocument translate(PdfCompressionSelector selector, BufferedImage... pages) throws Exception {
		// The license is granted before any imaging or OCR class is used.
		TestLicense.grant();
		TiffDocument tiff = new TiffDocument();
		for (BufferedImage page : pages)
			tiff.getPages().add(new TiffPage(AtalaImage.fromBufferedImage(page)));
		String input = dir.resolve("scan.tif").toString();
		tiff.save(input);
		OcrEngine engine = new TesseractEngine();
		OcrDocument document = engine.getFactory().ocrDocument();
		for (int i = 0; i < pages.length; i++)
			document.getPages().add(engine.recognize(new AtalaImage(input, i)));
		PdfTranslator translator = null;
		// The last translator that supports application/pdf is kept. If none does, translator
		// stays null and the call below throws.
		for (Translator t : engine.getTranslators())
			if (t.supports("application/pdf"))
				translator = (PdfTranslator) t;
		translator.setCompressionSelector(selector);
		List<Integer> constructed = new ArrayList<Integer>();
		// The listener records each constructed page's index, and the assertion after translate
		// requires exactly one event per page.
		translator.addPdfPageConstructionListener(event -> constructed.add(event.getPageIndex()));
		String output = dir.resolve("scan.pdf").toString();
		// prepare runs first, and its result goes straight into translate for the same engine and
		// document.
		translator.translate(engine, document, input, output, translator.prepare(engine, document));
		assertEquals(pages.length, constructed.size());
		return PDDocument.load(new File(output));
	}

	/** @return the mean difference of the grey levels of the page rendered and the image */
	static double difference(PDDocument pdf, int index, BufferedImage image) throws Exception {
		// The scale is the image width over the media box width, so the render has the image's
		// pixel size. For example, 900 pixels over a page W points wide renders at 900/W.
		BufferedImage rendered = new PDFRenderer(pdf).renderImage(index, image.getWidth() / pdf.getPage(index).getMediaBox().getWidth());
		double sum = 0;
		// Every fourth pixel in each direction is sampled, which is one sixteenth of the image:
		// 900*400/16 = 22500 samples, the divisor below. The low byte of the RGB value is the blue
		// channel, which equals the grey level on a grey image.
		for (int y = 0; y < image.getHeight(); y += 4)
			for (int x = 0; x < image.getWidth(); x += 4)
				sum += Math.abs((rendered.getRGB(x, y) & 0xff) - (image.getRGB(x, y) & 0xff));
		return sum / (image.getWidth() * image.getHeight() / 16);
	}

	@Test
	void translatesPagesToASearchablePdf() throws Exception {
		BufferedImage[] pages = { page("HELLO WORLD", "FIRST PAGE"), page("SECOND PAGE", "MORE TEXT") };
		try (PDDocument pdf = translate(null, pages)) {
			assertEquals(2, pdf.getNumberOfPages());
			String text = new PDFTextStripper().getText(pdf);
			for (String word : new String[] { "HELLO", "WORLD", "FIRST", "SECOND", "MORE", "TEXT" })
				assertTrue(text.contains(word), text);
			for (int i = 0; i < 2; i++)
				assertTrue(difference(pdf, i, pages[i]) < 8, "page " + i);
		}
	}

	@Test
	void aPageWithNoTextKeepsItsImageAloneCompressedAsChosen() throws Exception {
		BufferedImage blank = page();
		// The selector ignores the format it is given and always picks DCT. A blank page yields no
		// text, so the page holds only the image.
		try (PDDocument pdf = translate(format -> PdfImageCompressionType.DCT, blank)) {
			assertEquals("", new PDFTextStripper().getText(pdf).trim());
			PDImageXObject image = PdfEncoderTest.imageOf(pdf.getPage(0));
			assertEquals(List.of(COSName.DCT_DECODE), image.getStream().getFilters());
		}

		// JPX, which the translator cannot write, falls back to Flate for a 16-bit page: JPEG takes 8-bit data only
		BufferedImage deep = new BufferedImage(900, 400, BufferedImage.TYPE_USHORT_GRAY);
		try (PDDocument pdf = translate(format -> PdfImageCompressionType.JPX, deep)) {
			PDImageXObject image = PdfEncoderTest.imageOf(pdf.getPage(0));
			assertEquals(List.of(COSName.FLATE_DECODE), image.getStream().getFilters());
			// The page keeps 16 bits per component, so the Flate image is not reduced to 8-bit
			// data.
			assertEquals(16, image.getBitsPerComponent());
		}
	}

	@Test
	void aPageInfoWithAThumbnailTicketIsSerializable() throws Exception {
		PdfPageInfo info = new PdfPageInfo();
		info.pdfPageSize = new PdfPoint(612, 792);
		info.thumbnailImage = new PdfImageTicket(AtalaImage.fromBufferedImage(page()), PdfImageCompressionType.FLATE);
		// writeObject throws if any object reachable from the info, the thumbnail ticket included,
		// is not serializable. Completing without an exception is the test.
		new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(info);
	}
}
