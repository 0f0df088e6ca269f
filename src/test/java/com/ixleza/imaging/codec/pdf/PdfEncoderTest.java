/*
 * Tests the PDF encoder by saving generated images into an in-memory PDF, loading the bytes back
 * with PDFBox and checking each page's size, filters and decoded pixels against the source. Images
 * are built with fill or bitonal and turned into 0xRRGGBB arrays by the two rgb methods. They are
 * compared with maxDifference where the filter is lossless and with meanDifference where it is
 * JPEG. The save helper wraps a byte buffer in an ImageOutputStream and passes it to a lambda that
 * picks the encoder overload: a single image, a list of PdfImage, or a source built by sourceOf.
 */
package com.ixleza.imaging.codec.pdf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.IncompatiblePixelFormatException;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.ResolutionUnit;
import com.ixleza.imaging.codec.EncoderCompressionEvent;
import com.ixleza.imaging.imagesources.ImageSource;
import com.ixleza.imaging.memory.PixelAccessor;
import com.ixleza.licensing.TestLicense;
import com.ixleza.pdfdoc.PdfDocumentType;
import com.ixleza.pdfdoc.PdfException;

/** Job: save raster images as a PDF, one image a page. */
public class PdfEncoderTest {
	/**
	 * Runs once before any test, so every encoder and decoder call below happens with the test
	 * licence granted.
	 */
	@BeforeAll
	static void license() {
		TestLicense.grant();
	}

	/** A 24-bit colour image of smooth gradients. */
	static AtalaImage color(int width, int height) {
		AtalaImage image = new AtalaImage(width, height, PixelFormat.PIXEL_24BPP_BGR);
		// fill writes channels in memory order, so for BGR channel 0 is blue, 1 green and 2 red;
		// in a 40x30 image the largest blue value is (39 + 29) * 3 = 204, so nothing wraps.
		fill(image, (x, y, c) -> c == 0 ? (x + y) * 3 : c == 1 ? y * 8 : x * 6);
		return image;
	}

	static AtalaImage gray(int width, int height) {
		AtalaImage image = new AtalaImage(width, height, PixelFormat.PIXEL_8BPP_GRAYSCALE);
		// Sums above 255 wrap when fill casts to byte: pixel (32, 16) of a 33x17 image gives 224 +
		// 80 = 304, stored as 48.
		fill(image, (x, y, c) -> x * 7 + y * 5);
		return image;
	}

	/** A 1-bit image (palette 0 black, 1 white) of diagonal stripes and a box. */
	static AtalaImage bitonal(int width, int height) {
		AtalaImage image = new AtalaImage(width, height, PixelFormat.PIXEL_1BPP_INDEXED);
		PixelAccessor accessor = image.getPixelMemory().acquirePixelAccessor();
		for (int y = 0; y < height; y++) {
			byte[] row = accessor.acquireScanline(y);
			// Pixels are packed eight to a byte with the leftmost pixel in the high bit, and a set
			// bit selects palette entry 1; pixel x = 9 sets mask 0x40 in byte 1.
			for (int x = 0; x < width; x++)
				if ((x + y) % 7 < 3 || (x > 10 && x < 20 && y > 4 && y < 12))
					row[x / 8] |= 0x80 >> (x % 8);
		}
		accessor.dispose();
		return image;
	}

	/**
	 * Gives the byte to store for pixel (x, y) and a channel index counted from 0 in memory order.
	 */
	interface Sample {
		int at(int x, int y, int channel);
	}

	static void fill(AtalaImage image, Sample sample) {
		// Bytes per pixel from the colour depth: 3 for 24-bit, 4 for 32-bit, 1 for 8-bit gray; a
		// 1-bit image gives 0 and fill leaves it unchanged.
		int channels = image.getColorDepth() / 8;
		PixelAccessor accessor = image.getPixelMemory().acquirePixelAccessor();
		for (int y = 0; y < image.getHeight(); y++) {
			byte[] row = accessor.acquireScanline(y);
			for (int x = 0; x < image.getWidth(); x++)
				for (int c = 0; c < channels; c++)
					row[x * channels + c] = (byte) sample.at(x, y, c);
		}
		accessor.dispose();
	}

