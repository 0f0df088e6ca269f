package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * Encrypts and decrypts the strings and streams of one indirect object with
 * the key of the object (algorithm 1 of the standard security handler).
 */
@AtalaInternal
public abstract class Cryptographer {
	protected final byte[] objectKey;

	/**
	 * @param salt appended to the key material, null for none
	 */
	protected Cryptographer(byte[] key, int objId, int generation, byte[] salt) {
		byte[] material = new byte[key.length + 5 + (salt == null ? 0 : salt.length)];
		System.arraycopy(key, 0, material, 0, key.length);
		material[key.length] = (byte) objId;
		material[key.length + 1] = (byte) (objId >> 8);
		material[key.length + 2] = (byte) (objId >> 16);
		material[key.length + 3] = (byte) generation;
		material[key.length + 4] = (byte) (generation >> 8);
		if (salt != null)
			System.arraycopy(salt, 0, material, key.length + 5, salt.length);
		objectKey = java.util.Arrays.copyOf(md5Hash(material), Math.min(key.length + 5, 16));
	}

	public abstract byte[] encrypt(byte[] data);

	public abstract byte[] decrypt(byte[] data);

	public static byte[] md5Hash(byte[] data) {
		try {
			return MessageDigest.getInstance("MD5").digest(data);
		} catch (NoSuchAlgorithmException e) {
			throw new PdfException(e.getMessage(), e);
		}
	}

	public static byte[] md5Hash(List<Byte> data) {
		byte[] bytes = new byte[data.size()];
		for (int i = 0; i < bytes.length; i++)
			bytes[i] = data.get(i);
		return md5Hash(bytes);
	}
}
