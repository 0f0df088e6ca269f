package com.ixleza.pdfdoc.generating.resourcehandling.images;

import com.ixleza.pdfdoc.midlevel.PushStage;

import java.io.IOException;

/**
 * Writes the samples of an image row, one byte a sample and the samples of a
 * pixel together, into a coder, choosing the channels of each pixel.
 */
abstract class ChannelWriter {
	private final int[] channels;

	/**
	 * @param channels the channels of a pixel to write, in order, or null for
	 *            the writer's own choice
	 */
	ChannelWriter(int[] channels) {
		this.channels = channels;
	}

	/**
	 * @return the channels to write of a pixel that has the given number
	 */
	protected abstract int[] defaultChannels(int samplesPerPixel);

	public void write(byte[] row, int width, PushStage coder) throws IOException {
		int samplesPerPixel = row.length / width;
		int[] order = channels != null ? channels : defaultChannels(samplesPerPixel);
		if (order.length == samplesPerPixel && isNatural(order)) {
			coder.push(row, 0, width * samplesPerPixel);
			return;
		}
		byte[] out = new byte[width * order.length];
		for (int x = 0, k = 0; x < width; x++)
			for (int c : order)
				out[k++] = row[x * samplesPerPixel + c];
		coder.push(out);
	}

	private static boolean isNatural(int[] order) {
		for (int i = 0; i < order.length; i++)
			if (order[i] != i)
				return false;
		return true;
	}
}
