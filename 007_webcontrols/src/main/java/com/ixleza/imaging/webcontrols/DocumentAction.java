package com.ixleza.imaging.webcontrols;

/**
 * The document actions that pass through the {@link LicenseGuard}.
 */
enum DocumentAction
{
    DocInfo,
    DocPage,
    DocSave,
    PdfForm
}
