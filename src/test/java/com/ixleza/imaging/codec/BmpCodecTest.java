/*
 * Checks the BMP decoder and encoder against ImageIO's own BMP support. pattern and palette build
 * the source images, bmp writes them with ImageIO's BMP writer, run-length encoded if asked, and
 * in wraps the bytes for BmpDecoder.read. Decoded images are compared by RGB, without alpha, with
 * what ImageIO reads from the same bytes. Further cases hand-build a 32-bit file, save through
 * BmpEncoder and read the result back, and feed cut-off or empty input.
 */
package com.ixleza.imaging.codec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.licensing.TestLicense;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class BmpCodecTest {
	@BeforeAll
	static void licence() {
		TestLicense.grant();
	}

	// 12 pixels wide: ImageIO's RLE4 writer leaves odd literal runs unpadded, which the BMP format does not allow
	static BufferedImage pattern(int type, IndexColorModel palette, int colors) {
		// Indexed types take the palette as their colour model; each pixel's entry is (x * 3 + y *
		// 5) % colors, so pixel 2,1 takes entry 11 when colors is 16.
		BufferedImage image = palette == null ? new BufferedImage(12, 7, type) : new BufferedImage(12, 7, type, palette);
		for (int y = 0; y < 7; y++)
			for (int x = 0; x < 12; x++) {
				int v = (x * 3 + y * 5) % colors;
				// Writing a palette colour exactly keeps entry v in the indexed image, while the
				// other types get a colour built from v and the position.
				image.setRGB(x, y, palette == null ? (v * 40 << 16) | (x * 19 << 8) | y * 36 : palette.getRGB(v));
			}
		return image;
	}

	static IndexColorModel palette(int bits) {
		int n = 1 << bits;
		byte[] r = new byte[n], g = new byte[n], b = new byte[n];
		for (int i = 0; i < n; i++) {
			// Red spans 0 to 255 over the entries, while green wraps once i passes 36 because the
			// byte cast keeps only the low 8 bits.
			r[i] = (byte) (i * 255 / (n - 1));
			g[i] = (byte) (i * 7);
			b[i] = (byte) (255 - i);
		}
		return new IndexColorModel(bits, n, r, g, b);
	}

	/**
	 * A null compression leaves the writer's default; otherwise the named type is forced in
	 * explicit mode.
	 */
	static byte[] bmp(BufferedImage image, String compression) throws IOException {
		ImageWriter writer = ImageIO.getImageWritersByFormatName("bmp").next();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		MemoryCacheImageOutputStream stream = new MemoryCacheImageOutputStream(out);
		writer.setOutput(stream);
		ImageWriteParam param = writer.getDefaultWriteParam();
		if (compression != null) {
			param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
			param.setCompressionType(compression);
		}
		writer.write(null, new IIOImage(image, null, null), param);
		// Closing the cache stream flushes it into out before the bytes are taken.
		stream.close();
		return out.toByteArray();
	}

	static ImageInputStream in(byte[] bytes) {
		return new MemoryCacheImageInputStream(new ByteArrayInputStream(bytes));
	}

	static void assertSamePixels(BufferedImage expected, AtalaImage actual) {
		BufferedImage got = actual.toBufferedImage();
		assertEquals(expected.getWidth(), actual.getWidth());
		assertEquals(expected.getHeight(), actual.getHeight());
		for (int y = 0; y < expected.getHeight(); y++)
			for (int x = 0; x < expected.getWidth(); x++)
				assertEquals(expected.getRGB(x, y) & 0xffffff, got.getRGB(x, y) & 0xffffff, "pixel " + x + "," + y);
	}

	@Test
	void decodesBmpFilesOfEachDepthAndRle() throws IOException {
		// Each row holds a source image, a compression type or null, and the pixel format the
		// decoder must report; the RLE rows reuse the 4- and 8-bit images so both encodings face
		// the same pixels.
		Object[][] cases = {
				{ pattern(BufferedImage.TYPE_BYTE_BINARY, palette(1), 2), null, PixelFormat.PIXEL_1BPP_INDEXED },
				{ pattern(BufferedImage.TYPE_BYTE_BINARY, palette(4), 16), null, PixelFormat.PIXEL_4BPP_INDEXED },
				{ pattern(BufferedImage.TYPE_BYTE_INDEXED, palette(8), 200), null, PixelFormat.PIXEL_8BPP_INDEXED },
				{ pattern(BufferedImage.TYPE_3BYTE_BGR, null, 6), null, PixelFormat.PIXEL_24BPP_BGR },
				{ pattern(BufferedImage.TYPE_BYTE_BINARY, palette(4), 16), "BI_RLE4", PixelFormat.PIXEL_4BPP_INDEXED },
				{ pattern(BufferedImage.TYPE_BYTE_INDEXED, palette(8), 200), "BI_RLE8", PixelFormat.PIXEL_8BPP_INDEXED } };
		for (Object[] c : cases) {
			BufferedImage source = (BufferedImage) c[0];
			byte[] file = bmp(source, (String) c[1]);
			AtalaImage image = new BmpDecoder().read(in(file), null);
			assertEquals(c[2], image.getPixelFormat(), String.valueOf(c[1]));
			// The expected pixels come from ImageIO reading the same file, not from the source, so
			// any colour mapping the writer applied counts on both sides.
			assertSamePixels(ImageIO.read(new ByteArrayInputStream(file)), image);
		}
	}

	@Test
	void decodes32BitBmp() throws IOException {
		// BITMAPFILEHEADER + BITMAPINFOHEADER, 2x2, 32 bits, BI_RGB, rows bottom up in B, G, R, x order
		ByteBuffer file = ByteBuffer.allocate(54 + 16).order(ByteOrder.LITTLE_ENDIAN);
		// The 14-byte file header plus the 40-byte info header make 54, the pixel offset; 2 rows
		// of 2 four-byte pixels add 16 bytes for a total of 70.
		file.put((byte) 'B').put((byte) 'M').putInt(70).putInt(0).putInt(54);
		file.putInt(40).putInt(2).putInt(2).putShort((short) 1).putShort((short) 32).putInt(0).putInt(16)
				.putInt(2835).putInt(2835).putInt(0).putInt(0);
		// Each little-endian int is stored as B, G, R, 0, so it reads back as the same 0xRRGGBB
		// value; rows run bottom up, so the third int is the top-left pixel.
		file.putInt(0x00102030).putInt(0x00405060).putInt(0x00708090).putInt(0x00a0b0c0);
		AtalaImage image = new BmpDecoder().read(in(file.array()), null);
		assertEquals(PixelFormat.PIXEL_32BPP_BGR, image.getPixelFormat());
		BufferedImage got = image.toBufferedImage();
		assertEquals(0x708090, got.getRGB(0, 0) & 0xffffff);
		assertEquals(0xa0b0c0, got.getRGB(1, 0) & 0xffffff);
		assertEquals(0x102030, got.getRGB(0, 1) & 0xffffff);
	}

	@Test
	void savedBmpReadsBackInImageIO() throws IOException {
		BufferedImage source = pattern(BufferedImage.TYPE_3BYTE_BGR, null, 6);
		AtalaImage image = AtalaImage.fromBufferedImage(source);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		MemoryCacheImageOutputStream stream = new MemoryCacheImageOutputStream(out);
		// save writes into the cache stream, and closing it afterwards flushes the cache into out.
		new BmpEncoder().save(stream, image, null);
		stream.close();
		assertSamePixels(ImageIO.read(new ByteArrayInputStream(out.toByteArray())), image);
	}

	@Test
	void savedGrayBmpHasAGreyColourTable() throws IOException {
		AtalaImage image = AtalaImage.fromBufferedImage(pattern(BufferedImage.TYPE_BYTE_GRAY, null, 6));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		MemoryCacheImageOutputStream stream = new MemoryCacheImageOutputStream(out);
		new BmpEncoder().save(stream, image, null);
		stream.close();
		// Both ImageIO and BmpDecoder must read the saved file, and the decoder must report 8-bit
		// grayscale rather than an indexed format.
		assertSamePixels(ImageIO.read(new ByteArrayInputStream(out.toByteArray())), image);
		AtalaImage back = new BmpDecoder().read(in(out.toByteArray()), null);
		assertEquals(PixelFormat.PIXEL_8BPP_GRAYSCALE, back.getPixelFormat());
		assertSamePixels(image.toBufferedImage(), back);
	}

	@Test
	void garbledStreamGetsTheCodecsError() {
		// Starts like a BMP but ends before its headers are complete.
		byte[] garbled = { 'B', 'M', 1, 2, 3, 4, 5, 6, 7 };
		assertThrows(IOException.class, () -> new BmpDecoder().read(in(garbled), null));
		// Finding a decoder for an empty stream also fails with an IOException.
		assertThrows(IOException.class, () -> RegisteredDecoders.getDecoder(in(new byte[0])));
	}
}
