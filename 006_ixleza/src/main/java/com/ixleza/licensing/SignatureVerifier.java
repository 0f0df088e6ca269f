package com.ixleza.licensing;

import com.ixleza.products.AtalaInternal;

import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.signers.RSADigestSigner;

/**
 * Verifies the RSA (PKCS #1 v1.5) signature of a licence.
 */
@AtalaInternal
/*package*/ class SignatureVerifier extends RSADigestSigner {
	public SignatureVerifier(Digest digest) {
		super(digest);
	}
}
