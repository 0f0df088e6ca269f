/*
 * Declares the operations an EXIF tag handler supplies: checking a value against a tag ID,
 * choosing its TIFF data type, converting a tag to bytes and back, and describing it.
 */
package com.ixleza.imaging.metadata;

import com.ixleza.imaging.codec.tiff.TiffValue;
import com.ixleza.imaging.codec.tiff.UShort;

interface ExifTagHandler {

	boolean dataValidForExifTagID(UShort tagID, TiffValue data);

	TiffTagDataType getDataTypeForExifTagID(UShort tagID);

	byte[] binarizeExifData(ExifTag tag);

	int getBinarizedExifDataSize(ExifTag tag);

	TiffValue formatExifData(UShort tagID, TiffTagDataType type, byte[] existingData);

	String getTagDescription(ExifTag tag);
}
