/*
 * Tests TIFF reading, saving and combining against the JDK's ImageIO TIFF plugin. imageIoTiff
 * writes reference files with a chosen compression for each page, and imageIoCompressions reads
 * files back through ImageIO to check pixels and each page's Compression tag. Files go through the
 * temporary directory when an API takes a path, and through in-memory streams otherwise. Pixel
 * checks compare each source BufferedImage with what the library decodes. The last tests alter or
 * cut the written bytes to check that errors arrive as the codec's exception types or through its
 * error listener.
 */
package com.ixleza.imaging.codec.tiff;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.codec.CodecException;
import com.ixleza.imaging.codec.ImageReadException;
import com.ixleza.imaging.codec.RegisteredDecoders;
import com.ixleza.imaging.codec.TiffCompression;
import com.ixleza.imaging.metadata.ExifCollection;
import com.ixleza.imaging.metadata.ExifTagID;
import com.ixleza.imaging.metadata.ExifTagIfd;
import com.ixleza.imaging.metadata.Rational;
import com.ixleza.imaging.metadata.TiffTagCollection;
import com.ixleza.licensing.TestLicense;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.plugins.tiff.BaselineTIFFTagSet;
import javax.imageio.plugins.tiff.ExifGPSTagSet;
import javax.imageio.plugins.tiff.ExifParentTIFFTagSet;
import javax.imageio.plugins.tiff.ExifTIFFTagSet;
import javax.imageio.plugins.tiff.TIFFDirectory;
import javax.imageio.plugins.tiff.TIFFField;
import javax.imageio.plugins.tiff.TIFFTag;
import javax.imageio.plugins.tiff.TIFFTagSet;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TiffDocumentTest {
	/**
	 * JUnit gives each test a fresh temporary directory, so names such as combined.tif can repeat
	 * across tests.
	 */
	@TempDir
	Path dir;

	@BeforeAll
	static void licence() {
		TestLicense.grant();
	}

	static BufferedImage pattern(int type, int width, int height) {
		BufferedImage image = new BufferedImage(width, height, type);
		// setRGB converts the colour to the image type, so binary and gray pages hold a reduced
		// form of the pattern; comparisons read expected values back from the same image, not from
		// the formula.
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++)
				image.setRGB(x, y, ((x * 37 + y * 11) & 255) << 16 | ((x * 5 + y * 29) & 255) << 8 | ((x ^ y) * 13 & 255));
		return image;
	}

	static BufferedImage[] threePages() {
		return new BufferedImage[] { pattern(BufferedImage.TYPE_BYTE_BINARY, 33, 17),
				pattern(BufferedImage.TYPE_BYTE_GRAY, 20, 30), pattern(BufferedImage.TYPE_3BYTE_BGR, 40, 41) };
	}

	/** A TIFF written by ImageIO (big-endian), one page a compression; the first page has Software, EXIF and GPS tags. */
	static byte[] imageIoTiff(BufferedImage[] pages, String... compressions) throws IOException {
		// Takes the first TIFF writer ImageIO offers; the sequence calls below must run in the
		// order prepare, write each page, end.
		ImageWriter writer = ImageIO.getImageWritersByFormatName("tiff").next();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		MemoryCacheImageOutputStream out = new MemoryCacheImageOutputStream(bytes);
		writer.setOutput(out);
		writer.prepareWriteSequence(null);
		for (int i = 0; i < pages.length; i++) {
			ImageWriteParam param = writer.getDefaultWriteParam();
			param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
			// compressions needs one name a page, in page order, using the JDK writer's names such
			// as CCITT T.6, LZW, ZLib and PackBits.
			param.setCompressionType(compressions[i]);
			// Starts from the writer's default metadata for this image and compression, so the
			// baseline tags are already present and only extra fields are added.
			TIFFDirectory ifd = TIFFDirectory.createFromMetadata(
					writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(pages[i]), param));
			if (i == 0) {
				ifd.addTIFFField(new TIFFField(BaselineTIFFTagSet.getInstance().getTag(BaselineTIFFTagSet.TAG_SOFTWARE),
						TIFFTag.TIFF_ASCII, 1, new String[] { "tiff test" }));
				// EXIF fields live in their own directory, attached to the page by a pointer tag
				// whose data is the child directory; the writer stores its offset.
				TIFFDirectory exif = new TIFFDirectory(new TIFFTagSet[] { ExifTIFFTagSet.getInstance() },
						ExifParentTIFFTagSet.getInstance().getTag(ExifParentTIFFTagSet.TAG_EXIF_IFD_POINTER));
				exif.addTIFFField(new TIFFField(ExifTIFFTagSet.getInstance().getTag(ExifTIFFTagSet.TAG_EXPOSURE_TIME),
						TIFFTag.TIFF_RATIONAL, 1, new long[][] { { 1, 250 } }));
				exif.addTIFFField(new TIFFField(ExifTIFFTagSet.getInstance().getTag(ExifTIFFTagSet.TAG_DATE_TIME_ORIGINAL),
						TIFFTag.TIFF_ASCII, 1, new String[] { "2024:05:06 07:08:09" }));
				ifd.addTIFFField(new TIFFField(ExifParentTIFFTagSet.getInstance().getTag(ExifParentTIFFTagSet.TAG_EXIF_IFD_POINTER),
						TIFFTag.TIFF_LONG, 1L, exif));
				// The GPS latitude holds three rationals, 51/1, 30/1 and 15/2; a later test reads
				// back the third.
				TIFFDirectory gps = new TIFFDirectory(new TIFFTagSet[] { ExifGPSTagSet.getInstance() },
						ExifParentTIFFTagSet.getInstance().getTag(ExifParentTIFFTagSet.TAG_GPS_INFO_IFD_POINTER));
				gps.addTIFFField(new TIFFField(ExifGPSTagSet.getInstance().getTag(ExifGPSTagSet.TAG_GPS_LATITUDE),
						TIFFTag.TIFF_RATIONAL, 3, new long[][] { { 51, 1 }, { 30, 1 }, { 15, 2 } }));
				ifd.addTIFFField(new TIFFField(ExifParentTIFFTagSet.getInstance().getTag(ExifParentTIFFTagSet.TAG_GPS_INFO_IFD_POINTER),
						TIFFTag.TIFF_LONG, 1L, gps));
			}
			writer.writeToSequence(new IIOImage(pages[i], null, ifd.getAsMetadata()), param);
		}
		writer.endWriteSequence();
		// Closing flushes the stream's cache into the byte buffer before toByteArray.
		out.close();
		writer.dispose();
		return bytes.toByteArray();
	}

	static ImageInputStream in(byte[] bytes) {
		return new MemoryCacheImageInputStream(new ByteArrayInputStream(bytes));
	}

	/**
	 * Writes the bytes under the test's temporary directory and returns the path as a string for
	 * the APIs that take paths.
	 */
	String file(String name, byte[] bytes) throws IOException {
		Path path = dir.resolve(name);
		Files.write(path, bytes);
		return path.toString();
	}

	static void assertSamePixels(BufferedImage expected, BufferedImage actual) {
		assertEquals(expected.getWidth(), actual.getWidth());
		assertEquals(expected.getHeight(), actual.getHeight());
		for (int y = 0; y < expected.getHeight(); y++)
			for (int x = 0; x < expected.getWidth(); x++)
				assertEquals(expected.getRGB(x, y) & 0xffffff, actual.getRGB(x, y) & 0xffffff, "pixel " + x + "," + y);
	}

	/** The pages and their compressions as the JDK's TIFF reader sees them. */
	static int[] imageIoCompressions(byte[] tiff, BufferedImage[] expected) throws IOException {
		ImageReader reader = ImageIO.getImageReadersByFormatName("tiff").next();
		reader.setInput(in(tiff));
		// getNumImages(true) may search the whole file, so the page count must match exactly.
		assertEquals(expected.length, reader.getNumImages(true));
		int[] compressions = new int[expected.length];
		for (int i = 0; i < expected.length; i++) {
			assertSamePixels(expected[i], reader.read(i));
			// TIFF Compression codes include 4 for CCITT Group 4, 5 for LZW and 8 for Deflate.
			compressions[i] = TIFFDirectory.createFromMetadata(reader.getImageMetadata(i))
					.getTIFFField(BaselineTIFFTagSet.TAG_COMPRESSION).getAsInt(0);
		}
		reader.dispose();
		return compressions;
	}

	@Test
	void readsMultiPageTiff() throws IOException {
		BufferedImage[] pages = threePages();
		String path = file("three.tif", imageIoTiff(pages, "CCITT T.6", "LZW", "ZLib"));

		// The page count is checked three ways: through the registered decoders, through TiffFile
		// reading a stream, and through TiffDocument opening a path.
		assertEquals(3, RegisteredDecoders.getImageInfo(path).getFrameCount());
		assertEquals(3, TiffFile.getPageCount(in(Files.readAllBytes(Path.of(path)))));
		TiffDocument document = new TiffDocument(path);
		assertEquals(3, document.getPages().size());
		// The library's pixel format expected for the binary, gray and 24-bit BGR source pages, in
		// that order.
		PixelFormat[] formats = { PixelFormat.PIXEL_1BPP_INDEXED, PixelFormat.PIXEL_8BPP_GRAYSCALE, PixelFormat.PIXEL_24BPP_BGR };
		for (int i = 0; i < 3; i++) {
			assertEquals(pages[i].getWidth(), document.getPages().get(i).getSize().width);
			assertEquals(formats[i], document.getPages().get(i).getPixelFormat());
			AtalaImage image = new AtalaImage(path, i);
			assertEquals(formats[i], image.getPixelFormat());
			assertSamePixels(pages[i], image.toBufferedImage());
		}
	}

	@Test
	void savesPagesOfEachCompressionAndCombinesFiles() throws IOException {
		BufferedImage[] pages = threePages();
		TiffDocument document = new TiffDocument();
		// The second page gets no compression; the check below finds LZW (5) written for it.
		document.getPages().add(new TiffPage(AtalaImage.fromBufferedImage(pages[0]), TiffCompression.GROUP_4_FAX_ENCODING));
		document.getPages().add(new TiffPage(AtalaImage.fromBufferedImage(pages[1])));
		document.getPages().add(new TiffPage(AtalaImage.fromBufferedImage(pages[2]), TiffCompression.DEFLATE));
		String saved = dir.resolve("saved.tif").toString();
		document.save(saved);

		byte[] savedBytes = Files.readAllBytes(Path.of(saved));
		// Expected codes: 4 for Group 4, 5 for the page left to the default, 8 for DEFLATE.
		assertEquals(Arrays.toString(new int[] { 4, 5, 8 }), Arrays.toString(imageIoCompressions(savedBytes, pages)));
		TiffDocument reread = new TiffDocument(saved);
		assertEquals(3, reread.getPages().size());
		for (int i = 0; i < 3; i++)
			assertSamePixels(pages[i], new AtalaImage(saved, i).toBufferedImage());

		BufferedImage[] others = { pattern(BufferedImage.TYPE_BYTE_GRAY, 9, 8), pattern(BufferedImage.TYPE_3BYTE_BGR, 16, 5) };
		String other = file("other.tif", imageIoTiff(others, "PackBits", "LZW"));
		String combined = dir.resolve("combined.tif").toString();
		// Appends the pages of the second file after those of the first, five pages in all, mixing
		// a file saved by the library with one written by ImageIO.
		TiffDocument.combine(combined, saved, other);

		BufferedImage[] all = { pages[0], pages[1], pages[2], others[0], others[1] };
		imageIoCompressions(Files.readAllBytes(Path.of(combined)), all);
		assertEquals(5, new TiffDocument(combined).getPages().size());
		for (int i = 0; i < all.length; i++)
			assertSamePixels(all[i], new AtalaImage(combined, i).toBufferedImage());
	}

	@Test
	void readsTagsAndExifTags() throws IOException {
		byte[] tiff = imageIoTiff(threePages(), "CCITT T.6", "LZW", "ZLib");
		TiffFile file = new TiffFile();
		file.read(in(tiff));
		assertEquals(3, file.getImages().size());

		TiffTagCollection tags = file.getImages().get(0).getTags();
		assertEquals(33, ((TiffNumber) tags.lookupTag(BaselineTIFFTagSet.TAG_IMAGE_WIDTH).getData()).intValue());
		assertEquals(4, ((TiffNumber) tags.lookupTag(BaselineTIFFTagSet.TAG_COMPRESSION).getData()).intValue());
		// ASCII tags come back as raw bytes with the terminating NUL kept, so the expected string
		// ends in \0.
		byte[] software = ((UByteArray) tags.lookupTag(BaselineTIFFTagSet.TAG_SOFTWARE).getData()).toByteArray();
		assertEquals("tiff test\0", new String(software, "US-ASCII"));
		assertEquals(20, ((TiffNumber) file.getImages().get(1).getTags().lookupTag(BaselineTIFFTagSet.TAG_IMAGE_WIDTH).getData()).intValue());

		ExifCollection exif = file.getImages().get(0).getExifTags();
		Rational exposure = ((URat) exif.lookupTag(new ExifTagID(ExifTIFFTagSet.TAG_EXPOSURE_TIME), ExifTagIfd.EXIF).getData()).toRational();
		assertEquals("1/250", exposure.toString());
		// Rational equality compares values, so 1/250 equals 2/500 although the terms differ.
		assertEquals(exposure, Rational.parse("2/500"));

		// an entry of no known type in the EXIF directory is reported by the file
		ByteBuffer bytes = ByteBuffer.wrap(tiff);
		// Reads the first directory's offset from header bytes 4 to 7; ByteBuffer is big-endian by
		// default, matching the ImageIO file.
		int ifd = bytes.getInt(4);
		// A directory is a 2-byte entry count followed by 12-byte entries (tag at +0, type at +2,
		// count at +4, value at +8). For the EXIF pointer, +8 holds the EXIF directory's offset,
		// and 4 bytes past that offset lies the type of its first entry, which is set to 99, a
		// type TIFF does not define.
		for (int i = 0; i < bytes.getShort(ifd); i++)
			if ((bytes.getShort(ifd + 2 + 12 * i) & 0xFFFF) == ExifParentTIFFTagSet.TAG_EXIF_IFD_POINTER)
				bytes.putShort(bytes.getInt(ifd + 2 + 12 * i + 8) + 4, (short) 99);
		List<String> reported = new ArrayList<String>();
		TiffFile damaged = new TiffFile();
		damaged.addCodecErrorListener(e -> reported.add(e.getDescription()));
		// The read completes despite the unknown type, and the problem reaches the listener as
		// exactly one error.
		damaged.read(in(tiff));
		assertEquals(1, reported.size());
	}

	@Test
	void combineKeepsTheExifAndGpsDirectories() throws IOException {
		String source = file("exif.tif", imageIoTiff(threePages(), "CCITT T.6", "LZW", "ZLib"));
		String combined = dir.resolve("combined.tif").toString();
		// Combining a file with itself must still leave the first page's EXIF and GPS
		// sub-directories readable.
		TiffDocument.combine(combined, source, source);
		TiffFile file = new TiffFile();
		file.read(in(Files.readAllBytes(Path.of(combined))));
		ExifCollection exif = file.getImages().get(0).getExifTags();
		assertEquals("1/250", ((URat) exif.lookupTag(new ExifTagID(ExifTIFFTagSet.TAG_EXPOSURE_TIME), ExifTagIfd.EXIF).getData()).toRational().toString());
		byte[] date = ((UByteArray) exif.lookupTag(new ExifTagID(ExifTIFFTagSet.TAG_DATE_TIME_ORIGINAL), ExifTagIfd.EXIF).getData()).toByteArray();
		assertEquals("2024:05:06 07:08:09\0", new String(date, "US-ASCII"));
		URatArray latitude = (URatArray) exif.lookupTag(new ExifTagID(ExifGPSTagSet.TAG_GPS_LATITUDE), ExifTagIfd.GPS).getData();
		assertEquals("15/2", latitude.getAt(2).toRational().toString());
	}

	@Test
	void truncatedFileGetsTheCodecsOwnError() throws IOException {
		byte[] tiff = imageIoTiff(threePages(), "CCITT T.6", "LZW", "ZLib");
		// Six bytes cut the 8-byte header partway through the first directory offset.
		assertThrows(CodecException.class, () -> TiffFile.getPageCount(in(Arrays.copyOf(tiff, 6))));
		String truncated = file("truncated.tif", Arrays.copyOf(tiff, tiff.length / 2));
		TiffFile file = new TiffFile();
		// TiffFile.read does not throw on the half file, while save does.
		file.read(in(Files.readAllBytes(Path.of(truncated))));
		assertThrows(CodecException.class, () -> file.save(new MemoryCacheImageOutputStream(new ByteArrayOutputStream())));
		// Opening the document and decoding page 2 both surface the damage as ImageReadException.
		assertThrows(ImageReadException.class, () -> new TiffDocument(truncated));
		assertThrows(ImageReadException.class, () -> new AtalaImage(truncated, 2));
	}
}
