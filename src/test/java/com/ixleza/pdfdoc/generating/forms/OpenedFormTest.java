/*
 * Makes a PDF with PDFBox holding five fields: a hidden text field with a keystroke script, a
 * check box, a two-button radio group, a list box, and a reset push button whose action names the
 * text field. It opens the bytes with PdfGeneratedDocument, changes values through the imported
 * objects, saves, and reloads with PDFBox. The checks show that values, the hidden flag, the
 * script, the radio choice, the list selection, the widget count and the reset action's link to
 * the very same field object all survive the round trip.
 */
package com.ixleza.pdfdoc.generating.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.licensing.TestLicense;
import com.ixleza.pdfdoc.actions.PdfJavaScriptAction;
import com.ixleza.pdfdoc.generating.PdfGeneratedDocument;
import com.ixleza.pdfdoc.generating.annotations.CheckboxWidgetAnnotation;
import com.ixleza.pdfdoc.generating.annotations.ChoiceWidgetAnnotation;
import com.ixleza.pdfdoc.generating.annotations.TextWidgetAnnotation;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.stream.MemoryCacheImageInputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSStream;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionJavaScript;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionResetForm;
import org.apache.pdfbox.pdmodel.interactive.action.PDAnnotationAdditionalActions;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceDictionary;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceStream;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDCheckBox;
import org.apache.pdfbox.pdmodel.interactive.form.PDListBox;
import org.apache.pdfbox.pdmodel.interactive.form.PDPushButton;
import org.apache.pdfbox.pdmodel.interactive.form.PDRadioButton;
import org.apache.pdfbox.pdmodel.interactive.form.PDTextField;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Job: an opened PDF's form is imported with its values, filled in and saved. */
class OpenedFormTest {
    /**
     * Runs once before every test in the class and calls TestLicense.grant before any library
     * object is made.
     */
    @BeforeAll
    static void license() {
        TestLicense.grant();
    }

