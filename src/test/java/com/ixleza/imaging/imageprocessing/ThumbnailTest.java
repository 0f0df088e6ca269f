/*
 * Checks Thumbnail on an image in memory and on a BMP file written with ImageIO. The result fits
 * inside the requested size with the aspect ratio kept, an indexed image comes back as 24-bit BGR,
 * and an image that already fits comes back as the same object.
 */
package com.ixleza.imaging.imageprocessing;

import static com.ixleza.imaging.imageprocessing.TestImages.flat;
import static com.ixleza.imaging.imageprocessing.TestImages.image;
import static com.ixleza.imaging.imageprocessing.TestImages.values;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.Palette;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.licensing.TestLicense;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ThumbnailTest {
	@BeforeAll
	static void licence() {
		TestLicense.grant();
	}

	@Test
	void thumbnailFitsTheSizeAndKeepsTheAspectRatio() {
		// left half dark, right half light
		int[] values = new int[8 * 4 * 3];
		// i / 3 is the pixel number and % 8 its column in rows 8 pixels wide, so columns 0 to 3
		// are 20 and columns 4 to 7 are 220.
		for (int i = 0; i < values.length; i++)
			values[i] = (i / 3) % 8 < 4 ? 20 : 220;
		AtalaImage source = image(PixelFormat.PIXEL_24BPP_BGR, 8, 4, values);
		AtalaImage thumbnail = new Thumbnail(new Dimension(4, 4)).create(source);
		// Fitting 8 x 4 into 4 x 4 halves both sides to 4 x 2, so each half keeps two columns at
		// its own level.
		assertEquals(new Dimension(4, 2), thumbnail.getSize());
		assertArrayEquals(new int[] { 20, 20, 20, 20, 20, 20, 220, 220, 220, 220, 220, 220,
				20, 20, 20, 20, 20, 20, 220, 220, 220, 220, 220, 220 }, values(thumbnail));

		// an indexed image gives a 24-bit thumbnail
		AtalaImage indexed = image(PixelFormat.PIXEL_8BPP_INDEXED, 4, 4, flat(16, 1));
		// Every pixel is index 1, the colour 10, 20, 30, so each BGR pixel reads 30, 20, 10.
		indexed.setPalette(new Palette(new Color(0, 0, 0), new Color(10, 20, 30)));
		AtalaImage rgb = new Thumbnail(new Dimension(2, 2)).create(indexed);
		assertEquals(PixelFormat.PIXEL_24BPP_BGR, rgb.getPixelFormat());
		assertArrayEquals(new int[] { 30, 20, 10, 30, 20, 10, 30, 20, 10, 30, 20, 10 }, values(rgb));

		// an image that already fits is returned as it is
		assertSame(source, new Thumbnail(new Dimension(100, 100)).create(source));
	}

	@Test
	void thumbnailOfAFile(@TempDir Path dir) throws IOException {
		// A 40 x 20 picture filled with one colour.
		BufferedImage picture = new BufferedImage(40, 20, BufferedImage.TYPE_3BYTE_BGR);
		for (int y = 0; y < 20; y++)
			for (int x = 0; x < 40; x++)
				picture.setRGB(x, y, 0x336699);
		File file = dir.resolve("picture.bmp").toFile();
		ImageIO.write(picture, "bmp", file);
		// Fitting 40 x 20 into 10 x 10 divides both sides by 4, giving 10 x 5; any pixel of a flat
		// picture must keep its colour.
		AtalaImage thumbnail = new Thumbnail(new Dimension(10, 10)).create(file.getPath(), 0);
		assertEquals(new Dimension(10, 5), thumbnail.getSize());
		// The alpha byte that getRGB returns is masked off before comparing.
		assertEquals(0x336699, thumbnail.toBufferedImage().getRGB(4, 2) & 0xffffff);
	}
}
