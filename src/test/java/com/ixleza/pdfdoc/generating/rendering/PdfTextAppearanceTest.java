/*
 * Checks PdfTextAppearance against PDF default-appearance strings in both directions. A string
 * written by toDAString is handed to PDFBox, which draws a field's appearance from it, and the
 * parsed stream must contain the font and colour operators. A string read by ContentStreamRunner
 * is turned into a text appearance and written back out. The last steps check that T* moves the
 * text line matrix down by the leading.
 */
package com.ixleza.pdfdoc.generating.rendering;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.color.PdfRgbColor;
import com.ixleza.pdfdoc.generating.midlevelextensions.ContentStreamRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.pdfbox.contentstream.operator.Operator;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSNumber;
import org.apache.pdfbox.pdfparser.PDFStreamParser;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDTextField;
import org.junit.jupiter.api.Test;

class PdfTextAppearanceTest {

	/** A text field's default appearance: font, size and colour, as PDF readers use it. */
	@Test
	void defaultAppearanceOfAField() throws Exception {
		PdfTextAppearance appearance = new PdfTextAppearance("Helvetica", 12);
		appearance.setFillColor(PdfColorFactory.fromRgb(1, 0, 0));
		// Helv is the resource name the string refers to. It must match the key put into the
		// form's default resources below, or PDFBox cannot find the font.
		String da = appearance.toDAString("Helv");

		try (PDDocument pdf = new PDDocument()) {
			PDPage page = new PDPage();
			pdf.addPage(page);
			PDAcroForm form = new PDAcroForm(pdf);
			pdf.getDocumentCatalog().setAcroForm(form);
			PDResources resources = new PDResources();
			resources.put(COSName.getPDFName("Helv"), PDType1Font.HELVETICA);
			form.setDefaultResources(resources);
			PDTextField field = new PDTextField(form);
			field.setPartialName("name");
			field.setDefaultAppearance(da);
			PDAnnotationWidget widget = field.getWidgets().get(0);
			widget.setRectangle(new PDRectangle(50, 700, 200, 20));
			widget.setPage(page);
			page.getAnnotations().add(widget);
			form.getFields().add(field);
			// setValue makes PDFBox build the normal appearance stream from the default appearance
			// string.
			field.setValue("Hello");

			PDFStreamParser parser = new PDFStreamParser(widget.getNormalAppearanceStream());
			parser.parse();
			List<String> seen = new ArrayList<String>();
			List<Object> operands = new ArrayList<Object>();
			// Each operator is recorded together with the operands collected since the previous
			// operator, as its name followed by the list, for example Tf[Helv, 12.0]. Numbers
			// become floats and names lose their slash.
			for (Object token : parser.getTokens()) {
				if (token instanceof Operator) {
					seen.add(((Operator) token).getName() + operands);
					operands.clear();
				} else if (token instanceof COSNumber)
					operands.add(((COSNumber) token).floatValue());
				else if (token instanceof COSName)
					operands.add(((COSName) token).getName());
				else if (token instanceof COSBase)
					operands.add(token.toString());
			}
			assertTrue(seen.contains("Tf[Helv, 12.0]"), seen.toString());
			// The red fill must arrive as a DeviceRGB colour space set with cs, followed by the
			// colour 1 0 0 set with sc.
			assertTrue(seen.contains("cs[DeviceRGB]") && seen.contains("sc[1.0, 0.0, 0.0]"), seen.toString());
			assertEquals("Hello", field.getValueAsString());
		}
	}

	/** A field's default appearance string read back as a text appearance, and written again. */
	@Test
	void defaultAppearanceStringReadBack() {
		ContentStreamRunner runner = new ContentStreamRunner("/Helv 9.5 Tf 0 0 1 rg 2 Tc");
		// run interprets the operators into the runner's graphics state, which getGState reads
		// next.
		runner.run(null, null);
		PdfTextAppearance appearance = PdfTextAppearance.fromMLPdfGState(runner.getGState());
		assertEquals("Helv", appearance.getFontName());
		assertEquals(9.5, appearance.getFontSize());
		assertEquals(2, appearance.getCharacterSpacing());
		PdfRgbColor fill = (PdfRgbColor) appearance.getFillColor();
		assertEquals(Arrays.asList(0.0, 0.0, 1.0), Arrays.asList(fill.getR(), fill.getG(), fill.getB()));
		// The function maps a font name to a resource name: Helv has four letters, so it becomes
		// F4, and the written string must use F4.
		String da = ContentStreamRunner.toDAString(appearance, name -> "F" + name.length());
		// The written string must hold only the state operators, with no BT text object.
		assertTrue(da.contains("/F4 9.5 Tf") && da.contains("0 0 1 rg") && da.contains("2 Tc") && !da.contains("BT"), da);

		// the next line is the leading below
		runner = new ContentStreamRunner("12 TL 100 200 Td T*");
		runner.run(null, null);
		// Td moves the line start to y 200, and T* moves down by the 12 set with TL, so the matrix
		// entry at index 5 is 200 - 12 = 188.
		assertEquals(188, runner.getGState().getTextState().getTlm().getMatrix()[5]);
	}
}
