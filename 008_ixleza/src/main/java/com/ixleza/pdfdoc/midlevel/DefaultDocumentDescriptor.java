/*
 * Describes a PDF 1.7 document: it asks for a document ID and answers false to the four other
 * checks, such as embedding visible fonts and matching XMP.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A plain PDF 1.7 document without further restrictions.
 */
@AtalaInternal
public class DefaultDocumentDescriptor implements DocumentDescriptor {
	public double getPdfVersion() {
		return 1.7;
	}

	public boolean getEnforceDocumentID() {
		return true;
	}

	public boolean getMakeOutputIntentAnICCColorSpace() {
		return false;
	}

	public boolean getPdfDocumentInformationMustMatchXMP() {
		return false;
	}

	public boolean getVisibleFontsMustBeEmbedded() {
		return false;
	}

	public boolean getEnforceColorProfileSettings() {
		return false;
	}
}
