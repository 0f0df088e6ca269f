/*
 * Builds generated documents with text, check-box, radio, push-button and signature fields, saves
 * them to bytes, and loads them with PDFBox to check field names, values, flags, widget rectangles
 * and actions. Other tests open a form that PDFBox made, change it and save it again; run form
 * validation and its repair of a missing default appearance; project a field that has no parent
 * form; and check a read-only TrackedList. Fields and widgets are linked in both directions: the
 * widget gets setParentField and the field lists the widget in getChildFields. Widgets go on the
 * page annotations and top-level fields go in the form. The helpers at the end build the shared
 * inputs and save to a byte array.
 */
package com.ixleza.pdfdoc.generating.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.licensing.TestLicense;
import com.ixleza.pdfdoc.generating.PdfGeneratedDocument;
import com.ixleza.pdfdoc.generating.PdfGeneratedPage;
import com.ixleza.pdfdoc.actions.PdfResetFormAction;
import com.ixleza.pdfdoc.generating.annotations.CheckboxWidgetAnnotation;
import com.ixleza.pdfdoc.generating.annotations.PushButtonWidgetAnnotation;
import com.ixleza.pdfdoc.generating.annotations.RadioButtonWidgetAnnotation;
import com.ixleza.pdfdoc.generating.annotations.TextWidgetAnnotation;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.midlevel.FormField;
import com.ixleza.validation.ProblemList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import javax.imageio.stream.MemoryCacheImageInputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.pdmodel.interactive.form.PDCheckBox;
import org.apache.pdfbox.pdmodel.interactive.form.PDRadioButton;
import org.apache.pdfbox.pdmodel.interactive.form.PDSignatureField;
import org.apache.pdfbox.pdmodel.interactive.form.PDTextField;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Job: a generated page with form fields saves its form, which PDFBox reads with the fields' names and values. */
class TextFormFieldTest {
    @BeforeAll
    static void license() {
        TestLicense.grant();
    }

    @Test
    void savesATextFieldWithItsWidget() throws Exception {
        PdfGeneratedDocument document = new PdfGeneratedDocument();
        PdfGeneratedPage page = new PdfGeneratedPage(new PdfBounds(0, 0, 400, 400));
        TextFormField field = new TextFormField();
        field.setFieldName("customer");
        field.setTextValue("Jane Doe");
        field.setDefaultTextValue("none");
        // MaxLen 30 is written only because it is set here;
        // aTextFieldWithoutMaximumLengthIsSavedWithoutMaxLen checks that an unset length writes no
        // MaxLen key.
        field.setMaximumLength(30);
        TextWidgetAnnotation widget = new TextWidgetAnnotation();
        widget.setBounds(new PdfBounds(50, 300, 200, 20));
        // The link is made in both directions: the widget names its parent and the field lists the
        // widget as a child. The single widget of the saved field comes from this pair.
        widget.setParentField(field);
        field.getChildFields().add(widget);
        // The widget also goes on the page, so the same annotation can be reached from the page
        // and from the field.
        page.getAnnotations().add(widget);
        document.getPages().add(page);
        document.setForm(new PdfForm());
        document.getForm().getFields().add(field);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // MemoryCacheImageOutputStream keeps data in its cache and writes it to the byte stream on
        // close, so the bytes are read only after the try block ends.
        try (MemoryCacheImageOutputStream out = new MemoryCacheImageOutputStream(bytes)) {
            document.save(out);
        }
        try (PDDocument pdf = PDDocument.load(bytes.toByteArray())) {
            PDAcroForm form = pdf.getDocumentCatalog().getAcroForm();
            assertEquals(1, form.getFields().size());
            PDTextField text = (PDTextField) form.getField("customer");
            assertEquals("Jane Doe", text.getValue());
            assertEquals("none", text.getDefaultValue());
            assertEquals(30, text.getMaxLen());
            assertEquals(1, text.getWidgets().size());
            PDRectangle rect = text.getWidgets().get(0).getRectangle();
            assertEquals(300f, rect.getLowerLeftY(), 0.001f);
            // The lower left Y is the y of the bounds, 300, and a width of 200 from x 50 gives an
            // upper right X of 250.
            assertEquals(250f, rect.getUpperRightX(), 0.001f);
            // assertSame proves that the field's widget and the page's first annotation are one
            // dictionary in the saved file, not two copies.
            assertSame(text.getWidgets().get(0).getCOSObject(), pdf.getPage(0).getAnnotations().get(0).getCOSObject());
        }
    }

