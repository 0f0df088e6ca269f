package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The page boxes a viewer shows or prints (/ViewArea, /PrintClip ...), by their PDF names.
 */
@AtalaInternal
public enum MLViewBox {
	MEDIA_BOX("MediaBox"), CROP_BOX("CropBox"), BLEED_BOX("BleedBox"), TRIM_BOX("TrimBox"), ART_BOX("ArtBox");

	private final String name;

	private MLViewBox(String name) {
		this.name = name;
	}

	public String nameString() {
		return name;
	}
}
