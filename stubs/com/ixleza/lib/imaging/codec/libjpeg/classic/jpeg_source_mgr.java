// Stands in for the bundled libjpeg port's source manager: a replacement of the members that
// com.ixleza.imaging.codec.IccProfileMarkerReader calls, the decoding done through the JDK's ImageIO.
package com.ixleza.lib.imaging.codec.libjpeg.classic;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Serves a marker processor the bytes of the marker segment it is handed: two length bytes, then the data.
 */
public class jpeg_source_mgr {
	private byte[] bytes = new byte[0];
	private int position;

	void setMarker(byte[] data) {
		bytes = new byte[data.length + 2];
		bytes[0] = (byte) ((data.length + 2) >> 8);
		bytes[1] = (byte) (data.length + 2);
		System.arraycopy(data, 0, bytes, 2, data.length);
		position = 0;
	}

	/** Reads a big-endian 16-bit value; false when fewer than two bytes are left. */
	public boolean GetTwoBytes(AtomicInteger value) {
		if (bytes.length - position < 2)
			return false;
		value.set((bytes[position] & 0xFF) << 8 | (bytes[position + 1] & 0xFF));
		position += 2;
		return true;
	}

	/** Copies up to amount bytes to the start of dest; returns how many it copied. */
	public int GetBytes(byte[] dest, int amount) {
		int count = Math.min(amount, bytes.length - position);
		System.arraycopy(bytes, position, dest, 0, count);
		position += count;
		return count;
	}

	/** The segment is held whole, so there is never more to fill. */
	public boolean fill_input_buffer() {
		return false;
	}
}
