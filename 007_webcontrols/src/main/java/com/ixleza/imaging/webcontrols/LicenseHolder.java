/*
 * Acquires a license for the imaging product identity when constructed and releases it in expire,
 * so the two calls bracket the licensed work; LicenseGuard calls expire from a finally block.
 */
package com.ixleza.imaging.webcontrols;

import com.ixleza.licensing.LicenseValidator;
import com.ixleza.products.Identity;
import com.ixleza.products.imaging.ImagingProduct;

class LicenseHolder
{
    private ProductLicenseToken licenseToken;
    private Identity identity;
    final WebDocumentRequestHandler handler;

    public LicenseHolder(WebDocumentRequestHandler handler)
    {
        this.handler = handler;
        licenseToken = new ProductLicenseToken(this);
        identity = ImagingProduct.getIdentity();
        LicenseValidator.acquireLicense(licenseToken, identity);
    }

    public void expire()
    {
        LicenseValidator.releaseLicense(licenseToken, identity);
    }
}
