/*
 * Writes image XObjects into small PDF documents and reads them back with PDFBox to check what
 * reached the file. The write helper gives each image its own page, whose content stream paints it
 * over the whole media box, so PDFBox finds it as resource Im0. One test writes three images: a
 * Flate image from pixels, a JPEG taken from an offset in a larger buffer, and a CCITT group 4
 * image. It then checks their pixels and the filter each stream names. The other tests check which
 * parameter sets the PdfImage constructors refuse and which compression getBestCompression picks
 * for CMYK.
 */
package com.ixleza.pdfdoc.midlevel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.memory.PixelAccessor;
import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.licensing.TestLicense;
import com.ixleza.pdfdoc.PdfException;

/** Job: image XObjects, from an image or from encoded data, written into a PDF document. */
class PdfImageTest {
	/**
	 * Runs once before any test of the class, so every PdfImage built below is made under the
	 * granted licence.
	 */
	@BeforeAll
	static void license() {
		TestLicense.grant(); // group 4 images get the sRGB profile, behind the imaging licence
	}

	/** @return a PDF document with a page for each image, that draws it */
	static byte[] write(PdfImage... images) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ImageOutputStream out = new MemoryCacheImageOutputStream(bytes)) {
			PdfDocumentWriter writer = new PdfDocumentWriter(out);
			writer.setVersion(1.4);
			writer.writeDocumentHeader();
			PdfPageTree pages = new PdfPageTree();
			pages.getExtraEntries().put("Type", PdfName2.fromString("Pages"));
			for (PdfImage image : images) {
				PdfDictionary2 xObjects = new PdfDictionary2();
				xObjects.getExtraEntries().put("Im0", image);
				PdfDictionary2 resources = new PdfDictionary2();
				resources.getExtraEntries().put("XObject", xObjects);
				PdfPage page = new PdfPage();
				page.setParent(pages);
				page.getExtraEntries().put("Type", PdfName2.fromString("Page"));
				// The media box has the image's size, so one unit of user space covers one pixel.
				page.getExtraEntries().put("MediaBox", new int[] { 0, 0, image.getWidth(), image.getHeight() });
				page.getExtraEntries().put("Resources", resources);
				// The content stream saves the graphics state, scales the unit square to the image
				// size, paints Im0 and restores the state; a 24 by 16 image gives "q 24 0 0 16 0 0
				// cm /Im0 Do Q".
				String content = "q " + image.getWidth() + " 0 0 " + image.getHeight() + " 0 0 cm /Im0 Do Q";
				page.getExtraEntries().put("Contents", new MacResourceFork(new ByteArrayImageInputStream(content.getBytes())));
				pages.getKids().add(page);
				writer.getReference(page);
			}
			PdfCatalog catalog = new PdfCatalog();
			catalog.getExtraEntries().put("Type", PdfName2.fromString("Catalog"));
			catalog.setPages(pages);
			writer.writeDocument(catalog, false);
		}
		// The bytes are read only after the try block, because closing the
		// MemoryCacheImageOutputStream flushes its cached bytes into the array stream.
		return bytes.toByteArray();
	}

	static AtalaImage color() {
		AtalaImage image = new AtalaImage(24, 16, PixelFormat.PIXEL_24BPP_BGR);
		PixelAccessor accessor = image.getPixelMemory().acquirePixelAccessor();
		for (int y = 0; y < 16; y++) {
			byte[] row = accessor.acquireScanline(y);
			for (int x = 0; x < 24; x++) {
				// The bytes go blue, green, red: blue is x*10 and green is y*15, at most 230 and
				// 225, so no value wraps, and red is 90. These are the same colours the JPEG
				// source in the first test builds.
				row[x * 3] = (byte) (x * 10);
				row[x * 3 + 1] = (byte) (y * 15);
				row[x * 3 + 2] = (byte) 90;
			}
		}
		accessor.dispose();
		return image;
	}

	static PDImageXObject imageOf(PDPage page) throws IOException {
		return (PDImageXObject) page.getResources().getXObject(COSName.getPDFName("Im0"));
	}

	@Test
	void writesImagesFromPixelsAndFromEncodedData() throws IOException {
		AtalaImage color = color();
		BufferedImage jpegSource = new BufferedImage(24, 16, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 16; y++)
			for (int x = 0; x < 24; x++)
				jpegSource.setRGB(x, y, 0xff000000 | 90 << 16 | y * 15 << 8 | x * 10);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		ImageIO.write(jpegSource, "jpeg", jpeg);
		byte[] jpegData = jpeg.toByteArray();
		// The JPEG is copied after ten zero bytes, so the second image below only decodes if its
		// constructor reads from offset 10 for exactly jpegData.length bytes.
		byte[] file = new byte[jpegData.length + 10];
		System.arraycopy(jpegData, 0, file, 10, jpegData.length);

		byte[] pdf = write(new PdfImage(color, CompressionFilter.FLATE),
				new PdfImage(new ByteArrayImageInputStream(file), 10, jpegData.length, 24, 16, 8,
						ColorSpaceType.DEVICE_RGB, CompressionFilter.DCT),
				new PdfImage(new AtalaImage(30, 9, PixelFormat.PIXEL_1BPP_INDEXED), CompressionFilter.CCITT_GROUP_4));

		try (PDDocument doc = PDDocument.load(pdf)) {
			assertEquals(3, doc.getNumberOfPages());
			// Flate is lossless, so every pixel must equal the source exactly.
			BufferedImage flate = imageOf(doc.getPage(0)).getImage();
			for (int y = 0; y < 16; y++)
				for (int x = 0; x < 24; x++)
					assertEquals(jpegSource.getRGB(x, y), flate.getRGB(x, y));
			PDImageXObject dct = imageOf(doc.getPage(1));
			assertEquals(Arrays.asList(COSName.DCT_DECODE), dct.getStream().getFilters());
			BufferedImage decoded = dct.getImage();
			for (int y = 0; y < 16; y++)
				for (int x = 0; x < 24; x++)
					assertTrue(Math.abs((jpegSource.getRGB(x, y) & 0xff) - (decoded.getRGB(x, y) & 0xff)) < 24);
			PDImageXObject ccitt = imageOf(doc.getPage(2));
			assertEquals(Arrays.asList(COSName.CCITTFAX_DECODE), ccitt.getStream().getFilters());
			// The 30 by 9 one-bit image is never drawn on, and the test expects it to read back as
			// opaque black.
			assertEquals(0xff000000, ccitt.getImage().getRGB(5, 5));
		}
	}

	@Test
	void encodedDataMustFitTheColourSpace() {
		// Sixteen zero bytes stand for a 4 by 4 image. Each case pairs them with a combination the
		// constructor must refuse with PdfException: Indexed encoded data, DCT at one bit per
		// component, and CCITT group 4 in RGB.
		ByteArrayImageInputStream data = new ByteArrayImageInputStream(new byte[16]);
		assertThrows(PdfException.class,
				() -> new PdfImage(data, 0, 16, 4, 4, 8, ColorSpaceType.INDEXED, CompressionFilter.FLATE));
		assertThrows(PdfException.class,
				() -> new PdfImage(data, 0, 16, 4, 4, 1, ColorSpaceType.DEVICE_GRAY, CompressionFilter.DCT));
		assertThrows(PdfException.class,
				() -> new PdfImage(data, 0, 16, 4, 4, 8, ColorSpaceType.DEVICE_RGB, CompressionFilter.CCITT_GROUP_4));
	}

	@Test
	void cmykImagesTakeTheirBestCompression() {
		AtalaImage cmyk = new AtalaImage(4, 4, PixelFormat.PIXEL_32BPP_CMYK);
		// DCT is the best choice for CMYK and the constructor accepts it, while DCT on 16-bit
		// greyscale is refused with IllegalArgumentException rather than PdfException.
		assertEquals(CompressionFilter.DCT, PdfImage.getBestCompression(cmyk));
		new PdfImage(cmyk, PdfImage.getBestCompression(cmyk));
		assertThrows(IllegalArgumentException.class,
				() -> new PdfImage(new AtalaImage(4, 4, PixelFormat.PIXEL_16BPP_GRAYSCALE), CompressionFilter.DCT));
	}
}
