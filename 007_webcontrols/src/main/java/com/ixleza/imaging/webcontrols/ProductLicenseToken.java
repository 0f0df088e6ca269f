/*
 * A license token that records which LicenseHolder created it.
 */
package com.ixleza.imaging.webcontrols;

import com.ixleza.licensing.LicenseToken;

final class ProductLicenseToken extends LicenseToken {
    final LicenseHolder owner;

    ProductLicenseToken(LicenseHolder owner) {
        super();
        this.owner = owner;
    }
}
