package com.ixleza.licensing;

import com.ixleza.products.AtalaInternal;

/**
 * Base class of the tokens that hold a licence acquired with
 * {@link LicenseValidator#acquireLicense(LicenseToken, com.ixleza.products.Identity)}.
 */
@AtalaInternal
public abstract class LicenseToken {
	protected LicenseToken() {
	}
}
