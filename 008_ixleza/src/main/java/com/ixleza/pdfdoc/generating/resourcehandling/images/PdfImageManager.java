package com.ixleza.pdfdoc.generating.resourcehandling.images;

import com.ixleza.pdfdoc.generating.resourcehandling.PdfResourceClass;
import com.ixleza.pdfdoc.generating.resourcehandling.PdfResourceManager;

import java.util.List;

/**
 * The images of a document, by their global names. An image added here is
 * compressed at once, as its compression says, into temporary files.
 */
public class PdfImageManager extends PdfResourceManager<PdfImageResource> {
	private final PdfImageCompressor compressor = new BufferedImageCompressor();
	private final StoredStreamProvider streams = new TempFileStreamProvider();

	public PdfImageManager() {
		super("Image");
	}

	@Override
	protected PdfResourceClass getResourceClass() {
		return PdfResourceClass.IMAGES;
	}

	/**
	 * Compresses an image and adds it.
	 *
	 * @param image a BufferedImage
	 * @param compression how to compress it
	 * @return the name the image is held under
	 * @throws IllegalArgumentException when the image cannot be written with
	 *             that compression
	 */
	public String add(Object image, PdfImageCompression compression) {
		for (ImageHandlingSkill skill : ImageHandlingSkill.values()) {
			List<PdfImageCodec> codecs = compressor.canCompress(image, skill);
			if (codecs != null && codecs.contains(compression.getCodec())) {
				PdfImageInformation info = compressor.getImageInformation(image, null);
				info.setCompression(compression);
				return add(new PdfImageResource(info, compressor.compress(image, streams, compression)));
			}
		}
		throw new IllegalArgumentException(String.valueOf(compression.getCodec()));
	}
}
