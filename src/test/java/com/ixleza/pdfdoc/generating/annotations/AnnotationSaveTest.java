/*
 * Builds annotations with the SDK, saves them and checks the PDF with PDFBox, then opens the saved
 * bytes again as a PdfGeneratedDocument and saves once more, expecting the same result, so import
 * and export must round-trip. annotatedDocument and assertAnnotations are paired: four annotations
 * in a fixed order, checked by index. Other tests cover a free-text box's font, size and
 * alignment, inset rectangles, and PDFs built directly with PDFBox (a link with a /Dest and a note
 * with its popup) that must keep their links after the SDK saves them.
 */
package com.ixleza.pdfdoc.generating.annotations;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.licensing.TestLicense;
import com.ixleza.pdfdoc.generating.PdfGeneratedDocument;
import com.ixleza.pdfdoc.generating.PdfGeneratedPage;
import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.rendering.PdfTextAppearance;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.util.Arrays;
import java.util.List;

import javax.imageio.stream.MemoryCacheImageOutputStream;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionGoTo;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionURI;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLine;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationPopup;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationText;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageXYZDestination;
import org.junit.jupiter.api.Test;

class AnnotationSaveTest {

    /**
     * Same as the package's other save helper: the stream is closed before the bytes are taken.
     */
    static byte[] save(PdfGeneratedDocument document) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (MemoryCacheImageOutputStream out = new MemoryCacheImageOutputStream(bytes)) {
            document.save(out);
        }
        return bytes.toByteArray();
    }

    /**
     * The order of add calls is the order of /Annots that assertAnnotations checks by index: line,
     * link, polygon, caret.
     */
    static PdfGeneratedDocument annotatedDocument() {
        PdfGeneratedDocument document = new PdfGeneratedDocument();
        PdfGeneratedPage page = new PdfGeneratedPage(new PdfBounds(0, 0, 400, 400));
        LineAnnotation line = new LineAnnotation(new PdfPoint(20, 20), new PdfPoint(120, 70));
        line.setColor(PdfColorFactory.fromRgb(1, 0, 0));
        // Index 1 of the ending array is the end point's style, read back as EndPointEndingStyle
        // "OpenArrow".
        line.getLineEnding()[1] = LineEndingKind.OPEN_ARROW;
        line.setContents("A red line");
        page.getAnnotations().add(line);
        page.getAnnotations().add(new LinkAnnotation(new PdfBounds(20, 300, 100, 20), URI.create("https://example.com/")));
        // A blue polygon, width 2, with three vertices.
        PolygonAnnotation polygon = new PolygonAnnotation(PdfColorFactory.fromRgb(0, 0, 1), 2, null,
                new PdfPoint(200, 200), new PdfPoint(300, 200), new PdfPoint(250, 280));
        // The bounds span the vertices exactly, 200 to 300 across and 200 to 280 up, so the
        // rectangle's top must be 280.
        polygon.setBounds(new PdfBounds(200, 200, 100, 80));
        page.getAnnotations().add(polygon);
        CaretAnnotation caret = new CaretAnnotation(new PdfBounds(150, 100, 20, 20));
        caret.setContents("Insert here");
        page.getAnnotations().add(caret);
        document.getPages().add(page);
        return document;
    }

    static void assertAnnotations(byte[] pdf) throws Exception {
        try (PDDocument doc = PDDocument.load(pdf)) {
            List<PDAnnotation> annotations = doc.getPage(0).getAnnotations();
            assertEquals(4, annotations.size());
            assertEquals("Line", annotations.get(0).getSubtype());
            assertEquals("Link", annotations.get(1).getSubtype());
            assertEquals("Polygon", annotations.get(2).getSubtype());
            assertEquals("Caret", annotations.get(3).getSubtype());

            PDAnnotationLine line = (PDAnnotationLine) annotations.get(0);
            // /L holds x1 y1 x2 y2 of the two points given.
            assertArrayEquals(new float[] { 20, 20, 120, 70 }, line.getLine(), 0.001f);
            assertArrayEquals(new float[] { 1, 0, 0 }, line.getColor().getComponents(), 0.001f);
            assertEquals("OpenArrow", line.getEndPointEndingStyle());
            assertEquals("A red line", line.getContents());
            // Only the lower-left x and upper-right y of the line's rectangle are pinned, both
            // taken from its endpoints.
            assertEquals(20f, line.getRectangle().getLowerLeftX(), 0.001f);
            assertEquals(70f, line.getRectangle().getUpperRightY(), 0.001f);

            PDAnnotationLink link = (PDAnnotationLink) annotations.get(1);
            // A URI link is saved as a URI action.
            assertEquals("https://example.com/", ((PDActionURI) link.getAction()).getURI());
            assertEquals(300f, link.getRectangle().getLowerLeftY(), 0.001f);

            assertArrayEquals(new float[] { 0, 0, 1 }, annotations.get(2).getColor().getComponents(), 0.001f);
            assertEquals(280f, annotations.get(2).getRectangle().getUpperRightY(), 0.001f);
            // Vertices are stored flat as x, y pairs in the order given.
            assertArrayEquals(new float[] { 200, 200, 300, 200, 250, 280 },
                    ((org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationMarkup) annotations.get(2))
                            .getVertices(), 0.001f);
            assertEquals("Insert here", annotations.get(3).getContents());
            // The caret's /P must refer to the page it sits on.
            assertEquals(doc.getPage(0).getCOSObject(), annotations.get(3).getPage().getCOSObject());
        }
    }

    @Test
    void addsAnnotationsAndSaves() throws Exception {
        TestLicense.grant();
        assertAnnotations(save(annotatedDocument()));
    }

    @Test
    void importsAnnotationsAndSavesThemAgain() throws Exception {
        TestLicense.grant();
        // Opening the saved bytes must turn each annotation back into its SDK type, with the
        // line's arrow ending intact.
        PdfGeneratedDocument opened = new PdfGeneratedDocument(new ByteArrayImageInputStream(save(annotatedDocument())));
        PdfGeneratedPage page = (PdfGeneratedPage) opened.getPages().get(0);
        assertEquals(LineEndingKind.OPEN_ARROW, ((LineAnnotation) page.getAnnotations().get(0)).getLineEnding()[1]);
        // Saving the opened document must satisfy the same checks as the first save.
        assertAnnotations(save(opened));
    }

    /** A free-text box with its font and alignment, saved, opened and saved again. */
    @Test
    void freeTextBoxSavesAndImportsAgain() throws Exception {
        TestLicense.grant();
        PdfGeneratedDocument document = new PdfGeneratedDocument();
        PdfGeneratedPage page = new PdfGeneratedPage(new PdfBounds(0, 0, 400, 400));
        TextBoxAnnotation box = new TextBoxAnnotation(new PdfBounds(50, 100, 120, 30), "Checked");
        box.setDefaultTextAppearance(new PdfTextAppearance("Helvetica", 12));
        // CENTER must be written as /Q 1, the PDF quadding value for centred text.
        box.setTextAlignment(AnnotationTextAlignment.CENTER);
        page.getAnnotations().add(box);
        document.getPages().add(page);
        byte[] saved = save(document);
        assertFreeText(saved);

        PdfGeneratedDocument opened = new PdfGeneratedDocument(new ByteArrayImageInputStream(saved));
        TextBoxAnnotation imported = (TextBoxAnnotation) ((PdfGeneratedPage) opened.getPages().get(0)).getAnnotations().get(0);
        assertEquals("Checked", imported.getContents());
        assertEquals(AnnotationTextAlignment.CENTER, imported.getTextAlignment());
        // The size comes back from the imported default appearance.
        assertEquals(12, imported.getDefaultTextAppearance().getFontSize());
        assertFreeText(save(opened));
    }

    static void assertFreeText(byte[] pdf) throws Exception {
        try (PDDocument doc = PDDocument.load(pdf)) {
            List<PDAnnotation> annotations = doc.getPage(0).getAnnotations();
            assertEquals(1, annotations.size());
            PDAnnotation box = annotations.get(0);
            assertEquals("FreeText", box.getSubtype());
            assertEquals("Checked", box.getContents());
            assertEquals(1, box.getCOSObject().getInt(COSName.Q));
            assertEquals(100f, box.getRectangle().getLowerLeftY(), 0.001f);
            // The /DA string is split into tokens; the size and the font resource name come right
            // before the Tf operator.
            String[] da = box.getCOSObject().getString(COSName.DA).trim().split("\\s+");
            int tf = Arrays.asList(da).indexOf("Tf");
            assertEquals("12", da[tf - 1]);
            // The font name, with its leading slash removed, must be found in the page's
            // resources, so the font must be on the page and not only in the annotation.
            PDFont font = doc.getPage(0).getResources().getFont(COSName.getPDFName(da[tf - 2].substring(1)));
            assertEquals("Helvetica", font.getName());
        }
    }

    /** A caret's and a free-text box's insets (/RD: left, top, right, bottom) stay as they were when opened and saved again. */
    @Test
    void insetsStayOnOpenAndSave() throws Exception {
        TestLicense.grant();
        PdfGeneratedDocument document = new PdfGeneratedDocument();
        PdfGeneratedPage page = new PdfGeneratedPage(new PdfBounds(0, 0, 400, 400));
        CaretAnnotation caret = new CaretAnnotation(new PdfBounds(150, 100, 20, 20));
        // Rect spans 150 to 170 across and 100 to 120 up; the inset spans 152 to 166 and 103 to
        // 115, giving /RD left 2, top 5, right 4, bottom 3.
        caret.setInsetArea(new PdfBounds(152, 103, 14, 12));
        page.getAnnotations().add(caret);
        TextBoxAnnotation box = new TextBoxAnnotation(new PdfBounds(50, 200, 120, 30), "Inset");
        box.setDefaultTextAppearance(new PdfTextAppearance("Helvetica", 12));
        // Rect spans 50 to 170 and 200 to 230; the inset spans 55 to 155 and 205 to 220, giving
        // /RD 5, 10, 15, 5.
        box.setInsetArea(new PdfBounds(55, 205, 100, 15));
        page.getAnnotations().add(box);
        document.getPages().add(page);
        // Saved, opened and saved again, so the inset must survive both export and import.
        byte[] saved = save(new PdfGeneratedDocument(new ByteArrayImageInputStream(save(document))));
        try (PDDocument doc = PDDocument.load(saved)) {
            List<PDAnnotation> annotations = doc.getPage(0).getAnnotations();
            // /RD is read as the raw array, in the left, top, right, bottom order.
            assertArrayEquals(new float[] { 2, 5, 4, 3 }, ((COSArray) annotations.get(0).getCOSObject().getDictionaryObject("RD")).toFloatArray(), 0.001f);
            assertArrayEquals(new float[] { 5, 10, 15, 5 }, ((COSArray) annotations.get(1).getCOSObject().getDictionaryObject("RD")).toFloatArray(), 0.001f);
        }
    }

    /** A link whose target is a /Dest (as PDFBox writes it) keeps its target when opened and saved. */
    @Test
    void linkDestinationStaysOnOpenAndSave() throws Exception {
        TestLicense.grant();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Built with PDFBox alone: a link on page one whose /Dest is an XYZ destination on page
        // two, top 380.
        try (PDDocument doc = new PDDocument()) {
            PDPage first = new PDPage(new PDRectangle(400, 400));
            PDPage second = new PDPage(new PDRectangle(400, 400));
            doc.addPage(first);
            doc.addPage(second);
            PDAnnotationLink link = new PDAnnotationLink();
            link.setRectangle(new PDRectangle(20, 300, 100, 20));
            PDPageXYZDestination dest = new PDPageXYZDestination();
            dest.setPage(second);
            dest.setTop(380);
            link.setDestination(dest);
            first.getAnnotations().add(link);
            doc.save(bytes);
        }
        // The PDFBox file is opened and saved once through the SDK.
        byte[] saved = save(new PdfGeneratedDocument(new ByteArrayImageInputStream(bytes.toByteArray())));
        try (PDDocument doc = PDDocument.load(saved)) {
            PDAnnotationLink link = (PDAnnotationLink) doc.getPage(0).getAnnotations().get(0);
            // The cast requires the saved link to carry a GoTo action holding the destination.
            PDPageXYZDestination dest = (PDPageXYZDestination) ((PDActionGoTo) link.getAction()).getDestination();
            // The destination must still point at the second page of the saved file.
            assertEquals(1, doc.getPages().indexOf(dest.getPage()));
            assertEquals(380, dest.getTop());
        }
    }

    /** A text note and its popup, opened and saved: one popup, on the page, linked both ways. */
    @Test
    void notePopupStaysLinkedOnOpenAndSave() throws Exception {
        TestLicense.grant();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Built with PDFBox: a note and its popup, both in the page's /Annots and linked by /Popup
        // and /Parent.
        try (PDDocument doc = new PDDocument()) {
            PDPage page = new PDPage(new PDRectangle(400, 400));
            doc.addPage(page);
            PDAnnotationText note = new PDAnnotationText();
            note.setRectangle(new PDRectangle(300, 300, 20, 20));
            note.setContents("A note");
            PDAnnotationPopup popup = new PDAnnotationPopup();
            popup.setRectangle(new PDRectangle(300, 200, 90, 60));
            note.setPopup(popup);
            popup.setParent(note);
            page.getAnnotations().add(note);
            page.getAnnotations().add(popup);
            doc.save(bytes);
        }
        byte[] saved = save(new PdfGeneratedDocument(new ByteArrayImageInputStream(bytes.toByteArray())));
        try (PDDocument doc = PDDocument.load(saved)) {
            List<PDAnnotation> annotations = doc.getPage(0).getAnnotations();
            // Exactly two annotations: the popup must not be written twice.
            assertEquals(2, annotations.size());
            PDAnnotationText note = (PDAnnotationText) annotations.get(0);
            PDAnnotationPopup popup = (PDAnnotationPopup) annotations.get(1);
            assertEquals("A note", note.getContents());
            // After loading, PDFBox hands out one dictionary per object, so assertSame shows
            // /Popup and /Parent point at the very annotations in /Annots.
            assertSame(popup.getCOSObject(), note.getPopup().getCOSObject());
            assertSame(note.getCOSObject(), popup.getParent().getCOSObject());
        }
    }
}
