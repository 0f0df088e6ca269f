package com.ixleza.imaging.metadata;

import com.ixleza.products.imaging.ImagingProduct;

import java.util.ArrayList;

import javax.imageio.stream.ImageInputStream;

/**
 * A collection of EXIF tags, together with the thumbnail stream and the
 * makernote header.
 */
public class ExifCollection extends ArrayList<ExifTag> {
	private static final long serialVersionUID = 1L;
	
	/**
	 * The makernote header bytes.
	 */
	byte[] makernoteHeader = null;

	/**
	 * The stream holding the thumbnail data.
	 */
	private ImageInputStream thumbnailStream;

	public ExifCollection() {
		ImagingProduct.checkLicense();
	}

	public ImageInputStream getThumbnailStream() {
		return thumbnailStream;
	}

	public void setThumbnailStream(ImageInputStream value) {
		thumbnailStream = value;
	}

	public byte[] getMakernoteHeader() {
		return makernoteHeader;
	}

	public void setMakernoteHeader(byte[] value) {
		makernoteHeader = value;
	}

	/**
	 * Removes every tag whose ID equals the thumbnail IFD value.
	 */
	final void removeThumbnails() {
		ExifCollection thumbs = new ExifCollection();
		for (ExifTag tag : this) {
			if (tag.getID() == ExifTagIfd.THUMBNAIL.getValue()) {
				thumbs.add(tag);
			}
		}

		for (ExifTag removeTag : thumbs) {
			this.remove(removeTag);
		}

	}

	/**
	 * Lookup a tag.
	 *
	 * @param id
	 * @return lookup tag or null
	 */
	public final ExifTag lookupTag(ExifTagID id, ExifTagIfd ifd) {
		return lookupTag(id.intValue(), ifd);
	}

	/**
	 * Lookup a tag.
	 *
	 * @param tagID
	 * @return lookup tag or null
	 */
	public final ExifTag lookupTag(int tagID, ExifTagIfd ifd) {
		for (int i = 0; i < this.size(); i++) {
			ExifTag tag = this.get(i);
			if (tag.getID() == tagID && (tag.getIfd() == ifd)) {
				return tag;
			}
		}
		return null;
	}
}