	/** @return the colour of each pixel as 0xRRGGBB, from the image's bytes and palette */
	static int[] rgb(AtalaImage image) {
		int w = image.getWidth(), h = image.getHeight();
		int[] result = new int[w * h];
		PixelAccessor accessor = image.getPixelMemory().acquirePixelAccessor();
		// Sized by the row stride, which can exceed the bytes of the visible pixels; the same
		// buffer is reused for every row.
		byte[] row = new byte[accessor.getRowStride()];
		for (int y = 0; y < h; y++) {
			accessor.getReadOnlyScanline(y, row);
			for (int x = 0; x < w; x++) {
				int v;
				switch (image.getPixelFormat()) {
				case PIXEL_24BPP_BGR:
					// Bytes are stored blue, green, red, so the third byte becomes the high red
					// bits: bytes 10, 20, 30 give 0x1E140A.
					v = (row[x * 3 + 2] & 0xff) << 16 | (row[x * 3 + 1] & 0xff) << 8 | row[x * 3] & 0xff;
					break;
				case PIXEL_8BPP_GRAYSCALE:
					// Repeats the gray level in all three channels: 0x40 becomes 0x404040.
					v = (row[x] & 0xff) * 0x010101;
					break;
				default:
					// Any other format is read as one bit a pixel, high bit first, and looked up
					// in the palette: x = 9 takes bit 6 of byte 1.
					com.ixleza.imaging.Color c = image.getPalette().getEntry((row[x / 8] >> (7 - x % 8)) & 1);
					v = c.getR() << 16 | c.getG() << 8 | c.getB();
				}
				result[y * w + x] = v;
			}
		}
		accessor.dispose();
		return result;
	}

	/** @return the colour of each pixel of a decoded XObject as 0xRRGGBB; gray samples as they are */
	static int[] rgb(BufferedImage image) {
		int w = image.getWidth(), h = image.getHeight();
		int[] result = new int[w * h];
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				result[y * w + x] = image.getType() == BufferedImage.TYPE_BYTE_GRAY
						? image.getRaster().getSample(x, y, 0) * 0x010101
						: image.getRGB(x, y) & 0xffffff;
		return result;
	}

	/** @return the largest difference of a colour channel */
	static int maxDifference(int[] a, int[] b) {
		// Equal lengths also confirm that the decoded page has as many pixels as the source.
		assertEquals(a.length, b.length);
		int max = 0;
		// Compares blue, green and red separately (shifts 0, 8, 16): 0x102030 against 0x0F2035
		// gives differences 1, 0 and 5, so the result is 5.
		for (int i = 0; i < a.length; i++)
			for (int shift = 0; shift < 24; shift += 8)
				max = Math.max(max, Math.abs((a[i] >> shift & 0xff) - (b[i] >> shift & 0xff)));
		return max;
	}

	/** @return the mean difference of the colour channels */
	static double meanDifference(int[] a, int[] b) {
		assertEquals(a.length, b.length);
		long sum = 0;
		for (int i = 0; i < a.length; i++)
			for (int shift = 0; shift < 24; shift += 8)
				sum += Math.abs((a[i] >> shift & 0xff) - (b[i] >> shift & 0xff));
		// Averages over three channels a pixel; the single pair above sums to 6 and gives 2.0.
		return sum / (3.0 * a.length);
	}

	/**
	 * Serves the given images in order through one shared iterator, so the source can be walked
	 * only once; acquireNext after the last image throws the iterator's NoSuchElementException.
	 */
	static ImageSource sourceOf(AtalaImage... images) {
		Iterator<AtalaImage> it = Arrays.asList(images).iterator();
		return new ImageSource() {
			public boolean hasMoreImages() {
				return it.hasNext();
			}

			public AtalaImage acquireNext() {
				return it.next();
			}

			// Nothing to free: the test keeps its own references to the images and compares them
			// after saving.
			public void release(AtalaImage image) {
			}

			public boolean getTotalImagesKnown() {
				return true;
			}

			public int getTotalImages() {
				return images.length;
			}
		};
	}

