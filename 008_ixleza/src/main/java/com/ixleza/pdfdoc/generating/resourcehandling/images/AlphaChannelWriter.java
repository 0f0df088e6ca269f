package com.ixleza.pdfdoc.generating.resourcehandling.images;

/**
 * Writes the colour channels of each pixel and leaves out a fourth, alpha,
 * channel, unless told other channels.
 */
class AlphaChannelWriter extends ChannelWriter {
	AlphaChannelWriter(int[] channels) {
		super(channels);
	}

	@Override
	protected int[] defaultChannels(int samplesPerPixel) {
		return samplesPerPixel == 4 ? new int[] { 0, 1, 2 } : new SplitChannelWriter(null).defaultChannels(samplesPerPixel);
	}
}
