/*
 * Public subclass of the package-private BaseExifTag. It exposes only the constructor that takes
 * an explicit data-type override.
 */
package com.ixleza.imaging.metadata.internals;

import com.ixleza.imaging.codec.tiff.TiffValue;
import com.ixleza.imaging.metadata.ExifTagIfd;
import com.ixleza.imaging.metadata.TiffTagDataType;
import com.ixleza.products.AtalaInternal;

@AtalaInternal
public class InternalExifTag extends BaseExifTag {
	public InternalExifTag(int tagID, ExifTagIfd ifd, TiffValue value, TiffTagDataType typeOverride) {
		super(tagID, ifd, value, typeOverride);
	}
}
