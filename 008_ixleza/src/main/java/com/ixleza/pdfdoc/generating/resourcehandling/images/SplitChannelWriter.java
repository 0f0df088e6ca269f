package com.ixleza.pdfdoc.generating.resourcehandling.images;

/**
 * Writes every channel of each pixel, in order, unless told others.
 */
class SplitChannelWriter extends ChannelWriter {
	SplitChannelWriter(int[] channels) {
		super(channels);
	}

	@Override
	protected int[] defaultChannels(int samplesPerPixel) {
		int[] all = new int[samplesPerPixel];
		for (int i = 0; i < all.length; i++)
			all[i] = i;
		return all;
	}
}
