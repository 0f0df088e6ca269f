/*
 * Checks that AtalaImage exchanges pixels with java.awt BufferedImage without changing them. A BMP
 * written by ImageIO is identified and loaded through the registered decoders, each listed
 * BufferedImage type converts to a matching PixelFormat and back with equal RGB values, and a
 * subimage that shares its parent's raster converts as its own pixels.
 */
package com.ixleza.imaging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.imaging.codec.BmpDecoder;
import com.ixleza.imaging.codec.ImageInfo;
import com.ixleza.imaging.codec.RegisteredDecoders;
import com.ixleza.licensing.TestLicense;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;

import javax.imageio.ImageIO;
import javax.imageio.stream.FileImageInputStream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AtalaImageTest {
	@BeforeAll
	static void licence() {
		TestLicense.grant();
	}

	private static BufferedImage picture(int type) {
		// Fills a 9 by 5 image with half-transparent values whose channels vary by position; at x
		// 8, y 4 red is 8 * 28 = 224, green 4 * 60 = 240 and blue 12 * 18 = 216, all within a
		// byte.
		BufferedImage image = new BufferedImage(9, 5, type);
		for (int y = 0; y < 5; y++)
			for (int x = 0; x < 9; x++)
				image.setRGB(x, y, 0x80000000 | (x * 28 << 16) | (y * 60 << 8) | (x + y) * 18);
		return image;
	}

	@Test
	void loadsAFileItsFormatFoundByTheRegisteredDecoders(@TempDir Path dir) throws IOException {
		BufferedImage source = picture(BufferedImage.TYPE_3BYTE_BGR);
		// The file name has no .bmp extension and getDecoder below sees only a stream, so the
		// decoder has to recognise the format from the file's bytes.
		File file = dir.resolve("picture.img").toFile();
		ImageIO.write(source, "bmp", file);

		ImageInfo info = RegisteredDecoders.getImageInfo(file.getPath());
		assertEquals(9, info.getSize().width);
		assertEquals(PixelFormat.PIXEL_24BPP_BGR, info.getPixelFormat());
		try (FileImageInputStream stream = new FileImageInputStream(file)) {
			assertTrue(RegisteredDecoders.getDecoder(stream) instanceof BmpDecoder);
		}
		AtalaImage image = new AtalaImage(file.getPath());
		assertEquals(5, image.getHeight());
		// Compares the bottom-right pixel, the last one the decoder fills.
		assertEquals(source.getRGB(8, 4), image.toBufferedImage().getRGB(8, 4));
	}

	@Test
	void handsImagesToAndFromBufferedImage() {
		// TYPE_INT_RGB maps to 32-bit BGR, while TYPE_4BYTE_ABGR and TYPE_INT_ARGB both map to
		// 32-bit BGRA.
		Object[][] cases = { { BufferedImage.TYPE_3BYTE_BGR, PixelFormat.PIXEL_24BPP_BGR },
				{ BufferedImage.TYPE_INT_RGB, PixelFormat.PIXEL_32BPP_BGR },
				{ BufferedImage.TYPE_4BYTE_ABGR, PixelFormat.PIXEL_32BPP_BGRA },
				{ BufferedImage.TYPE_INT_ARGB, PixelFormat.PIXEL_32BPP_BGRA },
				{ BufferedImage.TYPE_BYTE_GRAY, PixelFormat.PIXEL_8BPP_GRAYSCALE },
				{ BufferedImage.TYPE_USHORT_GRAY, PixelFormat.PIXEL_16BPP_GRAYSCALE },
				{ BufferedImage.TYPE_BYTE_BINARY, PixelFormat.PIXEL_1BPP_INDEXED } };
		for (Object[] c : cases) {
			BufferedImage source = picture((Integer) c[0]);
			AtalaImage image = AtalaImage.fromBufferedImage(source);
			assertEquals(c[1], image.getPixelFormat());
			BufferedImage back = image.toBufferedImage();
			for (int y = 0; y < 5; y++)
				for (int x = 0; x < 9; x++)
					assertEquals(source.getRGB(x, y), back.getRGB(x, y), c[1] + " at " + x + "," + y);
		}
	}

	@Test
	void handsOverASubimage() {
		for (int type : new int[] { BufferedImage.TYPE_3BYTE_BGR, BufferedImage.TYPE_BYTE_GRAY }) {
			BufferedImage source = new BufferedImage(30, 20, type);
			for (int y = 0; y < 20; y++)
				for (int x = 0; x < 30; x++)
					source.setRGB(x, y, (x * 8 << 16) | (y * 12 << 8) | (x + y) * 5);
			// The subimage starts at 5,3 inside a 30-pixel-wide raster, so a conversion that
			// ignored the offset or the parent's row length would read the wrong pixels.
			BufferedImage part = source.getSubimage(5, 3, 20, 10);
			BufferedImage back = AtalaImage.fromBufferedImage(part).toBufferedImage();
			for (int y = 0; y < 10; y++)
				for (int x = 0; x < 20; x++)
					assertEquals(part.getRGB(x, y), back.getRGB(x, y), type + " at " + x + "," + y);
		}
	}
}
