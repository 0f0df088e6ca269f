package com.ixleza.pdfdoc.generating.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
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
import com.ixleza.validation.ProblemList;

import java.io.ByteArrayOutputStream;

import javax.imageio.stream.MemoryCacheImageOutputStream;

import org.apache.pdfbox.pdmodel.PDDocument;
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
        field.setMaximumLength(30);
        TextWidgetAnnotation widget = new TextWidgetAnnotation();
        widget.setBounds(new PdfBounds(50, 300, 200, 20));
        widget.setParentField(field);
        field.getChildFields().add(widget);
        page.getAnnotations().add(widget);
        document.getPages().add(page);
        document.setForm(new PdfForm());
        document.getForm().getFields().add(field);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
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
            assertEquals(250f, rect.getUpperRightX(), 0.001f);
            assertSame(text.getWidgets().get(0).getCOSObject(), pdf.getPage(0).getAnnotations().get(0).getCOSObject());
        }
    }

    @Test
    void savesATickedCheckBox() throws Exception {
        PdfGeneratedDocument document = new PdfGeneratedDocument();
        PdfGeneratedPage page = new PdfGeneratedPage(new PdfBounds(0, 0, 400, 400));
        CheckboxWidgetAnnotation box = new CheckboxWidgetAnnotation(document.getResources(),
                new PdfBounds(50, 300, 20, 20), "agreed", "I agree", "agreed");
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
            RadioButtonWidgetAnnotation button = new RadioButtonWidgetAnnotation(document.getResources(),
                    new PdfBounds(size.equals("S") ? 50 : 80, 300, 20, 20), null, null, null, size);
            button.setValue(size.equals("L") ? size : RadioButtonWidgetAnnotation.getClearedValue());
            button.setParentField(radio);
            radio.getChildFields().add(button);
            page.getAnnotations().add(button);
        }
        PushButtonWidgetAnnotation reset = new PushButtonWidgetAnnotation(new PdfBounds(50, 250, 80, 24), "reset");
        reset.getClickActions().add(new PdfResetFormAction(radio));
        page.getAnnotations().add(reset);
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
            assertEquals(2, size.getWidgets().size());
            assertTrue(form.getField("signature") instanceof PDSignatureField);
            PDAnnotationWidget button = form.getField("reset").getWidgets().get(0);
            COSArray fields = (COSArray) button.getAction().getCOSObject().getDictionaryObject(COSName.getPDFName("Fields"));
            assertSame(size.getCOSObject(), fields.getObject(0));
        }
    }

    @Test
    void aFormWithoutDefaultAppearanceIsRepairedToHelveticaThatPdfBoxFillsWith() throws Exception {
        PdfGeneratedDocument document = new PdfGeneratedDocument();
        PdfGeneratedPage page = new PdfGeneratedPage(new PdfBounds(0, 0, 400, 400));
        document.getPages().add(page);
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
        document.getForm().validate(problems, document.getForm().makeRepairContext(document));
        assertEquals(1, problems.size());
        problems.iterator().next().repair();
        assertEquals("Helvetica", document.getForm().getDefaultAppearance().getFontName());

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (MemoryCacheImageOutputStream out = new MemoryCacheImageOutputStream(bytes)) {
            document.save(out);
        }
        try (PDDocument pdf = PDDocument.load(bytes.toByteArray())) {
            PDAcroForm form = pdf.getDocumentCatalog().getAcroForm();
            form.getField("amount").setValue("Paid");
            assertEquals("Paid", form.getField("amount").getValueAsString());
        }
    }
}
