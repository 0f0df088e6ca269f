/*
 * Encrypts and decrypts identically by RC4 with the objectKey of the base class, making a new
 * engine per call so each string or stream starts its keystream afresh.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * RC4 encryption of an object's strings and streams.
 */
@AtalaInternal
public class RC4Cryptographer extends Cryptographer {
	public RC4Cryptographer(byte[] key, int objId, int generation) {
		super(key, objId, generation, null);
	}

	@Override
	public byte[] encrypt(byte[] data) {
		return new RC4Engine(objectKey).process(data);
	}

	@Override
	public byte[] decrypt(byte[] data) {
		return new RC4Engine(objectKey).process(data);
	}
}
