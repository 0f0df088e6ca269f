package com.ixleza.pdfdoc.generating.resourcehandling.images;

import com.ixleza.pdfdoc.midlevel.PushStage;

import java.io.IOException;

/**
 * Packs a row of 1 bit palette indices (one byte a pixel, 1 white) into bits,
 * eight pixels a byte, the first in the high bit.
 */
class CodecOption extends ChannelWriter {
	private final boolean whiteIsOne;

	/**
	 * @param whiteIsOne true to write white pixels as 1 (DeviceGray), false to
	 *            write black pixels as 1 (CCITT, BlackIs1)
	 */
	CodecOption(boolean whiteIsOne) {
		super(null);
		this.whiteIsOne = whiteIsOne;
	}

	@Override
	protected int[] defaultChannels(int samplesPerPixel) {
		return new int[] { 0 };
	}

	@Override
	public void write(byte[] row, int width, PushStage coder) throws IOException {
		byte[] bits = new byte[(width + 7) / 8];
		for (int x = 0; x < width; x++)
			BufferedImageCompressor.setBit(bits, x, (row[x] != 0) == whiteIsOne);
		coder.push(bits);
	}
}
