/*
 * Round-trips images through PngEncoder and reads them back with ImageIO, comparing every pixel's
 * getRGB value; a chunk walker checks the signature, the chunk order and each chunk's CRC.
 * Uncompressed output must keep the source pixels exactly for many BufferedImage layouts,
 * including a palette with transparency, while the compressed setting must give a palette image
 * that is exact for few colours and close, and smaller, for many. A last test covers the error
 * path of BitWriter.
 */
package com.fenrevia.image.png;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenrevia.image.BitWriter;

import java.awt.image.BufferedImage;
import java.awt.image.DirectColorModel;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

class PngEncoderTest {
	/**
	 * Each channel follows its own formula, alpha (x*8+y)%256, red x*255/width, green
	 * y*255/height, blue (x+y)*4%256, so a swapped or dropped channel shows up as a mismatch;
	 * types without alpha or with fewer bits keep their reduced form, and the comparisons read
	 * that stored form back with getRGB.
	 */
	static BufferedImage gradient(int type, int width, int height) {
		BufferedImage image = new BufferedImage(width, height, type);
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++)
				image.setRGB(x, y, (x * 8 + y) % 256 << 24 | x * 255 / width << 16 | y * 255 / height << 8 | (x + y) * 4 % 256);
		return image;
	}

	static byte[] encode(BufferedImage image, boolean compressed) throws IOException {
		PngEncoder encoder = new PngEncoder();
		encoder.setCompressed(compressed);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		encoder.write(image, out);
		return out.toByteArray();
	}

	static BufferedImage decode(byte[] png) throws IOException {
		return ImageIO.read(new ByteArrayInputStream(png));
	}

	static void assertSamePixels(BufferedImage expected, BufferedImage actual) {
		assertEquals(expected.getWidth(), actual.getWidth());
		assertEquals(expected.getHeight(), actual.getHeight());
		for (int y = 0; y < expected.getHeight(); y++)
			for (int x = 0; x < expected.getWidth(); x++)
				assertEquals(expected.getRGB(x, y), actual.getRGB(x, y), "pixel " + x + "," + y);
	}

	// chunk types in file order, checking each chunk's CRC
	static List<String> chunks(byte[] png) {
		// The CRC covers the 4 type bytes and the data but not the length, hence the update from
		// the type's position over length + 4 bytes; the long from getValue is cast to int to
		// match the signed value getInt reads.
		ByteBuffer buffer = ByteBuffer.wrap(png);
		byte[] signature = new byte[8];
		buffer.get(signature);
		// ISO-8859-1 maps each byte to one char, so the leading 0x89 byte survives the string
		// comparison.
		assertEquals("\u0089PNG\r\n\u001a\n", new String(signature, StandardCharsets.ISO_8859_1));
		List<String> types = new ArrayList<>();
		while (buffer.hasRemaining()) {
			int length = buffer.getInt();
			CRC32 crc = new CRC32();
			crc.update(png, buffer.position(), length + 4);
			types.add(new String(png, buffer.position(), 4, StandardCharsets.US_ASCII));
			buffer.position(buffer.position() + length + 4);
			assertEquals((int) crc.getValue(), buffer.getInt(), "CRC of " + types.get(types.size() - 1));
		}
		return types;
	}

	@Test
	void writesArgbImageThatImageIoReadsBack() throws IOException {
		BufferedImage image = gradient(BufferedImage.TYPE_INT_ARGB, 37, 21);
		byte[] png = encode(image, false);
		// Uncompressed ARGB output must be exactly a header, one data chunk and an end chunk.
		assertEquals(List.of("IHDR", "IDAT", "IEND"), chunks(png));
		BufferedImage read = decode(png);
		assertTrue(read.getColorModel().hasAlpha());
		assertSamePixels(image, read);
	}

	@Test
	void writesOtherImageTypes() throws IOException {
		int[] types = { BufferedImage.TYPE_INT_RGB, BufferedImage.TYPE_INT_BGR, BufferedImage.TYPE_3BYTE_BGR,
				BufferedImage.TYPE_4BYTE_ABGR, BufferedImage.TYPE_BYTE_GRAY, BufferedImage.TYPE_USHORT_GRAY,
				BufferedImage.TYPE_BYTE_BINARY, BufferedImage.TYPE_INT_ARGB_PRE, BufferedImage.TYPE_4BYTE_ABGR_PRE,
				BufferedImage.TYPE_USHORT_565_RGB, BufferedImage.TYPE_USHORT_555_RGB };
		for (int type : types) {
			BufferedImage image = gradient(type, 16, 9);
			assertSamePixels(image, decode(encode(image, false)));
		}
		// packed in an int with its own masks, no alpha
		DirectColorModel model = new DirectColorModel(24, 0xFF00, 0xFF0000, 0xFF);
		// The masks put red in the middle byte and green in the top byte, so the encoder cannot
		// assume the usual RGB packing of the int; drawImage converts the gradient into this
		// layout.
		BufferedImage custom = new BufferedImage(model, model.createCompatibleWritableRaster(16, 9), false, null);
		custom.getGraphics().drawImage(gradient(BufferedImage.TYPE_INT_RGB, 16, 9), 0, 0, null);
		assertSamePixels(custom, decode(encode(custom, false)));
	}

	@Test
	void writesPaletteImageWithTransparency() throws IOException {
		byte[] r = { 0, (byte) 255, 0, 0 }, g = { 0, 0, (byte) 255, 0 }, b = { 0, 0, 0, (byte) 255 };
		byte[] a = { 0, (byte) 255, (byte) 128, (byte) 255 };
		BufferedImage image = new BufferedImage(10, 6, BufferedImage.TYPE_BYTE_INDEXED, new IndexColorModel(8, 4, r, g, b, a));
		for (int y = 0; y < 6; y++)
			for (int x = 0; x < 10; x++)
				image.getRaster().setSample(x, y, 0, (x + y) % 4);
		// Indices (x+y)%4 use all four entries, the fully and the half transparent ones included,
		// so alpha must travel in tRNS, which the expected order places after PLTE and before
		// IDAT.
		byte[] png = encode(image, false);
		assertEquals(List.of("IHDR", "PLTE", "tRNS", "IDAT", "IEND"), chunks(png));
		assertSamePixels(image, decode(png));
	}

	@Test
	void compressedImageWithFewColoursKeepsItsPixels() throws IOException {
		BufferedImage image = new BufferedImage(20, 20, BufferedImage.TYPE_INT_ARGB);
		for (int y = 0; y < 20; y++)
			for (int x = 0; x < 20; x++)
				image.setRGB(x, y, (x / 5 * 60) << 24 | (y / 5 * 80) << 8 | 0x300000);
		// x/5 and y/5 run from 0 to 3, giving alpha 0, 60, 120, 180 and green 0, 80, 160, 240 with
		// red fixed at 0x30: 16 colours, well within a palette, so compression must be lossless
		// here.
		byte[] png = encode(image, true);
		assertEquals(List.of("IHDR", "PLTE", "tRNS", "IDAT", "IEND"), chunks(png));
		BufferedImage read = decode(png);
		assertTrue(read.getColorModel() instanceof IndexColorModel);
		assertSamePixels(image, read);
	}

	@Test
	void compressedImageWithManyColoursIsQuantizedClosely() throws IOException {
		for (int type : new int[] { BufferedImage.TYPE_INT_RGB, BufferedImage.TYPE_INT_ARGB }) {
			BufferedImage image = new BufferedImage(64, 48, type);
			for (int y = 0; y < 48; y++)
				for (int x = 0; x < 64; x++)
					image.setRGB(x, y, 255 - x * 2 << 24 | x * 4 << 16 | y * 5 << 8 | x + y * 2);
			// Red 4x differs for each of the 64 columns and green 5y for each of the 48 rows, so
			// the image holds 3072 colours, more than 256, and the palette has to approximate; for
			// TYPE_INT_RGB alpha reads back as 255 on both sides.
			byte[] png = encode(image, true);
			BufferedImage read = decode(png);
			assertTrue(read.getColorModel() instanceof IndexColorModel);
			assertTrue(((IndexColorModel) read.getColorModel()).getMapSize() <= 256);
			long total = 0;
			for (int y = 0; y < 48; y++)
				for (int x = 0; x < 64; x++) {
					int expected = image.getRGB(x, y), actual = read.getRGB(x, y);
					for (int shift = 0; shift < 32; shift += 8) {
						int difference = Math.abs((expected >>> shift & 255) - (actual >>> shift & 255));
						assertTrue(difference <= 40, "pixel " + x + "," + y);
						total += difference;
					}
				}
			// Every channel, alpha included, may be off by at most 40, and the mean over all
			// 64*48*4 = 12288 channel samples must stay under 4.
			assertTrue(total / (64 * 48 * 4.0) < 4, "mean difference " + total / (64 * 48 * 4.0));
			assertTrue(png.length < encode(image, false).length);
		}
	}

	@Test
	void bitWriterReportsAFailedWrite() {
		BitWriter writer = new BitWriter(new OutputStream() {
			@Override
			public void write(int b) throws IOException {
				throw new IOException("disk full");
			}
		});
		// The stream fails on every write, so the test passes only if eight bits reach the stream
		// within writeBits and the IOException comes out wrapped as UncheckedIOException.
		assertThrows(UncheckedIOException.class, () -> writer.writeBits(0xff, 8));
	}
}
