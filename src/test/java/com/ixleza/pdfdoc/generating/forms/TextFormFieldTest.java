package com.ixleza.pdfdoc.generating.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.licensing.TestLicense;
import com.ixleza.pdfdoc.generating.PdfGeneratedDocument;
import com.ixleza.pdfdoc.generating.PdfGeneratedPage;
import com.ixleza.pdfdoc.generating.annotations.CheckboxWidgetAnnotation;
import com.ixleza.pdfdoc.generating.annotations.TextWidgetAnnotation;
import com.ixleza.pdfdoc.geometry.PdfBounds;

import java.io.ByteArrayOutputStream;

import javax.imageio.stream.MemoryCacheImageOutputStream;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDCheckBox;
import org.apache.pdfbox.pdmodel.interactive.form.PDTextField;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Job: a generated page with a text field or a check box saves its form, which PDFBox reads with the field's name and value. */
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
}
