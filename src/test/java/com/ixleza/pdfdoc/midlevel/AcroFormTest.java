/*
 * Tests that an AcroForm made by PDFBox can be opened with the mid-level model, edited and saved,
 * and that PDFBox then reads the new values back. makeForm builds three fields in a fixed order:
 * text at index 0, check box at index 1, combo box at index 2. typed re-reads one field as a
 * specific mid-level class and puts it in both the field list and the page's Annots array. save
 * writes the document through PdfDocumentWriter. Each test edits one field and checks it, and some
 * also check that unedited fields and form entries survived the save.
 */
package com.ixleza.pdfdoc.midlevel;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.EnumSet;

import javax.imageio.stream.FileImageOutputStream;
import javax.imageio.stream.ImageOutputStream;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.graphics.color.PDColor;
import org.apache.pdfbox.pdmodel.graphics.color.PDDeviceRGB;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceCharacteristicsDictionary;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceDictionary;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceStream;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDCheckBox;
import org.apache.pdfbox.pdmodel.interactive.form.PDComboBox;
import org.apache.pdfbox.pdmodel.interactive.form.PDField;
import org.apache.pdfbox.pdmodel.interactive.form.PDTextField;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.licensing.TestLicense;
import com.ixleza.pdfdoc.internals.PdfList;

/** Job: an opened PDF form's fields read and save back through the mid-level AcroForm with changed values. */
class AcroFormTest {
	/**
	 * JUnit creates a fresh directory for each test. The saved PDFs are written there so that
	 * PDFBox can load them.
	 */
	@TempDir
	Path dir;

	@BeforeAll
	static void license() {
		// The license is granted once before any test opens or writes a document.
		TestLicense.grant();
	}

	/** A page with a text field "name" (value "Unpaid", max length 20, centred, multiline), a check box and a combo box. */
	static byte[] makeForm() throws IOException {
		// The form is saved into memory and returned as bytes, and each test opens its own copy of
		// those bytes.
		try (PDDocument doc = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
			PDPage page = new PDPage();
			doc.addPage(page);
			PDAcroForm form = new PDAcroForm(doc);
			doc.getDocumentCatalog().setAcroForm(form);
			PDResources resources = new PDResources();
			resources.put(COSName.getPDFName("Helv"), PDType1Font.HELVETICA);
			form.setDefaultResources(resources);
			// The opened-and-saved form must keep this form-level DA string unchanged;
			// opensChangesTextAndSaves checks it.
			form.setDefaultAppearance("/Helv 0 Tf 0 g");
			PDTextField text = new PDTextField(form);
			text.setPartialName("name");
			text.setMaxLen(20);
			// Q value 1 is centred justification, which the mid-level model reads as
			// Justification.CENTERED.
			text.setQ(1);
			text.setMultiline(true);
			PDAnnotationWidget widget = text.getWidgets().get(0);
			widget.setRectangle(new PDRectangle(72, 700, 200, 20));
			widget.setPage(page);
			page.getAnnotations().add(widget);
			form.getFields().add(text);
			text.setValue("Unpaid");
			PDCheckBox box = new PDCheckBox(form);
			box.setPartialName("agree");
			box.getWidgets().get(0).setRectangle(new PDRectangle(72, 650, 20, 20));
			// The check box's normal appearance has two states, "Yes" and "Off", and starts in
			// "Off". Ticking the box later means switching its appearance state to "Yes".
			COSDictionary states = new COSDictionary();
			states.setItem("Yes", new PDAppearanceStream(doc));
			states.setItem("Off", new PDAppearanceStream(doc));
			PDAppearanceDictionary appearance = new PDAppearanceDictionary();
			appearance.getCOSObject().setItem(COSName.N, states);
			box.getWidgets().get(0).setAppearance(appearance);
			box.getWidgets().get(0).setAppearanceState("Off");
			// A red border colour in the appearance characteristics. ticksTheCheckBox reads it
			// back as BC [1 0 0].
			PDAppearanceCharacteristicsDictionary mk = new PDAppearanceCharacteristicsDictionary(new COSDictionary());
			mk.setBorderColour(new PDColor(new float[] { 1, 0, 0 }, PDDeviceRGB.INSTANCE));
			box.getWidgets().get(0).setAppearanceCharacteristics(mk);
			page.getAnnotations().add(box.getWidgets().get(0));
			form.getFields().add(box);
			PDComboBox plan = new PDComboBox(form);
			plan.setPartialName("plan");
			plan.setOptions(Arrays.asList("Basic", "Plus", "Pro"));
			plan.getWidgets().get(0).setRectangle(new PDRectangle(72, 600, 100, 20));
			page.getAnnotations().add(plan.getWidgets().get(0));
			form.getFields().add(plan);
			plan.setValue("Basic");
			doc.save(out);
			return out.toByteArray();
		}
	}

	/**
	 * @return the form's field at the index read again as the class, in the
	 *         form's fields and in the page's annotations (it is its widget too)
	 */
	static <T extends PdfDictionary2> T typed(PdfDocument doc, AcroForm form, int index, Class<T> cls) {
		// The field as the mid-level model first opened it. The loop below finds this same
		// instance in the page's annotations.
		Object read = form.getFields().get(index);
		PdfReference ref = doc.getXrefEntry(read);
		// Re-reads the field's file object by its ID and generation as the requested class,
		// keeping the original reference.
		T field = PdfDictionary2.fromFilePdfDict(doc, (PdfDictionary) doc.getFileObject(ref.getID(), ref.getGeneration()),
				cls, ref);
		// Replaces the field in the form's field list so that the saved form holds the typed
		// object.
		form.getFields().set(index, field);
		Object[] annots = (Object[]) doc.getCatalog().getPageProxyFromIndex(0).getExtraEntries().get("Annots");
		// Each field is also its own widget annotation, so the page's Annots array holds the same
		// instance. It is matched by identity and replaced too, so that both places refer to one
		// typed object.
		for (int k = 0; k < annots.length; k++)
			if (annots[k] == read)
				annots[k] = field;
		return field;
	}