    @Test
    void savesATickedCheckBox() throws Exception {
        PdfGeneratedDocument document = new PdfGeneratedDocument();
        PdfGeneratedPage page = new PdfGeneratedPage(new PdfBounds(0, 0, 400, 400));
        CheckboxWidgetAnnotation box = new CheckboxWidgetAnnotation(document.getResources(),
                new PdfBounds(50, 300, 20, 20), "agreed", "I agree", "agreed");
        // The checked value sets the ticked state, so PDFBox then reports the on value Yes and
        // isChecked true.
        box.setValue(CheckboxWidgetAnnotation.getCheckedValue());
        page.getAnnotations().add(box);
        document.getPages().add(page);
        document.setForm(new PdfForm());
        document.getForm().getFields().add(box);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (MemoryCacheImageOutputStream out = new MemoryCacheImageOutputStream(bytes)) {
            document.save(out);
        }
        try (PDDocument pdf = PDDocument.load(bytes.toByteArray())) {
            PDCheckBox check = (PDCheckBox) pdf.getDocumentCatalog().getAcroForm().getField("agreed");
            assertEquals("Yes", check.getOnValue());
            assertTrue(check.isChecked());
            // No default value was set, so the default reads Off, the unchecked state.
            assertEquals("Off", check.getDefaultValue());
        }
    }

    @Test
    void savesARadioGroupAResetButtonAndASignatureField() throws Exception {
        PdfGeneratedDocument document = new PdfGeneratedDocument();
        PdfGeneratedPage page = new PdfGeneratedPage(new PdfBounds(0, 0, 400, 400));
        document.getPages().add(page);
        document.setForm(new PdfForm());
        RadioButtonFormField radio = new RadioButtonFormField();
        radio.setFieldName("size");
        for (String size : new String[] { "S", "L" }) {
            // S sits at x 50 and L at x 80, on the same row and both 20 by 20; the last
            // constructor argument differs for each button.
            RadioButtonWidgetAnnotation button = new RadioButtonWidgetAnnotation(document.getResources(),
                    new PdfBounds(size.equals("S") ? 50 : 80, 300, 20, 20), null, null, null, size);
            // Only the L button holds its value and S gets the cleared value, so the group's value
            // after loading is L.
            button.setValue(size.equals("L") ? size : RadioButtonWidgetAnnotation.getClearedValue());
            button.setParentField(radio);
            radio.getChildFields().add(button);
            page.getAnnotations().add(button);
        }
        PushButtonWidgetAnnotation reset = new PushButtonWidgetAnnotation(new PdfBounds(50, 250, 80, 24), "reset");
        // The reset action targets the radio field, so the saved action must list that field.
        reset.getClickActions().add(new PdfResetFormAction(radio));
        page.getAnnotations().add(reset);
        // The signature field has a name but no widget, and it is added straight to the form.
        SignatureFormField signature = new SignatureFormField();
        signature.setFieldName("signature");
        document.getForm().getFields().add(radio);
        document.getForm().getFields().add(reset);
        document.getForm().getFields().add(signature);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (MemoryCacheImageOutputStream out = new MemoryCacheImageOutputStream(bytes)) {
            document.save(out);
        }
        try (PDDocument pdf = PDDocument.load(bytes.toByteArray())) {
            PDAcroForm form = pdf.getDocumentCatalog().getAcroForm();
            PDRadioButton size = (PDRadioButton) form.getField("size");
            assertEquals("L", size.getValue());
            // Both buttons come back as widgets of one radio field, not as two fields.
            assertEquals(2, size.getWidgets().size());
            assertTrue(form.getField("signature") instanceof PDSignatureField);
            PDAnnotationWidget button = form.getField("reset").getWidgets().get(0);
            // The action's Fields array lists the fields it resets; its first entry must be the
            // same dictionary as the loaded radio field.
            COSArray fields = (COSArray) button.getAction().getCOSObject().getDictionaryObject(COSName.getPDFName("Fields"));
            assertSame(size.getCOSObject(), fields.getObject(0));
        }
    }

