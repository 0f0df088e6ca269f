package com.ixleza.pdfdoc.midlevel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Path;
import java.util.EnumSet;

import javax.imageio.stream.FileImageOutputStream;
import javax.imageio.stream.ImageOutputStream;

import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDCheckBox;
import org.apache.pdfbox.pdmodel.interactive.form.PDField;
import org.apache.pdfbox.pdmodel.interactive.form.PDTextField;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.licensing.TestLicense;

/** Job: an opened PDF form's fields read and save back through the mid-level AcroForm. */
class AcroFormTest {
	@TempDir
	Path dir;

	@BeforeAll
	static void license() {
		TestLicense.grant();
	}

	/** A page with a text field "name" (value "Unpaid", max length 20, centred, multiline) and a check box. */
	static byte[] makeForm() throws IOException {
		try (PDDocument doc = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
			PDPage page = new PDPage();
			doc.addPage(page);
			PDAcroForm form = new PDAcroForm(doc);
			doc.getDocumentCatalog().setAcroForm(form);
			PDResources resources = new PDResources();
			resources.put(COSName.getPDFName("Helv"), PDType1Font.HELVETICA);
			form.setDefaultResources(resources);
			form.setDefaultAppearance("/Helv 0 Tf 0 g");
			PDTextField text = new PDTextField(form);
			text.setPartialName("name");
			text.setMaxLen(20);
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
			page.getAnnotations().add(box.getWidgets().get(0));
			form.getFields().add(box);
			doc.save(out);
			return out.toByteArray();
		}
	}

	@Test
	void opensChangesTextAndSaves() throws IOException {
		PdfDocument doc = new PdfDocument(new ByteArrayImageInputStream(makeForm()));
		AcroForm form = doc.getCatalog().getAcroForm();
		assertNotNull(form);
		assertEquals(2, form.getFields().size());
		TextField name = null;
		for (int i = 0; i < form.getFields().size(); i++) {
			PdfReference ref = doc.getXrefEntry(form.getFields().get(i));
			PdfDictionary dict = (PdfDictionary) doc.getFileObject(ref.getID(), ref.getGeneration());
			if (dict.get("FT") instanceof PdfName && ((PdfName) dict.get("FT")).getValue().equals("Tx")) {
				Object read = form.getFields().get(i);
				name = PdfDictionary2.fromFilePdfDict(doc, dict, TextField.class, ref);
				form.getFields().set(i, name);
				// the field is its widget too: the page's /Annots holds the same object
				Object[] annots = (Object[]) doc.getCatalog().getPageProxyFromIndex(0).getExtraEntries().get("Annots");
				for (int k = 0; k < annots.length; k++)
					if (annots[k] == read)
						annots[k] = name;
			}
		}
		assertNotNull(name);
		assertEquals("name", name.getT());
		assertEquals("Unpaid", name.getV());
		assertEquals(20, name.getMaxLen());
		assertEquals(Justification.CENTERED, name.getQ());
		assertEquals(EnumSet.of(FieldFlag.MULTILINE), name.getFf());
		name.setV("Paid");

		File file = dir.resolve("filled.pdf").toFile();
		try (ImageOutputStream out = new FileImageOutputStream(new RandomAccessFile(file, "rw"))) {
			PdfDocumentWriter writer = new PdfDocumentWriter(out);
			writer.getPeerDocuments().add(doc);
			writer.writeDocument(doc.getCatalog(), true);
		}
		try (PDDocument back = PDDocument.load(file)) {
			PDAcroForm acro = back.getDocumentCatalog().getAcroForm();
			PDField field = acro.getField("name");
			assertEquals("Paid", field.getValueAsString());
			assertEquals(20, ((PDTextField) field).getMaxLen());
			assertEquals(1, ((PDTextField) field).getQ());
			assertTrue(((PDTextField) field).isMultiline());
			assertEquals("/Helv 0 Tf 0 g", acro.getDefaultAppearance());
			assertEquals("Off", acro.getField("agree").getValueAsString());
			assertEquals(2, back.getPage(0).getAnnotations().size());
		}
	}
}
