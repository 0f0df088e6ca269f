package com.ixleza.pdfdoc.generating.resourcehandling.images;

import java.util.List;

/**
 * Turns images of some kind into the compressed data of PDF image XObjects.
 */
public interface PdfImageCompressor {
	/**
	 * @return the codecs this compressor can write the image with, for the
	 *         given kind of image, or null when it cannot handle the image
	 */
	List<PdfImageCodec> canCompress(Object image, ImageHandlingSkill skill);

	/**
	 * @return the size, channels, depth and colour space of the data that
	 *         compress writes, or null when the image is not handled
	 */
	PdfImageInformation getImageInformation(Object image, String colorSpaceResourceName);

	/**
	 * @return the compressed image and mask data, kept in streams of the
	 *         provider, or null when the image is not handled
	 */
	PdfCompressedImageStreamProvider compress(Object image, StoredStreamProvider streams,
			PdfImageCompression compression);
}