    @Test
    void aFormWithoutDefaultAppearanceIsRepairedToHelveticaThatPdfBoxFillsWith() throws Exception {
        PdfGeneratedDocument document = new PdfGeneratedDocument();
        PdfGeneratedPage page = new PdfGeneratedPage(new PdfBounds(0, 0, 400, 400));
        document.getPages().add(page);
        // The form gets no default appearance, and validation below reports that.
        TextFormField field = new TextFormField();
        field.setFieldName("amount");
        TextWidgetAnnotation widget = new TextWidgetAnnotation();
        widget.setBounds(new PdfBounds(50, 300, 200, 20));
        widget.setParentField(field);
        field.getChildFields().add(widget);
        page.getAnnotations().add(widget);
        document.setForm(new PdfForm());
        document.getForm().getFields().add(field);
        ProblemList problems = new ProblemList();
        // makeRepairContext builds from the document the context that validate uses; exactly one
        // problem is expected, the missing default appearance.
        document.getForm().validate(problems, document.getForm().makeRepairContext(document));
        assertEquals(1, problems.size());
        // Repairing that single problem sets a Helvetica default appearance on the form.
        problems.iterator().next().repair();
        assertEquals("Helvetica", document.getForm().getDefaultAppearance().getFontName());

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (MemoryCacheImageOutputStream out = new MemoryCacheImageOutputStream(bytes)) {
            document.save(out);
        }
        try (PDDocument pdf = PDDocument.load(bytes.toByteArray())) {
            PDAcroForm form = pdf.getDocumentCatalog().getAcroForm();
            // When a value is set, PDFBox builds the field's appearance from the form's default
            // appearance. The saved Helvetica appearance lets it do this and then read the value
            // back.
            form.getField("amount").setValue("Paid");
            assertEquals("Paid", form.getField("amount").getValueAsString());
        }
    }

    @Test
    void anOpenedTextFieldFilledAgainShowsItsNewValueInPdfBox() throws Exception {
        // The document is opened from bytes that PDFBox made, so its first form field is the city
        // text field, which is cast to TextFormField next.
        PdfGeneratedDocument document = new PdfGeneratedDocument(
                new MemoryCacheImageInputStream(new ByteArrayInputStream(pdfBoxCityForm())));
        ((TextFormField) document.getForm().getFields().get(0)).setTextValue("Berlin");
        // Saving after the change must redraw the appearance: the loaded stream has to show Berlin
        // and must no longer contain Paris.
        try (PDDocument pdf = PDDocument.load(save(document))) {
            String shown = shownBy((PDTextField) pdf.getDocumentCatalog().getAcroForm().getField("city"));
            // The shown content is passed as the failure message, so a failing run prints the
            // whole stream.
            assertTrue(shown.contains("(Berlin) Tj"), shown);
            assertFalse(shown.contains("Paris"), shown);
        }
    }

    @Test
    void aGeneratedTextFieldShowsItsValueInPdfBox() throws Exception {
        try (PDDocument pdf = PDDocument.load(save(generatedForm("Jane Doe")))) {
            String shown = shownBy((PDTextField) pdf.getDocumentCatalog().getAcroForm().getField("customer"));
            assertTrue(shown.contains("(Jane Doe) Tj"), shown);
        }
    }

    @Test
    void aTextFieldWithoutMaximumLengthIsSavedWithoutMaxLen() throws Exception {
        PdfGeneratedDocument opened = new PdfGeneratedDocument(
                new MemoryCacheImageInputStream(new ByteArrayInputStream(pdfBoxCityForm())));
        // Both files are saved by the generating code. One comes from a field built with no
        // maximum length; the other is opened and saved unchanged from a PDFBox form whose field
        // was built without one. Neither may gain a MaxLen key.
        try (PDDocument generated = PDDocument.load(save(generatedForm("Jane Doe")));
                PDDocument untouched = PDDocument.load(save(opened))) {
            assertFalse(generated.getDocumentCatalog().getAcroForm().getField("customer").getCOSObject().containsKey(COSName.MAX_LEN));
            assertFalse(untouched.getDocumentCatalog().getAcroForm().getField("city").getCOSObject().containsKey(COSName.MAX_LEN));
        }
    }

