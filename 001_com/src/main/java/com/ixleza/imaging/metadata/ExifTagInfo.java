/*
 * Holds a tag's ID, its IFD and a description. The int constructor wraps the number in an
 * ExifTagID and then delegates.
 */
package com.ixleza.imaging.metadata;

class ExifTagInfo {
	public ExifTagID id;
	public ExifTagIfd ifd;
	public String description;

	public ExifTagInfo(int id, ExifTagIfd ifd, String description) {
		this(new ExifTagID(id), ifd, description);
	}

	public ExifTagInfo(ExifTagID id, ExifTagIfd ifd, String description) {
		this.id = id;
		this.description = description;
		this.ifd = ifd;
	}

}
