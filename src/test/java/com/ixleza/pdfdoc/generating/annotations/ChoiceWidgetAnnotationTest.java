/*
 * Builds a generated document that holds a list-box widget and a combo-box widget, saves it, and
 * checks through PDFBox that each one comes back as a choice field with its options, selected
 * value, flags and rectangle. A second test validates a selection index that lies past the option
 * list, then checks that the repair removes that index and keeps the valid one. Each widget goes
 * both on the page's annotations and into the form's field list, because here the widget is its
 * own field and has no separate parent field.
 */
package com.ixleza.pdfdoc.generating.annotations;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.licensing.TestLicense;
import com.ixleza.pdfdoc.generating.PdfGeneratedDocument;
import com.ixleza.pdfdoc.generating.PdfGeneratedPage;
import com.ixleza.pdfdoc.generating.forms.PdfForm;
import com.ixleza.pdfdoc.generating.validation.PageRepairContext;
import com.ixleza.pdfdoc.generating.validation.PdfRepairConsequences;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.midlevel.RepairChooserAdapter;
import com.ixleza.validation.ProblemList;

import java.util.Arrays;
import java.util.Collections;

import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceEntry;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDComboBox;
import org.apache.pdfbox.pdmodel.interactive.form.PDListBox;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Job: a generated page's list box and combo box save as PDF choice fields, which PDFBox reads with their options and values. */
class ChoiceWidgetAnnotationTest {
    @BeforeAll
    static void license() {
        TestLicense.grant();
    }

    @Test
    void savesAListBoxAndAComboBoxAsChoiceFields() throws Exception {
        PdfGeneratedDocument document = new PdfGeneratedDocument();
        PdfGeneratedPage page = new PdfGeneratedPage(new PdfBounds(0, 0, 400, 400));
        // PdfBounds takes x, y, width and height, so this box spans x 50 to 170 and y 250 to 310.
        // The saved rectangle is checked against these numbers below.
        ChoiceWidgetAnnotation list = new ChoiceWidgetAnnotation(ChoiceWidgetKind.LIST_BOX, "fruit",
                new PdfBounds(50, 250, 120, 60), "Apple", "Banana", "Cherry");
        // The selection holds option indices, so 1 picks Banana.
        list.getCurrentSelection().add(1);
        ChoiceWidgetAnnotation combo = new ChoiceWidgetAnnotation(ChoiceWidgetKind.POPUP_SELECTION_WITH_TEXT, "size",
                new PdfBounds(50, 150, 120, 20), "Small", "Large");
        combo.getCurrentSelection().add(0);
        // each selected item's value is in the string value
        list.getCurrentSelection().add(2);
        // The string value joins the selected options in index order with no separator, so indices
        // 1 and 2 give BananaCherry.
        assertEquals("BananaCherry", list.getValueAsString());
        // Integer.valueOf makes this remove the element 2, not the item at position 2. The plain
        // int overload would remove by position and fail, since the list then holds only two
        // items.
        list.getCurrentSelection().remove(Integer.valueOf(2));
        page.getAnnotations().add(list);
        page.getAnnotations().add(combo);
        document.getPages().add(page);
        document.setForm(new PdfForm());
        document.getForm().getFields().add(list);
        document.getForm().getFields().add(combo);

        try (PDDocument pdf = PDDocument.load(AnnotationSaveTest.save(document))) {
            PDAcroForm form = pdf.getDocumentCatalog().getAcroForm();
            assertEquals(2, form.getFields().size());

            PDListBox fruit = (PDListBox) form.getField("fruit");
            // Ch is the PDF field type shared by list boxes and combo boxes; only the flags
            // checked next tell them apart.
            assertEquals("Ch", fruit.getFieldType());
            assertEquals(Arrays.asList("Apple", "Banana", "Cherry"), fruit.getOptions());
            assertEquals(Collections.singletonList("Banana"), fruit.getValue());
            assertFalse(fruit.isCombo());
            // Multi-select was never turned on for this widget, so the flag stays clear.
            assertFalse(fruit.isMultiSelect());
            PDRectangle rect = fruit.getWidgets().get(0).getRectangle();
            assertEquals(50f, rect.getLowerLeftX(), 0.001f);
            // The upper right Y is 250 + 60 = 310, which shows that the height is added to y.
            assertEquals(310f, rect.getUpperRightY(), 0.001f);
            PDAppearanceEntry normal = fruit.getWidgets().get(0).getAppearance().getNormalAppearance();
            assertTrue(normal.isStream());
            // The normal appearance must be a single stream, not a dictionary of states, and its
            // resources must hold a font named F1 for drawing the option text.
            assertNotNull(normal.getAppearanceStream().getResources().getFont(COSName.getPDFName("F1")));

            PDComboBox size = (PDComboBox) form.getField("size");
            assertEquals(Arrays.asList("Small", "Large"), size.getOptions());
            assertEquals(Collections.singletonList("Small"), size.getValue());
            assertTrue(size.isCombo());
            // POPUP_SELECTION_WITH_TEXT comes back as a combo box that also accepts typed text, so
            // both the combo flag and the edit flag are set.
            assertTrue(size.isEdit());
            rect = size.getWidgets().get(0).getRectangle();
            assertEquals(150f, rect.getLowerLeftY(), 0.001f);
            // The lower left Y is 150 and the upper right X is 50 + 120 = 170, matching the
            // combo's bounds.
            assertEquals(170f, rect.getUpperRightX(), 0.001f);
        }
    }

    @Test
    void aSelectionPastTheChoicesIsSeriousAndTakenOut() {
        PdfGeneratedDocument document = new PdfGeneratedDocument();
        PdfGeneratedPage page = new PdfGeneratedPage(new PdfBounds(0, 0, 400, 400));
        ChoiceWidgetAnnotation list = new ChoiceWidgetAnnotation(ChoiceWidgetKind.LIST_BOX, "fruit",
                new PdfBounds(50, 250, 120, 60), "Apple", "Banana", "Cherry");
        // Multi-select lets the selection hold two indices, so the only fault left is index 3, one
        // past the last of the three options (0 to 2).
        list.setAllowMultiSelect(true);
        list.getCurrentSelection().addAll(Arrays.asList(2, 3));
        page.getAnnotations().add(list);

        ProblemList problems = new ProblemList();
        list.validate(problems, new PageRepairContext(page, document));
        // Index 2 is valid, so exactly one problem is reported, the one for index 3.
        assertEquals(1, problems.size());
        assertEquals(PdfRepairConsequences.Severity.SERIOUS,
                ((PdfRepairConsequences) problems.iterator().next().getConsequences()).getSeverity());

        // The adapter receives the list as its last argument. The repair it applies drops index 3
        // and leaves index 2 in place.
        problems.repair(new RepairChooserAdapter(null, null, list));
        assertEquals(Collections.singletonList(2), list.getCurrentSelection());
    }
}