	interface Save {
		int save(PdfEncoder encoder, ImageOutputStream out) throws IOException;
	}

	/**
	 * Returns the saved bytes; the int the lambda returns is ignored.
	 */
	static byte[] save(PdfEncoder encoder, Save save) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Closing the stream before toByteArray flushes its cached bytes into the buffer; reading
		// the buffer inside the block could miss the end of the PDF.
		try (ImageOutputStream out = new MemoryCacheImageOutputStream(bytes)) {
			save.save(encoder, out);
		}
		return bytes.toByteArray();
	}

	public static PDImageXObject imageOf(PDPage page) throws IOException {
		// Takes the first XObject name in the page's resources, so each page is expected to hold
		// one image; a page with none throws NoSuchElementException, and a non-image XObject fails
		// the cast.
		COSName name = page.getResources().getXObjectNames().iterator().next();
		return (PDImageXObject) page.getResources().getXObject(name);
	}

	/**
	 * Page sizes are in points, pixels times 72 over the resolution, with each axis using its own
	 * resolution.
	 */
	@Test
	void savesColorGrayAndBitonalImagesOnePageEach() throws IOException {
		AtalaImage color = color(40, 30);
		color.setResolution(new Dpi(144, 144, ResolutionUnit.DOTS_PER_INCH));
		AtalaImage gray = gray(33, 17);
		gray.setResolution(new Dpi(72, 36, ResolutionUnit.DOTS_PER_INCH));
		AtalaImage bitonal = bitonal(45, 21);
		bitonal.setResolution(new Dpi(100, 100, ResolutionUnit.DOTS_PER_CENTIMETERS));

		PdfEncoder encoder = new PdfEncoder();
		byte[] pdf = save(encoder, (e, out) -> e.save(out, sourceOf(color, gray, bitonal), null));

		try (PDDocument doc = PDDocument.load(pdf)) {
			assertEquals(3, doc.getNumberOfPages());
			// 40 pixels at 144 dpi give 40 * 72 / 144 = 20 points; the height of 30 pixels gives
			// 15.
			assertEquals(20, doc.getPage(0).getMediaBox().getWidth(), 1e-3);
			assertEquals(15, doc.getPage(0).getMediaBox().getHeight(), 1e-3);
			// The resolutions differ by axis: 33 * 72 / 72 = 33 wide, but 17 * 72 / 36 = 34 high.
			assertEquals(33, doc.getPage(1).getMediaBox().getWidth(), 1e-3);
			assertEquals(34, doc.getPage(1).getMediaBox().getHeight(), 1e-3);
			// 100 dots a centimetre is 254 dots an inch, so 45 pixels give 45 * 72 / 254, about
			// 12.76 points.
			assertEquals(45 * 72 / 254.0, doc.getPage(2).getMediaBox().getWidth(), 1e-3);

			// the best compressions: Flate for colour, JPEG for gray, group 4 for 1 bit
			PDImageXObject first = imageOf(doc.getPage(0));
			assertEquals(40, first.getWidth());
			assertEquals(30, first.getHeight());
			assertEquals(Arrays.asList(COSName.FLATE_DECODE), first.getStream().getFilters());
			// Flate is lossless, so every channel must match exactly.
			assertEquals(0, maxDifference(rgb(color), rgb(first.getImage())));
			PDImageXObject second = imageOf(doc.getPage(1));
			assertEquals(Arrays.asList(COSName.DCT_DECODE), second.getStream().getFilters());
			// JPEG is lossy, so only the mean channel error is bounded, below 4 out of 255.
			assertTrue(meanDifference(rgb(gray), rgb(second.getImage())) < 4);
			PDImageXObject third = imageOf(doc.getPage(2));
			// A zero difference below also checks that the palette's black and white survive Group
			// 4.
			assertEquals(1, third.getBitsPerComponent());
			assertEquals(Arrays.asList(COSName.CCITTFAX_DECODE), third.getStream().getFilters());
			assertEquals(0, maxDifference(rgb(bitonal), rgb(third.getImage())));
		}
	}

	@Test
	void savesEachImageWithItsCompression() throws IOException {
		AtalaImage color = color(40, 30);
		AtalaImage gray = gray(33, 17);
		AtalaImage bitonal = bitonal(45, 21);
		List<PdfImage> images = new ArrayList<PdfImage>();
		images.add(new PdfImage(color, PdfCompressionType.JPEG));
		images.add(new PdfImage(gray, PdfCompressionType.DEFLATE));
		images.add(new PdfImage(bitonal, PdfCompressionType.DEFLATE));
		images.add(new PdfImage(gray, PdfCompressionType.NONE));
		byte[] pdf = save(new PdfEncoder(), (e, out) -> e.save(out, images, null));

		try (PDDocument doc = PDDocument.load(pdf)) {
			assertEquals(4, doc.getNumberOfPages());
			// These images have no resolution set, and the expected width implies 96 dpi: 40 * 72
			// / 96 = 30 points.
			assertEquals(40 * 72 / 96.0, doc.getPage(0).getMediaBox().getWidth(), 1e-3);
			PDImageXObject jpeg = imageOf(doc.getPage(0));
			assertEquals(Arrays.asList(COSName.DCT_DECODE), jpeg.getStream().getFilters());
			assertTrue(meanDifference(rgb(color), rgb(jpeg.getImage())) < 4);
			assertEquals(0, maxDifference(rgb(gray), rgb(imageOf(doc.getPage(1)).getImage())));
			assertEquals(0, maxDifference(rgb(bitonal), rgb(imageOf(doc.getPage(2)).getImage())));
			PDImageXObject plain = imageOf(doc.getPage(3));
			// NONE writes the stream with no filter, so getFilters returns null rather than an
			// empty list.
			assertEquals(null, plain.getStream().getFilters());
			assertEquals(0, maxDifference(rgb(gray), rgb(plain.getImage())));
		}
	}

	@Test
	void savesOneImageWithTheCompressionAListenerChooses() throws IOException {
		AtalaImage gray = gray(20, 10);
		PdfEncoder encoder = new PdfEncoder();
		encoder.addEncoderCompressionListener((EncoderCompressionEvent e) -> {
			assertEquals(PdfCompressionType.JPEG, ((PdfCodecCompression) e.getCompression()).getCompression());
			e.setCompression(new PdfCodecCompression(PdfCompressionType.DEFLATE));
		});
		byte[] pdf = save(encoder, (e, out) -> e.save(out, gray, null));

		try (PDDocument doc = PDDocument.load(pdf)) {
			assertEquals(1, doc.getNumberOfPages());
			PDImageXObject image = imageOf(doc.getPage(0));
			assertEquals(Arrays.asList(COSName.FLATE_DECODE), image.getStream().getFilters());
			// A zero difference shows that the DEFLATE set by the listener was used, not the lossy
			// JPEG.
			assertEquals(0, maxDifference(rgb(gray), rgb(image.getImage())));
		}
	}

	@Test
	void jbig2AndJpeg2000FallBackToGroup4AndJpeg() {
		assertEquals(PdfCompressionType.CCITT_GROUP_4,
				new PdfImage(bitonal(16, 4), PdfCompressionType.JBIG_2).getCompression());
		assertEquals(PdfCompressionType.JPEG, new PdfImage(color(16, 4), PdfCompressionType.JPEG_2000).getCompression());
		// JPEG takes no 16-bit image
		assertEquals(PdfCompressionType.DEFLATE,
				new PdfImage(new AtalaImage(4, 4, PixelFormat.PIXEL_16BPP_GRAYSCALE), PdfCompressionType.JPEG_2000).getCompression());
	}

	@Test
	void refusesAPixelFormatItDoesNotSave() {
		AtalaImage rgba = new AtalaImage(8, 8, PixelFormat.PIXEL_32BPP_BGRA);
		assertThrows(IncompatiblePixelFormatException.class,
				() -> save(new PdfEncoder(), (e, out) -> e.save(out, rgba, null)));
		assertThrows(IncompatiblePixelFormatException.class,
				() -> save(new PdfEncoder(), (e, out) -> e.save(out, sourceOf(gray(4, 4), rgba), null)));
	}

	@Test
	void refusesACompressionThePixelFormatDoesNotTake() {
		assertThrows(IllegalArgumentException.class, () -> new PdfImage(bitonal(16, 4), PdfCompressionType.JPEG));
		assertThrows(IllegalArgumentException.class, () -> new PdfImage(color(16, 4), PdfCompressionType.CCITT_GROUP_4));
	}

	@Test
	void pdfA1bDocumentsArePdf14WithAnOutputIntent() throws IOException {
		PdfEncoder encoder = new PdfEncoder();
		encoder.setDocumentType(PdfDocumentType.PDF_A_1B);
		byte[] pdf = save(encoder, (e, out) -> e.save(out, color(10, 10), null));

		// The header is the first eight bytes, read as ISO-8859-1 so each byte is one character.
		assertTrue(new String(pdf, 0, 8, java.nio.charset.StandardCharsets.ISO_8859_1).equals("%PDF-1.4"));
		try (PDDocument doc = PDDocument.load(pdf)) {
			assertEquals(1, doc.getDocumentCatalog().getOutputIntents().size());
			org.apache.pdfbox.cos.COSDictionary intent = (org.apache.pdfbox.cos.COSDictionary) doc.getDocumentCatalog()
					.getOutputIntents().get(0).getCOSObject();
			assertEquals("GTS_PDFA1", intent.getNameAsString(COSName.S));
			// N is the component count of the output intent's ICC profile; 3 matches the RGB image
			// saved.
			assertEquals(3, doc.getDocumentCatalog().getOutputIntents().get(0).getDestOutputIntent().getInt(COSName.N));
		}
	}

	@Test
	void pdfA1bDocumentsRefuseACmykImageBesideAnRgbOne() {
		PdfEncoder encoder = new PdfEncoder();
		encoder.setDocumentType(PdfDocumentType.PDF_A_1B);
		AtalaImage cmyk = new AtalaImage(10, 10, PixelFormat.PIXEL_32BPP_CMYK);
		assertThrows(PdfException.class, () -> save(encoder, (e, out) -> e.save(out, sourceOf(color(10, 10), cmyk), null)));
	}

	@Test
	void sixteenBitImagesMakeAPdf15Document() throws IOException {
		AtalaImage deep = new AtalaImage(4, 4, PixelFormat.PIXEL_16BPP_GRAYSCALE);
		List<PdfImage> images = new ArrayList<PdfImage>();
		images.add(new PdfImage(gray(4, 4), PdfCompressionType.DEFLATE));
		images.add(new PdfImage(deep, PdfCompressionType.DEFLATE));
		byte[] pdf = save(new PdfEncoder(), (e, out) -> e.save(out, images, null));
		assertEquals("%PDF-1.5", new String(pdf, 0, 8, java.nio.charset.StandardCharsets.ISO_8859_1));

		byte[] fromSource = save(new PdfEncoder(), (e, out) -> e.save(out, sourceOf(gray(4, 4), deep), null));
		assertEquals("%PDF-1.5", new String(fromSource, 0, 8, java.nio.charset.StandardCharsets.ISO_8859_1));
		try (PDDocument doc = PDDocument.load(fromSource)) {
			// The 16-bit samples are written with 16 bits a component, not reduced to 8.
			assertEquals(16, imageOf(doc.getPage(1)).getBitsPerComponent());
		}
	}

	@Test
	void groupFourKeepsTheColoursOfEitherPalette() throws IOException {
		AtalaImage blackOnWhite = bitonal(45, 21);
		AtalaImage whiteOnBlack = bitonal(45, 21);
		com.ixleza.imaging.Palette palette = new com.ixleza.imaging.Palette(2);
		palette.setEntry(0, new com.ixleza.imaging.Color(255, 255, 255, 255));
		palette.setEntry(1, new com.ixleza.imaging.Color(255, 0, 0, 0));
		// Entry 0 becomes white, so this image maps the same bits to colours other than those of
		// the default palette.
		whiteOnBlack.setPalette(palette);
		List<PdfImage> images = new ArrayList<PdfImage>();
		images.add(new PdfImage(blackOnWhite, PdfCompressionType.CCITT_GROUP_4));
		images.add(new PdfImage(whiteOnBlack, PdfCompressionType.CCITT_GROUP_4));
		byte[] pdf = save(new PdfEncoder(), (e, out) -> e.save(out, images, null));

		try (PDDocument doc = PDDocument.load(pdf)) {
			assertEquals(0, maxDifference(rgb(blackOnWhite), rgb(imageOf(doc.getPage(0)).getImage())));
			assertEquals(0, maxDifference(rgb(whiteOnBlack), rgb(imageOf(doc.getPage(1)).getImage())));
		}
	}

	@Test
	void aBgraImageKeepsItsAlphaAsASoftMask() throws IOException {
		AtalaImage bgra = new AtalaImage(12, 6, PixelFormat.PIXEL_32BPP_BGRA);
		// In BGRA memory order, channel 3 is alpha (x * 20), 2 is red (200), and 0 and 1 are blue
		// and green (y * 30).
		fill(bgra, (x, y, c) -> c == 3 ? x * 20 : c == 2 ? 200 : y * 30);
		List<PdfImage> images = new ArrayList<PdfImage>();
		// From32bppBgra is the path that accepts BGRA; the colour is written as the image and the
		// alpha as an 8-bit soft mask.
		images.add(PdfImage.From32bppBgra(bgra, com.ixleza.pdfdoc.midlevel.CompressionFilter.FLATE));
		byte[] pdf = save(new PdfEncoder(), (e, out) -> e.save(out, images, null));

		try (PDDocument doc = PDDocument.load(pdf)) {
			PDImageXObject image = imageOf(doc.getPage(0));
			assertEquals(8, image.getSoftMask().getBitsPerComponent());
			BufferedImage back = image.getImage();
			for (int x = 0; x < 12; x++) {
				int argb = back.getRGB(x, 5);
				assertEquals(x * 20, argb >>> 24);
				// In row 5, blue and green are 5 * 30 = 150 = 0x96 and red is 200 = 0xc8, giving
				// 0xc89696; the alpha read back through the mask is x * 20.
				assertEquals(0xc89696, argb & 0xffffff);
			}
		}
	}

	@Test
	void theDecoderReadsAPageAfterCountingThemOnTheSameStream() throws IOException {
		byte[] pdf = save(new PdfEncoder(), (e, out) -> e.save(out, gray(20, 10), null));
		PdfDecoder decoder = new PdfDecoder();
		com.ixleza.io.ByteArrayImageInputStream stream = new com.ixleza.io.ByteArrayImageInputStream(pdf);
		assertEquals(1, decoder.getFrameCount(stream));
		assertEquals(20, decoder.read(stream, 0, null).getWidth());
	}

	@Test
	void theImageStreamOfAPdfImageReadsMinusOneOnceAllItsBytesAreRead() throws IOException {
		try (AtalaImageInputStream stream = new AtalaImageInputStream(gray(5, 3))) {
			byte[] bytes = new byte[(int) stream.length()];
			stream.readFully(bytes);
			// Once readFully has taken all length() bytes, a further read returns -1, the
			// end-of-stream value of the ImageInputStream contract.
			assertEquals(-1, stream.read(bytes, 0, bytes.length));
		}
	}
}
