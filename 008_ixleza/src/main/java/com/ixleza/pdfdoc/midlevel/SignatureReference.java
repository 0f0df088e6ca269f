package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A signature reference dictionary (/Reference of a signature dictionary):
 * the transform method the signature restricts changes by (DocMDP, UR or
 * FieldMDP) and its transform parameters ({@link DocumentPermissions} or
 * {@link TransformParams}).
 */
@AtalaInternal
public class SignatureReference extends PdfDictionary2 {
	private String transformMethod;
	private PdfDictionary2 transformParams;

	@PdfProperty(flags = 8)
	public PdfType getType() {
		return PdfType.SIG_REF;
	}

	@PdfProperty(flags = 0)
	public final PdfName2 getTransformMethod() {
		return transformMethod == null ? null : PdfName2.fromString(transformMethod);
	}

	public final void setTransformMethod(String value) {
		transformMethod = value;
	}

	@PdfProperty(flags = 4)
	public final PdfDictionary2 getTransformParams() {
		return transformParams;
	}

	public final void setTransformParams(PdfDictionary2 value) {
		transformParams = value;
	}
}
