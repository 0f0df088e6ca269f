/*
 * Checks an ICCBased colour space end to end. An sRGB profile from Java is wrapped in an
 * IccBasedStream, placed in a colour-space array and registered with the document's resources; a
 * rectangle filled in that named space is then saved and read back by PDFBox. Two smaller tests
 * check that IccProfileParser.readDate refuses an out-of-range date without throwing, and that
 * equal IccBasedStream objects hash alike.
 */
package com.ixleza.pdfdoc.midlevel;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.licensing.TestLicense;
import com.ixleza.pdfdoc.generating.PdfGeneratedDocument;
import com.ixleza.pdfdoc.generating.PdfGeneratedPage;
import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.resourcehandling.colors.PdfColorSpaceResource;
import com.ixleza.pdfdoc.generating.shapes.PdfRectangle;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.internals.PdfList;
import com.ixleza.pdfdoc.midlevel.iccparser.IccProfileParser;

import java.awt.color.ICC_Profile;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;
import javax.imageio.stream.ImageOutputStream;

import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.graphics.color.PDICCBased;
import org.joda.time.DateTime;
import org.junit.jupiter.api.Test;

class IccBasedColorSpaceTest {

	/** A page filled in a colour of an ICC profile's colour space. */
	@Test
	void iccBasedColorSpaceReadBack() throws Exception {
		TestLicense.grant();
		byte[] profile = ICC_Profile.getInstance(java.awt.color.ColorSpace.CS_sRGB).getData();
		IccBasedStream icc = new IccBasedStream();
		// N is the component count; 3 matches the RGB profile and the three colour values used
		// below.
		icc.setN(3);
		icc.setStream(new ByteArrayImageInputStream(profile));
		PdfList array = new PdfList();
		array.add(ColorSpaceType.ICC_BASED);
		array.add(icc);
		PdfGeneratedDocument document = new PdfGeneratedDocument();
		// add returns the resource name under which the colour space is stored, and the fill
		// colour must carry that name to be drawn in the space.
		String name = document.getResources().getColorSpaces().add(new PdfColorSpaceResource(array));
		PdfGeneratedPage page = new PdfGeneratedPage(new PdfBounds(0, 0, 612, 792));
		page.getDrawingList().add(new PdfRectangle(new PdfBounds(50, 50, 100, 100), null, 0,
				PdfColorFactory.fromRgb(0.2, 0.4, 0.6, name)));
		document.getPages().add(page);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Closing the stream writes its data into the byte array before the array is read.
		try (ImageOutputStream out = ImageIO.createImageOutputStream(bytes)) {
			document.save(out);
		}

		try (PDDocument pdf = PDDocument.load(bytes.toByteArray())) {
			PDResources resources = pdf.getPage(0).getResources();
			// The page resources are expected to hold just this one colour space, so the first
			// name is the registered one.
			COSName only = resources.getColorSpaceNames().iterator().next();
			PDICCBased space = (PDICCBased) resources.getColorSpace(only);
			assertEquals(3, space.getNumberOfComponents());
			assertArrayEquals(profile, space.getPDStream().toByteArray());
			assertEquals("DeviceRGB", space.getAlternateColorSpace().getName());
			String content = new String(pdf.getPage(0).getContents().readAllBytes(), "US-ASCII");
			// The page content must select the space by its name with cs and then set the three
			// components with sc.
			assertTrue(content.contains("/" + only.getName() + " cs") && content.contains("0.2 0.4 0.6 sc"), content);
		}
	}

	/** A profile date of month 0, as some profiles store, is refused, not thrown over. */
	@Test
	void aProfileDateOutOfRangeIsNotRead() throws Exception {
		// readDate writes the parsed date into this one-element array and returns whether it
		// succeeded.
		DateTime[] date = new DateTime[1];
		// The twelve bytes are six two-byte fields, which give the date asserted next.
		assertTrue(IccProfileParser.readDate(new ByteArrayImageInputStream(new byte[] { 7, (byte) 0xd0, 0, 1, 0, 2, 0, 3, 0, 4, 0, 5 }), date));
		assertEquals(new DateTime(2000, 1, 2, 3, 4, 5), date[0]);
		// The year bytes are the same but every later field is zero, so the month is 0 and
		// readDate returns false instead of throwing.
		assertFalse(IccProfileParser.readDate(new ByteArrayImageInputStream(new byte[] { 7, (byte) 0xd0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 }), date));
	}

	/** Two equal streams, each with its own range array, hash alike. */
	@Test
	void equalStreamsHashAlike() {
		IccBasedStream first = new IccBasedStream();
		first.setN(3);
		// Each stream gets its own array with equal content, so equality and the hash must compare
		// the range values, not array identity.
		first.setRange(new double[] { 0, 1, 0, 1, 0, 1 });
		IccBasedStream second = new IccBasedStream();
		second.setN(3);
		second.setRange(new double[] { 0, 1, 0, 1, 0, 1 });
		assertEquals(first, second);
		assertEquals(first.hashCode(), second.hashCode());
	}
}
