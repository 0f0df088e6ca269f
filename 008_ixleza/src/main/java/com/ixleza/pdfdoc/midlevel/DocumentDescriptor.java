package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The rules a written document follows: its version and the restrictions of a
 * standard such as PDF/A.
 */
@AtalaInternal
public interface DocumentDescriptor {
	double getPdfVersion();

	boolean getEnforceDocumentID();

	boolean getMakeOutputIntentAnICCColorSpace();

	boolean getPdfDocumentInformationMustMatchXMP();

	boolean getVisibleFontsMustBeEmbedded();

	boolean getEnforceColorProfileSettings();
}
