/*
 * Encrypts and decrypts one object's strings and streams with AES in CBC mode and PKCS5 padding,
 * keyed by the object key the Cryptographer constructor derives with this salt; the 16 byte
 * initialization vector travels in front of the ciphertext.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128 (AESV2) encryption of an object's strings and streams: CBC with the
 * initialization vector in front of the data.
 */
@AtalaInternal
public class AESCryptographer extends Cryptographer {
	/**
	 * Appended to the key material before MD5; with a 16 byte file key the object key is min(16 +
	 * 5, 16) = 16 bytes.
	 */
	private static final byte[] SALT = { 0x73, 0x41, 0x6c, 0x54 };

	public AESCryptographer(byte[] key, int objId, int generation) {
		super(key, objId, generation, SALT);
	}

	@Override
	public byte[] encrypt(byte[] data) {
		byte[] iv = new byte[16];
		new SecureRandom().nextBytes(iv);
		byte[] body = run(Cipher.ENCRYPT_MODE, iv, data, 0, data.length);
		// For 20 bytes of data the padded body is 32 bytes and the result 48.
		byte[] result = new byte[16 + body.length];
		System.arraycopy(iv, 0, result, 0, 16);
		System.arraycopy(body, 0, result, 16, body.length);
		return result;
	}

	@Override
	public byte[] decrypt(byte[] data) {
		if (data.length < 16)
			return new byte[0];
		return run(Cipher.DECRYPT_MODE, java.util.Arrays.copyOf(data, 16), data, 16, data.length - 16);
	}

	private byte[] run(int mode, byte[] iv, byte[] data, int offset, int length) {
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(mode, new SecretKeySpec(objectKey, "AES"), new IvParameterSpec(iv));
			return cipher.doFinal(data, offset, length);
		} catch (GeneralSecurityException e) {
			throw new PdfException(e.getMessage(), e);
		}
	}
}
