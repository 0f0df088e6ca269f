package com.ixleza.imaging.imageprocessing;

import java.util.EnumSet;

/**
 * The channels of a pixel in the order they are stored: blue, green, red and
 * alpha for the BGR formats, gray and alpha for the gray formats.
 */
public enum Channels
{
	CHANNEL_1,
	CHANNEL_2,
	CHANNEL_3,
	CHANNEL_4;

	/** All four channels. */
	public static final EnumSet<Channels> ALL_CHANNELS = EnumSet.allOf(Channels.class);

	/** @return the index of the channel within a pixel, 0 for CHANNEL_1 */
	public static int getChannelIndex(Channels channel)
	{
		return channel.ordinal();
	}
}
