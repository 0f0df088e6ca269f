/*
 * Holds a copy of the key and builds the RC4 state from scratch on each process call, so one
 * engine gives the same output for the same input every time.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The RC4 stream cipher; every call to {@link #process(byte[])} starts again
 * from the key.
 */
@AtalaInternal
public class RC4Engine {
	private byte[] key;

	public RC4Engine(byte[] key) {
		this(key, key.length);
	}

	public RC4Engine(byte[] key, int keyLength) {
		setKey(key, keyLength);
	}

	public final void setKey(byte[] key, int keyLength) {
		// copyOf truncates to keyLength, or pads with zero bytes when keyLength exceeds the array.
		this.key = java.util.Arrays.copyOf(key, keyLength);
	}

	public byte[] process(byte[] data) {
		int[] s = new int[256];
		for (int i = 0; i < 256; i++)
			s[i] = i;
		for (int i = 0, j = 0; i < 256; i++) {
			j = (j + s[i] + (key[i % key.length] & 0xff)) & 0xff;
			int t = s[i];
			s[i] = s[j];
			s[j] = t;
		}
		byte[] result = new byte[data.length];
		for (int n = 0, i = 0, j = 0; n < data.length; n++) {
			i = (i + 1) & 0xff;
			j = (j + s[i]) & 0xff;
			int t = s[i];
			s[i] = s[j];
			s[j] = t;
			result[n] = (byte) (data[n] ^ s[(s[i] + s[j]) & 0xff]);
		}
		return result;
	}
}
