package com.ixleza.pdfdoc.generating.resourcehandling.images;

import com.ixleza.pdfdoc.midlevel.PushStage;

import java.awt.image.ColorModel;
import java.io.IOException;

/**
 * Packs a row of 1 bit palette indices (one byte a pixel, the lighter entry of
 * the palette white) into bits, eight pixels a byte, the first in the high bit.
 */
class CodecOption extends ChannelWriter {
	private final boolean whiteIsOne;
	private final boolean zeroIsWhite;

	/**
	 * @param whiteIsOne true to write white pixels as 1 (DeviceGray), false to
	 *            write black pixels as 1 (CCITT, BlackIs1)
	 * @param palette the image's two-entry palette
	 */
	CodecOption(boolean whiteIsOne, ColorModel palette) {
		super(null);
		this.whiteIsOne = whiteIsOne;
		this.zeroIsWhite = palette.getRed(0) + palette.getGreen(0) + palette.getBlue(0) > palette.getRed(1) + palette.getGreen(1) + palette.getBlue(1);
	}

	@Override
	protected int[] defaultChannels(int samplesPerPixel) {
		return new int[] { 0 };
	}

	@Override
	public void write(byte[] row, int width, PushStage coder) throws IOException {
		byte[] bits = new byte[(width + 7) / 8];
		for (int x = 0; x < width; x++)
			BufferedImageCompressor.setBit(bits, x, ((row[x] != 0) != zeroIsWhite) == whiteIsOne);
		coder.push(bits);
	}
}
