/*
 * Concrete ExifTag for the internals package. Each constructor forwards its arguments unchanged to
 * the matching ExifTag constructor.
 */
package com.ixleza.imaging.metadata.internals;

import com.ixleza.imaging.codec.tiff.TiffValue;
import com.ixleza.imaging.metadata.ExifTag;
import com.ixleza.imaging.metadata.ExifTagID;
import com.ixleza.imaging.metadata.ExifTagIfd;
import com.ixleza.imaging.metadata.TiffTagDataType;

class BaseExifTag extends ExifTag {

	public BaseExifTag(ExifTagID id, ExifTagIfd ifd, TiffValue value) {
		super(id, ifd, value);
	}

	public BaseExifTag(int id, ExifTagIfd ifd, TiffValue value) {
		super(id, ifd, value);
	}

	/**
	 * Passes an explicit TiffTagDataType through to ExifTag alongside the value. This is the only
	 * constructor here that takes one.
	 */
	public BaseExifTag(int id, ExifTagIfd ifd, TiffValue value, TiffTagDataType overrideDataType)
	{
		super(id, ifd, value, overrideDataType);
	}

}