    @Test
    void aTextFieldProjectedWithoutAParentFormGetsItsValue() {
        TextFormField field = new TextFormField();
        field.setTextValue("Jane Doe");
        // makeFinalField creates the object that projectProperties fills. Both leading arguments
        // are null, the case the test name calls having no parent form, and the value must still
        // reach V.
        FormField projected = field.makeFinalField();
        field.projectProperties(null, null, projected);
        assertEquals("Jane Doe", projected.getV());
    }

    @Test
    void aReadOnlyTrackedListRefusesRetainAllAndKeepsItsItems() throws Exception {
        TrackedList<String> list = new TrackedList<String>();
        list.add("a");
        list.add("b");
        // Clearing the dirty flag first lets the last assertion see what the refused call leaves
        // behind.
        list.setIsDirty(false);
        list.setIsReadOnly(true);
        // retainAll with just a would remove b; on a read-only list the call must throw instead.
        assertThrows(Exception.class, () -> list.retainAll(java.util.Collections.singleton("a")));
        assertEquals(2, list.size());
        // Although nothing was removed, the list ends up marked dirty after the refused call.
        assertTrue(list.getIsDirty());
    }

    /** A page with a text field "city" that PDFBox filled with "Paris", its appearance drawn. */
    private static byte[] pdfBoxCityForm() throws Exception {
        // The form is built with PDFBox alone, so the generating code opens it as an outside file.
        ByteArrayOutputStream made = new ByteArrayOutputStream();
        try (PDDocument pdf = new PDDocument()) {
            PDPage page = new PDPage();
            pdf.addPage(page);
            PDAcroForm form = new PDAcroForm(pdf);
            pdf.getDocumentCatalog().setAcroForm(form);
            PDResources resources = new PDResources();
            // Helv in the default resources is the font that the default appearance names, and
            // PDFBox needs both to draw the value set at the end.
            resources.put(COSName.getPDFName("Helv"), PDType1Font.HELVETICA);
            form.setDefaultResources(resources);
            form.setDefaultAppearance("/Helv 12 Tf 0 g");
            PDTextField city = new PDTextField(form);
            city.setPartialName("city");
            city.getWidgets().get(0).setRectangle(new PDRectangle(50, 700, 200, 20));
            // The widget is tied to the page and also listed on it, so the opened document finds
            // it as a page annotation.
            city.getWidgets().get(0).setPage(page);
            page.getAnnotations().add(city.getWidgets().get(0));
            form.getFields().add(city);
            // setValue comes last, after the field is in the form, so PDFBox draws the Paris
            // appearance with the resources and default appearance already in place.
            city.setValue("Paris");
            pdf.save(made);
        }
        return made.toByteArray();
    }

    /**
     * Builds a one-page document with a text field named customer that holds the given value and
     * has a single widget at 50, 300, sized 200 by 20. No default appearance, default value or
     * maximum length is set.
     */
    private static PdfGeneratedDocument generatedForm(String value) {
        PdfGeneratedDocument document = new PdfGeneratedDocument();
        PdfGeneratedPage page = new PdfGeneratedPage(new PdfBounds(0, 0, 400, 400));
        TextFormField field = new TextFormField();
        field.setFieldName("customer");
        field.setTextValue(value);
        TextWidgetAnnotation widget = new TextWidgetAnnotation();
        widget.setBounds(new PdfBounds(50, 300, 200, 20));
        widget.setParentField(field);
        field.getChildFields().add(widget);
        page.getAnnotations().add(widget);
        document.getPages().add(page);
        document.setForm(new PdfForm());
        document.getForm().getFields().add(field);
        return document;
    }

    /**
     * Saves through a memory-cached image stream and reads the bytes only after close, once the
     * cache has been written out.
     */
    private static byte[] save(PdfGeneratedDocument document) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (MemoryCacheImageOutputStream out = new MemoryCacheImageOutputStream(bytes)) {
            document.save(out);
        }
        return bytes.toByteArray();
    }

    /** @return the content of the field's appearance, as PDFBox draws it after reading the form */
    private static String shownBy(PDTextField field) throws Exception {
        // ISO-8859-1 maps each byte to one char, so the PDF operators and literal strings in the
        // stream compare byte for byte.
        return new String(field.getWidgets().get(0).getNormalAppearanceStream().getContentStream().toByteArray(),
                StandardCharsets.ISO_8859_1);
    }
}