    @Test
    void fillsAnOpenedForm() throws Exception {
        // Holds the PDF as PDFBox first writes it; these bytes are the input to the import.
        ByteArrayOutputStream made = new ByteArrayOutputStream();
        try (PDDocument pdf = new PDDocument()) {
            PDPage page = new PDPage();
            pdf.addPage(page);
            PDAcroForm form = new PDAcroForm(pdf);
            pdf.getDocumentCatalog().setAcroForm(form);
            PDTextField text = new PDTextField(form);
            text.setPartialName("amount");
            // The text field's only widget sits at y 700 and is hidden. No on state is given, so
            // it gets no appearance dictionary.
            widget(page, text.getWidgets().get(0), 700, null, null).setHidden(true);
            // The script is stored under K in the widget's additional actions. After import it is
            // expected first in getOnFieldValueChanging.
            PDAnnotationAdditionalActions keystroke = new PDAnnotationAdditionalActions();
            keystroke.getCOSObject().setItem("K", new PDActionJavaScript("AFNumber_Keystroke(2);"));
            text.getWidgets().get(0).getCOSObject().setItem(COSName.AA, keystroke);
            PDCheckBox box = new PDCheckBox(form);
            box.setPartialName("paid");
            // The check box widget gets Yes and Off appearances and starts in Off, so it stays
            // unticked until the imported value is changed.
            widget(page, box.getWidgets().get(0), 650, "Yes", "Off");
            PDRadioButton radio = new PDRadioButton(form);
            radio.setPartialName("size");
            List<PDAnnotationWidget> buttons = new ArrayList<PDAnnotationWidget>();
            // Two fresh widgets with on states S and L. Only the second starts in its on state,
            // which matches the V of L set below.
            buttons.add(widget(page, new PDAnnotationWidget(), 600, "S", "Off"));
            buttons.add(widget(page, new PDAnnotationWidget(), 550, "L", "L"));
            radio.setWidgets(buttons);
            // The radio value is written as a PDF name straight into the field dictionary.
            radio.getCOSObject().setName(COSName.V, "L");
            form.getFields().add(text);
            form.getFields().add(box);
            form.getFields().add(radio);
            PDListBox fruit = new PDListBox(form);
            fruit.setPartialName("fruit");
            fruit.setOptions(java.util.Arrays.asList("Apple", "Banana"));
            widget(page, fruit.getWidgets().get(0), 500, null, null);
            form.getFields().add(fruit);
            PDPushButton reset = new PDPushButton(form);
            reset.setPartialName("reset");
            PDActionResetForm action = new PDActionResetForm();
            COSArray resetFields = new COSArray();
            // The reset action's Fields array holds the text field object itself rather than its
            // name. The final check expects the saved array to point at that same object.
            resetFields.add(text);
            action.getCOSObject().setItem(COSName.getPDFName("Fields"), resetFields);
            // The reset widget gets the action as its click action, and the button joins the form
            // last, as field 4.
            widget(page, reset.getWidgets().get(0), 450, null, null).setAction(action);
            form.getFields().add(reset);
            pdf.save(made);
        }

        // Imports the PDFBox bytes. The indexed casts below assume the fields come back in the
        // order they were added: amount, paid, size, fruit, reset.
        PdfGeneratedDocument document = new PdfGeneratedDocument(
                new MemoryCacheImageInputStream(new java.io.ByteArrayInputStream(made.toByteArray())));
        List<FormElement> fields = document.getForm().getFields();
        assertEquals(5, fields.size());
        ((TextFormField) fields.get(0)).setTextValue("Paid");
        // The text field's only child is its widget, read as a TextWidgetAnnotation that carries
        // the hidden flag and the script.
        TextWidgetAnnotation amount = (TextWidgetAnnotation) fields.get(0).getChildFields().get(0);
        assertTrue(amount.getHidden());
        assertEquals("AFNumber_Keystroke(2);",
                ((PdfJavaScriptAction) amount.getAdditionalActions().getOnFieldValueChanging().get(0)).getCode());
        ((CheckboxWidgetAnnotation) fields.get(1)).setValue(CheckboxWidgetAnnotation.getCheckedValue());
        // The radio group imports as one field with its two button widgets as children.
        assertEquals(2, fields.get(2).getChildFields().size());
        ((ChoiceWidgetAnnotation) fields.get(3)).getCurrentSelection().add(1);
        // The output stream is closed before the bytes are read, so the whole saved file is in the
        // array.
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        try (MemoryCacheImageOutputStream out = new MemoryCacheImageOutputStream(saved)) {
            document.save(out);
        }

        try (PDDocument pdf = PDDocument.load(saved.toByteArray())) {
            PDAcroForm form = pdf.getDocumentCatalog().getAcroForm();
            assertEquals(5, form.getFields().size());
            assertEquals("Paid", form.getField("amount").getValueAsString());
            assertTrue(form.getField("amount").getWidgets().get(0).isHidden());
            COSDictionary actions = form.getField("amount").getWidgets().get(0).getCOSObject().getCOSDictionary(COSName.AA);
            assertEquals("AFNumber_Keystroke(2);", ((COSDictionary) actions.getDictionaryObject(COSName.K)).getString(COSName.JS));
            assertTrue(((PDCheckBox) form.getField("paid")).isChecked());
            assertEquals("L", form.getField("size").getValueAsString());
            // Index 1 of the list box options is Banana; PDFBox prints a list value in brackets.
            assertEquals("[Banana]", form.getField("fruit").getValueAsString());
            // Six annotations remain on the page: one widget each for amount, paid, fruit and
            // reset, plus the two radio buttons.
            assertEquals(6, pdf.getPage(0).getAnnotations().size());
            COSArray reset = (COSArray) form.getField("reset").getWidgets().get(0).getAction().getCOSObject()
                    .getDictionaryObject(COSName.getPDFName("Fields"));
            // Same COS object, so after the round trip the reset action still refers to the amount
            // field itself.
            assertSame(form.getField("amount").getCOSObject(), reset.getObject(0));
        }
    }

    /** Puts the widget on the page, with an on and an off appearance when a state is given. */
    private static PDAnnotationWidget widget(PDPage page, PDAnnotationWidget widget, float y, String on, String state) throws Exception {
        // A PDFBox rectangle is x, y, width, height, so each widget is 20 by 20 at x 50, at the
        // height passed in.
        widget.setRectangle(new PDRectangle(50, y, 20, 20));
        page.getAnnotations().add(widget);
        // With no on state, the widget only gets its rectangle and its place on the page, with no
        // appearance.
        if (on == null)
            return widget;
        COSDictionary normal = new COSDictionary();
        // The normal appearance is a dictionary of states, with one empty 20 by 20 stream for the
        // on name and one for Off.
        for (String name : new String[] { on, "Off" }) {
            PDAppearanceStream stream = new PDAppearanceStream(new COSStream());
            stream.setBBox(new PDRectangle(20, 20));
            normal.setItem(name, stream);
        }
        PDAppearanceDictionary appearance = new PDAppearanceDictionary();
        appearance.getCOSObject().setItem(COSName.N, normal);
        widget.setAppearance(appearance);
        // The appearance state picks which of the two streams shows; Off leaves the widget
        // unticked.
        widget.setAppearanceState(state);
        return widget;
    }
}
