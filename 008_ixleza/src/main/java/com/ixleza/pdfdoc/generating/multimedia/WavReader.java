package com.ixleza.pdfdoc.generating.multimedia;

import javax.imageio.stream.ImageInputStream;

/**
 * Reads the format and the sample data of a WAV file.
 */
public interface WavReader {
	/**
	 * @return the sample data (the data chunk), or null when there are none
	 */
	ImageInputStream getDataStream();

	WavCompression getCompression();

	int getChannels();

	int getSamplingRate();

	int getBytesPerSecond();

	int getBlockAlignment();

	short getBitsPerSample();

	/**
	 * @return the extra bytes at the end of the format chunk, or null
	 */
	byte[] getExtraFormatBytes();
}
