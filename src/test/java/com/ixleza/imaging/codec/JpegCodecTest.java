/*
 * Tests JpegDecoder and JpegEncoder against the JDK's ImageIO JPEG plugin. For decoding, ImageIO
 * writes the reference files: a smooth pattern with a chosen JFIF density, the same with
 * ICC_PROFILE segments spliced in, or a raw CMYK raster. JpegDecoder reads each file, and its
 * pixels are compared with ImageIO's own decoding within a tolerance, since two JPEG decoders can
 * round differently. For encoding, images saved with JpegEncoder are read back by ImageIO and
 * compared with the source. In each flow, bytes are built in memory, wrapped by in() as an
 * ImageInputStream, and the result is inspected through rows().
 */
package com.ixleza.imaging.codec;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.ResolutionUnit;
import com.ixleza.imaging.memory.PixelAccessor;
import com.ixleza.licensing.TestLicense;

import java.awt.color.ColorSpace;
import java.awt.color.ICC_Profile;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class JpegCodecTest {
	@BeforeAll
	static void licence() {
		TestLicense.grant();
	}

	/** A smooth pattern, so that JPEG keeps it close. */
	static BufferedImage pattern(int type) {
		// Every value stays in range: red x * 6 reaches 216, green y * 10 reaches 200, and blue
		// 200 - 2x - 3y falls to 200 - 72 - 60 = 68.
		BufferedImage image = new BufferedImage(37, 21, type);
		for (int y = 0; y < 21; y++)
			for (int x = 0; x < 37; x++)
				image.setRGB(x, y, (x * 6 << 16) | (y * 10 << 8) | 200 - x * 2 - y * 3);
		return image;
	}

	/** Writes a JPEG with ImageIO, giving it a JFIF density of 150 x 200 dots an inch. */
	static byte[] jpeg(BufferedImage image) throws IOException {
		ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
		IIOMetadata metadata = writer.getDefaultImageMetadata(new ImageTypeSpecifier(image), null);
		// The JFIF density is set through the plugin's native metadata tree, and the edited tree
		// takes effect only once setFromTree stores it back.
		IIOMetadataNode tree = (IIOMetadataNode) metadata.getAsTree("javax_imageio_jpeg_image_1.0");
		IIOMetadataNode jfif = (IIOMetadataNode) tree.getElementsByTagName("app0JFIF").item(0);
		// In JFIF, a resUnits of 1 means the densities are dots per inch.
		jfif.setAttribute("resUnits", "1");
		jfif.setAttribute("Xdensity", "150");
		jfif.setAttribute("Ydensity", "200");
		metadata.setFromTree("javax_imageio_jpeg_image_1.0", tree);
		return write(writer, new IIOImage(image, null, metadata));
	}

	static byte[] write(ImageWriter writer, IIOImage image) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		MemoryCacheImageOutputStream stream = new MemoryCacheImageOutputStream(out);
		writer.setOutput(stream);
		writer.write(null, image, null);
		// Closing the cache stream flushes it into out, which must happen before out.toByteArray
		// is read.
		stream.close();
		writer.dispose();
		return out.toByteArray();
	}

	/** Puts the profile, split into count APP2 ICC_PROFILE segments, after the JFIF APP0 segment. */
	static byte[] withIccProfile(byte[] file, byte[] profile, int count) throws IOException {
		// Bytes 0-1 are the SOI marker and bytes 2-3 the APP0 marker; bytes 4-5 hold APP0's
		// big-endian length, which counts the length bytes themselves, so a 16-byte JFIF segment
		// gives at = 20.
		int at = 4 + ((file[4] & 0xFF) << 8 | (file[5] & 0xFF));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(file, 0, at);
		for (int i = 0; i < count; i++) {
			// The profile is cut into nearly equal parts; a 10-byte profile in 3 parts gives bytes
			// 0-3, 3-6 and 6-10.
			int from = profile.length * i / count, to = profile.length * (i + 1) / count;
			// A segment's length counts 2 length bytes, the 12 bytes of "ICC_PROFILE\0" and 2
			// sequence bytes, so a single segment can carry at most 65535 - 16 = 65519 profile
			// bytes.
			int length = 2 + 14 + to - from;
			out.write(new byte[] { (byte) 0xFF, (byte) 0xE2, (byte) (length >> 8), (byte) length });
			out.write("ICC_PROFILE\0".getBytes("US-ASCII"));
			// This pair is the 1-based sequence number followed by the total count of segments.
			out.write(new byte[] { (byte) (i + 1), (byte) count });
			out.write(profile, from, to - from);
		}
		out.write(file, at, file.length - at);
		return out.toByteArray();
	}

	static ImageInputStream in(byte[] bytes) {
		return new MemoryCacheImageInputStream(new ByteArrayInputStream(bytes));
	}

	/** The image's pixel bytes, row by row, without the row padding. */
	static byte[][] rows(AtalaImage image) {
		byte[][] rows = new byte[image.getHeight()][image.getRowStride()];
		PixelAccessor accessor = image.getPixelMemory().acquirePixelAccessor();
		for (int y = 0; y < rows.length; y++)
			accessor.getReadOnlyScanline(y, rows[y]);
		accessor.dispose();
		return rows;
	}

	static void assertClose(int expected, int actual, int tolerance, String where) {
		assertTrue(Math.abs(expected - actual) <= tolerance, where + ": expected " + expected + " got " + actual);
	}

	/** Each pixel of the image is within tolerance of the ImageIO image, channel by channel. */
	static void assertCloseRgb(BufferedImage expected, AtalaImage actual, int tolerance) {
		assertEquals(expected.getWidth(), actual.getWidth());
		assertEquals(expected.getHeight(), actual.getHeight());
		// Gray images are compared with the raster sample directly, because getRGB would pass the
		// value through the colour model.
		boolean gray = actual.getPixelFormat() == PixelFormat.PIXEL_8BPP_GRAYSCALE;
		byte[][] rows = rows(actual);
		for (int y = 0; y < expected.getHeight(); y++)
			for (int x = 0; x < expected.getWidth(); x++)
				for (int c = 0; c < (gray ? 1 : 3); c++) {
					// getRGB packs the pixel as ARGB, so shifting by 8 * c gives blue, green and
					// red for c = 0, 1 and 2, which matches the BGR byte order.
					int want = gray ? expected.getRaster().getSample(x, y, 0) : expected.getRGB(x, y) >> 8 * c & 0xFF;
					// 24-bit pixels are blue, green, red
					assertClose(want, rows[y][gray ? x : x * 3 + c] & 0xFF, tolerance, "pixel " + x + "," + y + " channel " + c);
				}
	}

	@Test
	void decodesGrayRgbAndCmykJpegFiles() throws IOException {
		for (int type : new int[] { BufferedImage.TYPE_BYTE_GRAY, BufferedImage.TYPE_3BYTE_BGR }) {
			byte[] file = jpeg(pattern(type));
			// The registry must recognize the stream as JPEG from its contents.
			assertTrue(RegisteredDecoders.getDecoder(in(file)) instanceof JpegDecoder);
			AtalaImage image = new JpegDecoder().read(in(file), null);
			assertEquals(type == BufferedImage.TYPE_BYTE_GRAY ? PixelFormat.PIXEL_8BPP_GRAYSCALE : PixelFormat.PIXEL_24BPP_BGR,
					image.getPixelFormat());
			assertCloseRgb(ImageIO.read(new ByteArrayInputStream(file)), image, 2);
			// These densities are the ones jpeg() writes into the JFIF segment.
			assertEquals(150, image.getResolution().getX(), 0.001);
			assertEquals(200, image.getResolution().getY(), 0.001);
			assertEquals(ResolutionUnit.DOTS_PER_INCH, image.getResolution().getUnits());
			// A file with no ICC_PROFILE segment must give a null colour profile.
			assertEquals(null, image.getColorProfile());
		}

		// the ICC profile of an APP2 marker, or of two that each hold a part of a profile of over 65,519 bytes
		byte[] linear = ICC_Profile.getInstance(ColorSpace.CS_LINEAR_RGB).getData();
		ICC_Profile large = ICC_Profile.getInstance(linear);
		byte[] copyright = new byte[70000]; // a text tag: its type, four zero bytes, the text, a zero
		System.arraycopy("text".getBytes("US-ASCII"), 0, copyright, 0, 4);
		Arrays.fill(copyright, 8, copyright.length - 1, (byte) 'c');
		large.setData(ICC_Profile.icSigCopyrightTag, copyright);
		// Count 1 uses the small linear profile; count 2 uses the enlarged one, which is too long
		// for a single segment.
		for (int count = 1; count <= 2; count++) {
			byte[] profile = count == 1 ? linear : large.getData();
			AtalaImage withProfile = new JpegDecoder().read(in(withIccProfile(jpeg(pattern(BufferedImage.TYPE_3BYTE_BGR)), profile, count)), null);
			// The decoder must join the segments in sequence order and return the profile byte for
			// byte.
			assertArrayEquals(profile, withProfile.getColorProfile().getProfileBytes());
		}

		// CMYK, as a raster that the JDK writes without colour conversion; the image holds K, Y, M, C
		WritableRaster cmyk = Raster.createInterleavedRaster(DataBuffer.TYPE_BYTE, 19, 11, 4, null);
		for (int y = 0; y < 11; y++)
			for (int x = 0; x < 19; x++)
				cmyk.setPixel(x, y, new int[] { x * 10, y * 20, 100, 255 - x * 5 });
		byte[] file = write(ImageIO.getImageWritersByFormatName("jpeg").next(), new IIOImage(cmyk, null, null));
		AtalaImage image = new JpegDecoder().read(in(file), null);
		assertEquals(PixelFormat.PIXEL_32BPP_CMYK, image.getPixelFormat());
		ImageReader reader = ImageIO.getImageReadersByFormatName("jpeg").next();
		reader.setInput(in(file));
		// readRaster returns the stored samples without colour conversion, and these serve as the
		// reference.
		Raster expected = reader.readRaster(0, null);
		byte[][] rows = rows(image);
		assertEquals(19, image.getWidth());
		assertEquals(11, image.getHeight());
		for (int y = 0; y < 11; y++)
			for (int x = 0; x < 19; x++)
				for (int c = 0; c < 4; c++)
					assertClose(expected.getSample(x, y, c), rows[y][x * 4 + 3 - c] & 0xFF, 2, "cmyk " + x + "," + y + " channel " + c);
	}

	@Test
	void savedJpegReadsBackInImageIO() throws IOException {
		for (int type : new int[] { BufferedImage.TYPE_BYTE_GRAY, BufferedImage.TYPE_3BYTE_BGR }) {
			AtalaImage image = AtalaImage.fromBufferedImage(pattern(type));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			MemoryCacheImageOutputStream stream = new MemoryCacheImageOutputStream(out);
			image.save(stream, new JpegEncoder(), null);
			stream.close();
			// A tolerance of 12 allows for the loss from encoding, as ImageIO's decoding is
			// compared with the unchanged source.
			assertCloseRgb(ImageIO.read(new ByteArrayInputStream(out.toByteArray())), image, 12);
		}
	}

	@Test
	void savedJpegKeepsItsResolution() throws IOException {
		AtalaImage image = AtalaImage.fromBufferedImage(pattern(BufferedImage.TYPE_3BYTE_BGR));
		image.setResolution(new Dpi(300, 300, ResolutionUnit.DOTS_PER_INCH));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		MemoryCacheImageOutputStream stream = new MemoryCacheImageOutputStream(out);
		image.save(stream, new JpegEncoder(), null);
		stream.close();
		AtalaImage back = new JpegDecoder().read(in(out.toByteArray()), null);
		// The resolution must survive being written and read back, compared as whole Dpi values.
		assertEquals(new Dpi(300, 300, ResolutionUnit.DOTS_PER_INCH), back.getResolution());
	}

	@Test
	void emptyOrGarbledStreamGetsTheCodecsError() throws IOException {
		List<String> reported = new ArrayList<String>();
		// An SOI marker followed by bytes that do not form a valid segment.
		byte[] garbled = { (byte) 0xFF, (byte) 0xD8, 1, 2, 3, 4, 5, 6 };
		assertThrows(IOException.class, () -> new JpegDecoder().read(in(new byte[0]), null));
		// The listener receives each error's description, and the read must still throw.
		assertThrows(IOException.class, () -> new JpegDecoder(e -> reported.add(e.getDescription())).read(in(garbled), null));
		assertFalse(reported.isEmpty());

		// the decoder that failed reads the next file's header and leaves that stream where it began
		JpegDecoder decoder = new JpegDecoder();
		assertThrows(IOException.class, () -> decoder.read(in(garbled), null));
		ImageInputStream good = in(jpeg(pattern(BufferedImage.TYPE_BYTE_GRAY)));
		// The width 37 comes from pattern().
		assertEquals(37, decoder.getImageInfo(good).getSize().width);
		// getImageInfo must leave the stream at the position where it started.
		assertEquals(0, good.getStreamPosition());
	}
}
