/*
 * A product token that records the LicenseGuard it was created for.
 */
package com.ixleza.imaging.webcontrols;

import com.ixleza.products.ProductToken;

class WebCaptureToken extends ProductToken {
    final LicenseGuard owner;

    WebCaptureToken(LicenseGuard owner) {
        super();
        this.owner = owner;
    }
}
