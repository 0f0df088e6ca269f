/*
 * Builds a small AcroForm with PDFBox: a group field with two text kids, plus a top-level check
 * box. It opens the saved bytes with the library's PdfDocument and checks the order in which
 * FormNodeVisitor yields field dictionaries, reading each node's name from its T entry. Passing
 * true gives depth-first order and false gives breadth-first order; a null form is rejected.
 */
package com.ixleza.pdfdoc.generating.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDCheckBox;
import org.apache.pdfbox.pdmodel.interactive.form.PDField;
import org.apache.pdfbox.pdmodel.interactive.form.PDNonTerminalField;
import org.apache.pdfbox.pdmodel.interactive.form.PDTextField;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.licensing.TestLicense;
import com.ixleza.pdfdoc.midlevel.AcroForm;
import com.ixleza.pdfdoc.midlevel.PdfDictionary2;
import com.ixleza.pdfdoc.midlevel.PdfDocument;

/** Job: the fields of an opened form walked depth first and breadth first. */
class FormNodeVisitorTest {
	/**
	 * Runs once before every test in the class and calls TestLicense.grant before the document is
	 * opened.
	 */
	@BeforeAll
	static void license() {
		TestLicense.grant();
	}

	/** A form with a field "person" (kids "first" and "last") and a check box "agree". */
	static byte[] makeForm() throws IOException {
		// Both the document and the output stream are closed when the block ends, after the bytes
		// have been taken.
		try (PDDocument doc = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
			doc.addPage(new PDPage());
			PDAcroForm form = new PDAcroForm(doc);
			doc.getDocumentCatalog().setAcroForm(form);
			PDNonTerminalField person = new PDNonTerminalField(form);
			person.setPartialName("person");
			List<PDField> kids = new ArrayList<PDField>();
			for (String name : new String[] { "first", "last" }) {
				PDTextField text = new PDTextField(form);
				text.setPartialName(name);
				// The child's Parent entry is set by hand; setChildren below supplies the group's
				// list of kids.
				text.getCOSObject().setItem("Parent", person);
				kids.add(text);
			}
			// The two text fields become the kids of person, so they are reachable only through
			// it.
			person.setChildren(kids);
			PDCheckBox box = new PDCheckBox(form);
			box.setPartialName("agree");
			// Only the two top-level fields go into the form's list; first and last are reached
			// through person.
			form.setFields(Arrays.asList(person, box));
			doc.save(out);
			return out.toByteArray();
		}
	}

	/**
	 * Casts each visited node to PdfDictionary2 and reads its T entry as a String. A node of
	 * another type, or a T stored as another type, fails with ClassCastException.
	 */
	static List<String> names(Iterable<Object> nodes) {
		List<String> result = new ArrayList<String>();
		for (Object node : nodes)
			result.add((String) ((PdfDictionary2) node).getExtraEntries().get("T"));
		return result;
	}

	@Test
	void walksDepthAndBreadthFirst() throws Exception {
		PdfDocument doc = new PdfDocument(new ByteArrayImageInputStream(makeForm()));
		AcroForm form = doc.getCatalog().getAcroForm();
		// Depth first descends into person before moving on, giving person, first, last, agree.
		assertEquals(Arrays.asList("person", "first", "last", "agree"), names(new FormNodeVisitor(true, form)));
		// Breadth first finishes the top level before the kids, giving person, agree, first, last.
		assertEquals(Arrays.asList("person", "agree", "first", "last"), names(new FormNodeVisitor(false, form)));
		// A null form is rejected when the visitor is built, with IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> new FormNodeVisitor(true, null));
	}
}