	static File save(PdfDocument doc, File file) throws IOException {
		// The file is opened read-write as an image output stream, which is what PdfDocumentWriter
		// writes to.
		try (ImageOutputStream out = new FileImageOutputStream(new RandomAccessFile(file, "rw"))) {
			PdfDocumentWriter writer = new PdfDocumentWriter(out);
			// The opened document is registered as a peer of the writer before the catalog is
			// written.
			writer.getPeerDocuments().add(doc);
			writer.writeDocument(doc.getCatalog(), true);
		}
		return file;
	}

	@Test
	void ticksTheCheckBox() throws IOException {
		PdfDocument doc = new PdfDocument(new ByteArrayImageInputStream(makeForm()));
		// Index 1 is the check box, because makeForm adds it second.
		MLCheckboxWidget agree = typed(doc, doc.getCatalog().getAcroForm(), 1, MLCheckboxWidget.class);
		assertEquals("agree", agree.getT());
		assertEquals(FieldType.BTN, agree.getFT());
		assertEquals("Off", agree.getAS());
		assertArrayEquals(new double[] { 1, 0, 0 }, agree.getMK().getBC());
		// Changes the widget's background to blue. The saved file must keep the red border as well
		// as the new background.
		agree.getMK().setBG(new double[] { 0, 0, 1 });
		agree.setV("Yes");
		// Both the value and the appearance state are set to "Yes"; the checks below read back the
		// box as checked and its appearance state as "Yes".
		agree.setAS("Yes");
		try (PDDocument back = PDDocument.load(save(doc, dir.resolve("ticked.pdf").toFile()))) {
			PDCheckBox box = (PDCheckBox) back.getDocumentCatalog().getAcroForm().getField("agree");
			assertTrue(box.isChecked());
			PDAppearanceCharacteristicsDictionary mk = box.getWidgets().get(0).getAppearanceCharacteristics();
			assertArrayEquals(new float[] { 1, 0, 0 }, mk.getBorderColour().getComponents());
			assertArrayEquals(new float[] { 0, 0, 1 }, mk.getBackground().getComponents());
			assertEquals("Yes", box.getWidgets().get(0).getAppearanceState().getName());
			// The text field was not touched, so it must still read "Unpaid" after the save.
			assertEquals("Unpaid", back.getDocumentCatalog().getAcroForm().getField("name").getValueAsString());
		}
	}

	@Test
	void picksTheSecondChoice() throws IOException {
		PdfDocument doc = new PdfDocument(new ByteArrayImageInputStream(makeForm()));
		// Index 2 is the combo box, because makeForm adds it third.
		ChoiceField plan = typed(doc, doc.getCatalog().getAcroForm(), 2, ChoiceField.class);
		assertEquals(FieldType.CH, plan.getFT());
		assertEquals(EnumSet.of(FieldFlag.COMBO), plan.getFf());
		assertEquals(Arrays.asList("Basic", "Plus", "Pro"), plan.getOpt());
		assertEquals(Arrays.asList("Basic"), plan.getV());
		plan.setV(new PdfList(new Object[] { plan.getOpt().get(1) }));
		plan.setI(new int[] { 1 });
		try (PDDocument back = PDDocument.load(save(doc, dir.resolve("picked.pdf").toFile()))) {
			PDComboBox box = (PDComboBox) back.getDocumentCatalog().getAcroForm().getField("plan");
			assertEquals(Arrays.asList("Plus"), box.getValue());
			assertEquals(Arrays.asList(1), box.getSelectedOptionsIndex());
			assertEquals(3, box.getOptions().size());
		}
	}

	@Test
	void opensChangesTextAndSaves() throws IOException {
		PdfDocument doc = new PdfDocument(new ByteArrayImageInputStream(makeForm()));
		AcroForm form = doc.getCatalog().getAcroForm();
		assertNotNull(form);
		assertEquals(3, form.getFields().size());
		// Index 0 is the text field, because makeForm adds it first.
		TextField name = typed(doc, form, 0, TextField.class);
		assertEquals("name", name.getT());
		assertEquals("Unpaid", name.getV());
		assertEquals(20, name.getMaxLen());
		assertEquals(Justification.CENTERED, name.getQ());
		assertEquals(EnumSet.of(FieldFlag.MULTILINE), name.getFf());
		name.setV("Paid");

		try (PDDocument back = PDDocument.load(save(doc, dir.resolve("filled.pdf").toFile()))) {
			PDAcroForm acro = back.getDocumentCatalog().getAcroForm();
			PDField field = acro.getField("name");
			assertEquals("Paid", field.getValueAsString());
			assertEquals(20, ((PDTextField) field).getMaxLen());
			assertEquals(1, ((PDTextField) field).getQ());
			assertTrue(((PDTextField) field).isMultiline());
			// The form-level DA string was never edited, so the saved form must carry it
			// unchanged.
			assertEquals("/Helv 0 Tf 0 g", acro.getDefaultAppearance());
			assertEquals("Off", acro.getField("agree").getValueAsString());
			// The page must still have all three widget annotations after typed replaced the text
			// field's entry in Annots.
			assertEquals(3, back.getPage(0).getAnnotations().size());
		}
	}
}
