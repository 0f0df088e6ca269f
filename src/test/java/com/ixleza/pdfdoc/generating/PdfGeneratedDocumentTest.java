/*
 * Round-trips generated documents through PDFBox: a new page with a rectangle and text keeps its
 * size and text, a TrueType font loaded from a file is embedded, and an opened PDF's fractional
 * page size survives being saved again. The static save helper writes a document to a byte array
 * and is shared by the other generating tests in this package.
 */
package com.ixleza.pdfdoc.generating;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.licensing.TestLicense;
import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.shapes.PdfRectangle;
import com.ixleza.pdfdoc.generating.shapes.PdfTextLine;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;

import java.io.ByteArrayOutputStream;

import javax.imageio.stream.MemoryCacheImageOutputStream;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.Test;

class PdfGeneratedDocumentTest {

    @Test
    void savesPageWithRectangleAndText() throws Exception {
        TestLicense.grant();
        PdfGeneratedDocument document = new PdfGeneratedDocument();
        PdfGeneratedPage page = new PdfGeneratedPage(new PdfBounds(0, 0, 300, 200));
        // A filled red rectangle and a Helvetica 12 text line starting at (20, 100).
        page.getDrawingList().add(new PdfRectangle(new PdfBounds(10, 10, 100, 50), PdfColorFactory.fromRgb(1, 0, 0)));
        page.getDrawingList().add(new PdfTextLine("Helvetica", 12, "Hello PDF", new PdfPoint(20, 100)));
        document.getPages().add(page);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the image stream flushes its cache into the byte array before it is read.
        try (MemoryCacheImageOutputStream out = new MemoryCacheImageOutputStream(bytes)) {
            document.save(out);
        }

        try (PDDocument pdf = PDDocument.load(bytes.toByteArray())) {
            assertEquals(1, pdf.getNumberOfPages());
            // The page bounds' width and height become the media box size.
            assertEquals(300f, pdf.getPage(0).getMediaBox().getWidth(), 0.01f);
            assertEquals(200f, pdf.getPage(0).getMediaBox().getHeight(), 0.01f);
            assertTrue(new PDFTextStripper().getText(pdf).contains("Hello PDF"));
        }
    }

    /**
     * Writes through a memory-cached image stream and closes it before taking the bytes, so no
     * cached data is lost.
     */
    static byte[] save(PdfGeneratedDocument document) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (MemoryCacheImageOutputStream out = new MemoryCacheImageOutputStream(bytes)) {
            document.save(out);
        }
        return bytes.toByteArray();
    }

    @Test
    void embedsATrueTypeFontFromAFile() throws Exception {
        TestLicense.grant();
        PdfGeneratedDocument document = new PdfGeneratedDocument();
        // addFromFile returns the resource name the text line must use; needs DejaVu Sans at this
        // path.
        String font = document.getResources().getFonts().addFromFile("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf");
        PdfGeneratedPage page = new PdfGeneratedPage(new PdfBounds(0, 0, 300, 200));
        page.getDrawingList().add(new PdfTextLine(font, 12, "Hello DejaVu", new PdfPoint(20, 100)));
        document.getPages().add(page);

        try (PDDocument pdf = PDDocument.load(save(document))) {
            // The page's only font resource must be embedded, not merely referenced.
            assertTrue(pdf.getPage(0).getResources().getFont(pdf.getPage(0).getResources().getFontNames().iterator().next()).isEmbedded());
            assertTrue(new PDFTextStripper().getText(pdf).contains("Hello DejaVu"));
        }
    }

    @Test
    void keepsTheDecimalsOfAnOpenedPage() throws Exception {
        TestLicense.grant();
        ByteArrayOutputStream source = new ByteArrayOutputStream();
        // A4 in points, 595.28 by 841.89, has decimals that rounding to whole points would lose.
        try (PDDocument a4 = new PDDocument()) {
            a4.addPage(new PDPage(new PDRectangle(595.28f, 841.89f)));
            a4.save(source);
        }
        // The document is opened from existing PDF bytes and saved at once; the size must match to
        // within 0.001.
        try (PDDocument pdf = PDDocument.load(save(new PdfGeneratedDocument(new ByteArrayImageInputStream(source.toByteArray()))))) {
            assertEquals(595.28f, pdf.getPage(0).getMediaBox().getWidth(), 0.001f);
            assertEquals(841.89f, pdf.getPage(0).getMediaBox().getHeight(), 0.001f);
        }
    }
}
