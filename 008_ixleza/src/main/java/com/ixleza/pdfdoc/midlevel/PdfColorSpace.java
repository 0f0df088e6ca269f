package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A colour space given by its family alone (the device colour spaces, as a
 * graphics state holds them); subclasses add the parameters of their family.
 */
@AtalaInternal
public class PdfColorSpace extends PdfDictionary2 implements ColorSpace {
	private ColorSpaceType colorSpace = ColorSpaceType.DEVICE_GRAY;

	public final void setColorSpace(ColorSpaceType value) {
		colorSpace = value;
	}

	@Override
	public final ColorSpaceType getColorSpace() {
		return getLLColorSpace();
	}

	@Override
	public final int getComponents() {
		return getLLComponents();
	}

	protected ColorSpaceType getLLColorSpace() {
		return colorSpace;
	}

	protected int getLLComponents() {
		return ColorSpaceUtil.getComponents(colorSpace);
	}

	@Override
	public void initializeFromPdfDictionary(PdfDictionary2 dictionary) {
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof PdfColorSpace && ((PdfColorSpace) obj).getLLColorSpace() == getLLColorSpace();
	}

	@Override
	public int hashCode() {
		return getLLColorSpace().hashCode();
	}
}
