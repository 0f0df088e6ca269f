package com.ixleza.imaging.imageprocessing.document;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.BinaryPaletteEnforcer;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.imageprocessing.CropCommand;
import com.ixleza.imaging.imageprocessing.ImageCommand;
import com.ixleza.imaging.imageprocessing.ImageResults;
import com.ixleza.imaging.imageprocessing.transforms.RotateCommand;
import com.ixleza.imaging.internals.ColorConversions;
import com.ixleza.imaging.memory.PixelAccessor;
import com.ixleza.products.imaging.ImagingProduct;

import java.awt.Rectangle;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Finds the skew of the lines of a 1 bit per pixel document and rotates the
 * document to straighten them. The lower edges of the black shapes, sampled
 * over the whole page, vote for the lines through them; the angle of the
 * strongest line is the skew. The results are an {@link AutoDeskewResults}
 * holding the skew, clockwise in degrees, and the straightened image, of the
 * size of the source.
 */
public class AutoDeskewCommand extends ImageCommand {
	// the skews looked for lie within this many degrees either way
	private static final int MAX_SKEW = 15;
	// angles tried per degree
	private static final int STEPS_PER_DEGREE = 10;
	// edge pixels that vote, at most
	private static final int MAX_SAMPLES = 20000;

	private static PixelFormat[] supportedFormats = new PixelFormat[] { PixelFormat.PIXEL_1BPP_INDEXED };

	public AutoDeskewCommand() {
		ImagingProduct.checkLicense();
	}

	@Override
	public PixelFormat[] getSupportedPixelFormats() {
		return supportedFormats;
	}

	@Override
	protected void verifyProperties(AtalaImage image) {
	}

	// the straightened image is made by performActualCommand
	@Override
	protected AtalaImage constructFinalImage(AtalaImage source) {
		return null;
	}

	// the rows of the image, 1 where black
	private static byte[][] readRows(AtalaImage image) {
		byte[][] rows = new byte[image.getHeight()][];
		BinaryPaletteEnforcer enforcer = null;
		PixelAccessor pixels = null;
		try {
			enforcer = BinaryPaletteEnforcer.enforceMinIsWhite(image);
			pixels = image.getPixelMemory().acquirePixelAccessor();
			for (int y = 0; y < rows.length; y++) {
				rows[y] = new byte[pixels.getRowStride()];
				pixels.getReadOnlyScanline(y, rows[y]);
			}
		} finally {
			if (pixels != null)
				pixels.dispose();
			if (enforcer != null)
				enforcer.dispose();
		}
		return rows;
	}

	// the skew of the lines, clockwise in degrees
	private double findSkew(AtalaImage image) {
		int width = image.getWidth();
		int height = image.getHeight();
		byte[][] rows = readRows(image);
		int maxdelta = (int) Math.ceil(Math.hypot(width, height));
		HoughAccumulator accumulator = new HoughAccumulator(this, maxdelta, 2 * MAX_SKEW, STEPS_PER_DEGREE,
				2 * MAX_SKEW * STEPS_PER_DEGREE, 2 * maxdelta + 1);

		// the generator runs through every coordinate of its bits but (0, 0) once
		LfsrCoordinateGenerator generator = new LfsrCoordinateGenerator(this, height, width);
		int bits = (32 - Integer.numberOfLeadingZeros(width)) + (32 - Integer.numberOfLeadingZeros(height));
		long period = (1L << bits) - 1;
		int samples = 0;
		for (long i = 0; i < period && samples < MAX_SAMPLES; i++) {
			int[] xy = generator.nextCoordinate();
			int x = xy[0];
			int y = xy[1];
			if (x >= width || y + 1 >= height)
				continue;
			// a black pixel above a white one
			if (ColorConversions.getBitInRow(rows[y], x) != 0 && ColorConversions.getBitInRow(rows[y + 1], x) == 0) {
				accumulator.plot(x, y);
				samples++;
			}
		}
		return accumulator.getRho(MAX_SKEW);
	}

	@Override
	protected AtalaImage performActualCommand(AtalaImage source, AtalaImage destination, Rectangle bounds,
			AtomicReference<ImageResults> results) {
		double skew = findSkew(source);
		results.set(new AutoDeskewResults(skew));

		// rotating back by the skew leaves a larger image; its middle is kept
		AtalaImage rotated = new RotateCommand(-skew).apply(source).getImage();
		try {
			Rectangle middle = new Rectangle((rotated.getWidth() - source.getWidth()) / 2,
					(rotated.getHeight() - source.getHeight()) / 2, source.getWidth(), source.getHeight());
			return new CropCommand(middle).apply(rotated).getImage();
		} finally {
			rotated.dispose();
		}
	}
}
