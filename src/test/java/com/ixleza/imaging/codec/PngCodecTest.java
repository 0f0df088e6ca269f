/*
 * Tests PngDecoder and PngEncoder against ImageIO's PNG plugin on 37 x 11 images. Each image is
 * filled with patterns that reach across every sample's full range. assertSamePixels requires
 * exact samples and palette colours, with sample() turning the library's byte layouts back into
 * PNG sample order. refiltered() rewrites unfiltered files so their rows use all five PNG filters
 * and their data is split over two IDAT chunks, which are then read through the AtalaImage(String)
 * constructor. Further tests cover a tRNS colour key, round trips through the encoder, and the
 * exception types thrown for empty or damaged input.
 */
package com.ixleza.imaging.codec;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.memory.PixelAccessor;
import com.ixleza.licensing.TestLicense;

import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.IndexColorModel;
import java.awt.image.WritableRaster;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import javax.imageio.ImageIO;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PngCodecTest {
	@BeforeAll
	static void licence() {
		TestLicense.grant();
	}

	static final int W = 37, H = 11;

	static IndexColorModel colors(int bits) {
		// Red rises evenly from 0 to 255, since the divisor n - 1 maps the last index to 255; the
		// green and blue values wrap through the byte cast.
		int n = 1 << bits;
		byte[] r = new byte[n], g = new byte[n], b = new byte[n];
		for (int i = 0; i < n; i++) {
			r[i] = (byte) (i * 255 / (n - 1));
			g[i] = (byte) (255 - i * 97);
			b[i] = (byte) (i * 41 + 60);
		}
		return new IndexColorModel(bits, n, r, g, b);
	}

	/**
	 * Sixteen-bit unsigned samples in sRGB with no alpha, which gives a 48-bit PNG.
	 */
	static BufferedImage rgb16() {
		ComponentColorModel cm = new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_sRGB), false, false,
				Transparency.OPAQUE, DataBuffer.TYPE_USHORT);
		return new BufferedImage(cm, cm.createCompatibleWritableRaster(W, H), false, null);
	}

	// fills every sample with a pattern that covers its whole range
	static BufferedImage filled(BufferedImage image) {
		WritableRaster raster = image.getRaster();
		for (int y = 0; y < H; y++)
			for (int x = 0; x < W; x++)
				for (int b = 0; b < raster.getNumBands(); b++) {
					int bits = raster.getSampleModel().getSampleSize(b);
					// The mask keeps each sample within its bit depth: 0 or 1 at 1 bit, and up to
					// 65535 at 16 bits.
					raster.setSample(x, y, b, (x * 7919 + y * 3571 + b * 977 + x * y * 131) & ((1 << bits) - 1));
				}
		return image;
	}

	static int u16(byte[] row, int i) {
		// The library stores 16-bit samples low byte first.
		return (row[i] & 255) | (row[i + 1] & 255) << 8;
	}

	// the samples of a pixel in PNG order (index, gray[, alpha] or red, green, blue[, alpha])
	static int[] sample(PixelFormat format, byte[] row, int x) {
		switch (format) {
		case PIXEL_1BPP_INDEXED:
			// In 1-bit rows the first pixel is in the top bit; in 4-bit rows it is in the high
			// nibble.
			return new int[] { (row[x / 8] >> (7 - x % 8)) & 1 };
		case PIXEL_4BPP_INDEXED:
			return new int[] { (row[x / 2] >> (x % 2 == 0 ? 4 : 0)) & 15 };
		case PIXEL_8BPP_INDEXED:
		case PIXEL_8BPP_GRAYSCALE:
			return new int[] { row[x] & 255 };
		case PIXEL_16BPP_GRAYSCALE:
			return new int[] { u16(row, 2 * x) };
		case PIXEL_16BPP_GRAYSCALE_ALPHA:
			return new int[] { row[2 * x] & 255, row[2 * x + 1] & 255 };
		case PIXEL_24BPP_BGR:
			// The BGR byte order is reversed into PNG's red, green, blue.
			return new int[] { row[3 * x + 2] & 255, row[3 * x + 1] & 255, row[3 * x] & 255 };
		case PIXEL_32BPP_BGRA:
			return new int[] { row[4 * x + 2] & 255, row[4 * x + 1] & 255, row[4 * x] & 255, row[4 * x + 3] & 255 };
		case PIXEL_48BPP_BGR:
			// With six bytes per pixel, red starts at byte 6x + 4.
			return new int[] { u16(row, 6 * x + 4), u16(row, 6 * x + 2), u16(row, 6 * x) };
		case PIXEL_64BPP_BGRA:
			return new int[] { u16(row, 8 * x + 4), u16(row, 8 * x + 2), u16(row, 8 * x), u16(row, 8 * x + 6) };
		default:
			throw new IllegalArgumentException(format.toString());
		}
	}

	static void assertSamePixels(BufferedImage expected, AtalaImage actual) {
		assertEquals(expected.getWidth(), actual.getWidth());
		assertEquals(expected.getHeight(), actual.getHeight());
		PixelAccessor pa = actual.getPixelMemory().acquirePixelAccessor();
		try {
			// One row buffer is reused for every scanline, and the finally block disposes the
			// accessor even when an assertion fails.
			byte[] row = new byte[pa.getRowStride()];
			for (int y = 0; y < expected.getHeight(); y++) {
				pa.getReadOnlyScanline(y, row);
				for (int x = 0; x < expected.getWidth(); x++)
					assertArrayEquals(expected.getRaster().getPixel(x, y, (int[]) null),
							sample(actual.getPixelFormat(), row, x), actual.getPixelFormat() + " pixel " + x + "," + y);
			}
		} finally {
			pa.dispose();
		}
		if (expected.getColorModel() instanceof IndexColorModel) {
			IndexColorModel icm = (IndexColorModel) expected.getColorModel();
			for (int i = 0; i < icm.getMapSize(); i++) {
				Color c = actual.getPalette().getEntry(i);
				// Only the lower 24 bits, red, green and blue, are compared, so any alpha in the
				// palette is ignored.
				assertEquals(icm.getRGB(i) & 0xffffff, c.getR() << 16 | c.getG() << 8 | c.getB(), "palette " + i);
			}
		}
	}

	static ImageInputStream in(byte[] bytes) {
		return new MemoryCacheImageInputStream(new ByteArrayInputStream(bytes));
	}

	static byte[] png(BufferedImage image) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		assertTrue(ImageIO.write(image, "png", out));
		return out.toByteArray();
	}

	/**
	 * A PNG chunk is its big-endian length, its type, its data, then a CRC-32 computed over the
	 * type and data but not the length.
	 */
	static void writeChunk(DataOutputStream out, String name, byte[] data, int off, int len) throws IOException {
		byte[] type = name.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(type);
		crc.update(data, off, len);
		out.writeInt(len);
		out.write(type);
		out.write(data, off, len);
		out.writeInt((int) crc.getValue());
	}

	static int paeth(int a, int b, int c) {
		// The Paeth predictor picks the neighbour nearest to a + b - c, preferring a, then b, on
		// ties; a 10, b 20, c 15 gives p 15, so c wins with distance 0.
		int p = a + b - c, pa = Math.abs(p - a), pb = Math.abs(p - b), pc = Math.abs(p - c);
		return pa <= pb && pa <= pc ? a : pb <= pc ? b : c;
	}

	// ImageIO filters the rows of some images (here the palette ones) and leaves the others unfiltered:
	// those come back with their rows filtered by the five filter types in turn, their image data split
	// into two IDAT chunks
	static byte[] refiltered(byte[] png) throws IOException {
		// The stream starts past the 8-byte signature, which is copied out unchanged.
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(png, 8, png.length - 8));
		ByteArrayOutputStream file = new ByteArrayOutputStream(), idat = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(file);
		out.write(png, 0, 8);
		int width = 0, height = 0, bits = 0;
		while (true) {
			// Each chunk is read as its length, type, data and CRC; the CRC is discarded because
			// writeChunk computes a new one.
			byte[] data = new byte[in.readInt()], type = new byte[4];
			in.readFully(type);
			in.readFully(data);
			in.readInt();
			String name = new String(type, StandardCharsets.US_ASCII);
			if (name.equals("IEND"))
				break;
			// IDAT data is collected for re-encoding, every other chunk is copied, and IEND ends
			// the loop so that a new one can be written last.
			if (name.equals("IDAT"))
				idat.write(data);
			else
				writeChunk(out, name, data, 0, data.length);
			if (name.equals("IHDR")) {
				width = ByteBuffer.wrap(data).getInt();
				height = ByteBuffer.wrap(data).getInt(4);
				// Bits per pixel are the bit depth times the channel count for the colour type (0
				// gray 1, 2 RGB 3, 3 palette 1, 4 gray with alpha 2, 6 RGBA 4); for example 16-bit
				// RGB gives 48.
				bits = data[8] * new int[] { 1, 0, 3, 1, 2, 0, 4 }[data[9]];
			}
		}
		// Filters look back a whole pixel but at least one byte; at 4 bits, 37 pixels make a
		// stride of (148 + 7) / 8 = 19 bytes.
		int bpp = Math.max(1, bits / 8), stride = (width * bits + 7) / 8;
		byte[] raw = new InflaterInputStream(new ByteArrayInputStream(idat.toByteArray())).readAllBytes();
		ByteArrayOutputStream rows = new ByteArrayOutputStream();
		DeflaterOutputStream deflate = new DeflaterOutputStream(rows);
		for (int y = 0; y < height; y++) {
			// Each raw row starts with its filter byte, and the predictions below treat the stored
			// bytes as the pixel values, which holds only for filter 0, so any other filter leaves
			// the file as it was.
			if (raw[y * (stride + 1)] != 0)
				return png;
			// Rows take the filter types None, Sub, Up, Average and Paeth in turn by y % 5.
			deflate.write(y % 5);
			for (int i = 0; i < stride; i++) {
				int p = y * (stride + 1) + 1 + i;
				// Here a is the byte one pixel to the left, b the byte above, and c the byte above
				// and to the left, each counted as 0 outside the image; subtracting stride + 1
				// skips back one row including its filter byte.
				int a = i >= bpp ? raw[p - bpp] & 255 : 0;
				int b = y > 0 ? raw[p - stride - 1] & 255 : 0;
				int c = i >= bpp && y > 0 ? raw[p - stride - 1 - bpp] & 255 : 0;
				int[] predictions = { 0, a, b, (a + b) / 2, paeth(a, b, c) };
				// write(int) keeps only the low 8 bits, so the difference is taken modulo 256, as
				// PNG filtering requires.
				deflate.write(raw[p] - predictions[y % 5]);
			}
		}
		deflate.finish();
		byte[] data = rows.toByteArray();
		// The compressed data is split into two halves, so the decoder has to join IDAT chunks.
		writeChunk(out, "IDAT", data, 0, data.length / 2);
		writeChunk(out, "IDAT", data, data.length / 2, data.length - data.length / 2);
		writeChunk(out, "IEND", data, 0, 0);
		return file.toByteArray();
	}

	@Test
	void decodesPngFilesMadeByImageIO(@TempDir Path dir) throws IOException {
		// Each case pairs an ImageIO image type with the pixel format the decoder should produce.
		Object[][] cases = {
				{ new BufferedImage(W, H, BufferedImage.TYPE_BYTE_GRAY), PixelFormat.PIXEL_8BPP_GRAYSCALE },
				{ new BufferedImage(W, H, BufferedImage.TYPE_BYTE_BINARY, colors(1)), PixelFormat.PIXEL_1BPP_INDEXED },
				{ new BufferedImage(W, H, BufferedImage.TYPE_BYTE_BINARY, colors(4)), PixelFormat.PIXEL_4BPP_INDEXED },
				{ new BufferedImage(W, H, BufferedImage.TYPE_BYTE_INDEXED, colors(8)), PixelFormat.PIXEL_8BPP_INDEXED },
				{ new BufferedImage(W, H, BufferedImage.TYPE_3BYTE_BGR), PixelFormat.PIXEL_24BPP_BGR },
				{ new BufferedImage(W, H, BufferedImage.TYPE_4BYTE_ABGR), PixelFormat.PIXEL_32BPP_BGRA },
				{ new BufferedImage(W, H, BufferedImage.TYPE_USHORT_GRAY), PixelFormat.PIXEL_16BPP_GRAYSCALE },
				{ rgb16(), PixelFormat.PIXEL_48BPP_BGR } };
		for (Object[] c : cases) {
			byte[] file = png(filled((BufferedImage) c[0]));
			// The expected samples are taken from ImageIO reading the file back, not from the
			// BufferedImage that was written.
			BufferedImage expected = ImageIO.read(new ByteArrayInputStream(file));
			AtalaImage image = new PngDecoder().read(in(file), null);
			assertEquals(c[1], image.getPixelFormat());
			assertSamePixels(expected, image);

			Path path = dir.resolve("image.png");
			Files.write(path, refiltered(file));
			assertSamePixels(expected, new AtalaImage(path.toString()));
		}

		// a colour key of components over 127 makes its pixels transparent
		BufferedImage keyed = new BufferedImage(2, 1, BufferedImage.TYPE_3BYTE_BGR);
		keyed.setRGB(0, 0, 0xC89682);
		keyed.setRGB(1, 0, 0x102030);
		byte[] plain = png(keyed);
		ByteArrayOutputStream file = new ByteArrayOutputStream();
		// The signature takes 8 bytes and IHDR 25 (length 4, type 4, data 13, CRC 4), which gives
		// 33.
		file.write(plain, 0, 33); // the signature and IHDR
		// An RGB tRNS chunk holds three big-endian 16-bit values, here 200, 150 and 130; they
		// equal pixel 0's red 0xC8, green 0x96 and blue 0x82.
		writeChunk(new DataOutputStream(file), "tRNS", new byte[] { 0, (byte) 200, 0, (byte) 150, 0, (byte) 130 }, 0, 6);
		file.write(plain, 33, plain.length - 33);
		PngDecoder decoder = new PngDecoder();
		// With this option, the key adds an alpha channel, so the result becomes 32-bit BGRA.
		decoder.setSetAlphaFromTransparentColor(true);
		AtalaImage image = decoder.read(in(file.toByteArray()), null);
		assertEquals(PixelFormat.PIXEL_32BPP_BGRA, image.getPixelFormat());
		BufferedImage expected = new BufferedImage(2, 1, BufferedImage.TYPE_4BYTE_ABGR);
		// The keyed pixel must get alpha 0, and the other pixel alpha 255.
		expected.setRGB(0, 0, 0x00C89682);
		expected.setRGB(1, 0, 0xFF102030);
		assertSamePixels(expected, image);
	}

	@Test
	void savedPngReadsBackInImageIO() throws IOException {
		for (PixelFormat format : new PngEncoder().getSupportedPixelFormats()) {
			AtalaImage image = new AtalaImage(W, H, format);
			PixelAccessor pa = image.getPixelMemory().acquirePixelAccessor();
			for (int y = 0; y < H; y++) {
				byte[] row = pa.acquireScanline(y);
				for (int i = 0; i < row.length; i++)
					row[i] = (byte) (i * 31 + y * 17 + i * y);
			}
			pa.dispose();
			// Indexed formats get a known palette, which assertSamePixels then checks entry by
			// entry.
			if (image.getPalette() != null)
				for (int i = 0; i < image.getPalette().getColors(); i++)
					image.getPalette().setEntry(i, new Color(i * 7, 255 - i, i * 3));

			ByteArrayOutputStream out = new ByteArrayOutputStream();
			MemoryCacheImageOutputStream stream = new MemoryCacheImageOutputStream(out);
			new PngEncoder().save(stream, image, null);
			stream.close();
			BufferedImage read = ImageIO.read(new ByteArrayInputStream(out.toByteArray()));
			// The image ImageIO decodes is used as the expected one, and the original must match
			// it sample for sample.
			assertSamePixels(read, image);
		}
	}

	@Test
	void emptyOrGarbledStreamGetsTheDecodersError() throws IOException {
		byte[] file = png(filled(new BufferedImage(W, H, BufferedImage.TYPE_3BYTE_BGR)));
		byte[] badCrc = file.clone();
		// The byte is inside IHDR's data, but the CRC is left unchanged, so the chunk no longer
		// matches it.
		badCrc[20]++; // a byte of the header's width
		byte[] garbled = file.clone();
		// Everything after the signature is overwritten, so no chunk structure survives.
		for (int i = 8; i < garbled.length; i++)
			garbled[i] = (byte) (i * 89);
		for (byte[] bytes : new byte[][] { new byte[0], "not a png file".getBytes(), badCrc, garbled }) {
			IOException e = assertThrows(IOException.class, () -> new PngDecoder().read(in(bytes), null));
			// Each failure must come from one of the codec's own exception types, not from just
			// any IOException.
			assertTrue(e instanceof CodecException || e instanceof ImageReadException, e.toString());
		}
	}
}
