package com.ixleza.imaging.imageprocessing;

/**
 * Base class for commands that apply to a region of interest within an image.
 * Extends ImageCommand by defining a property for specifying a region of
 * interest that the command should operate on.
 */
public abstract class ImageRegionCommand extends ImageCommand {
	private RegionOfInterest regionOfInterest;

	/**
	 * The optional region of interest operated on by this command. If null, the
	 * complete rectangular image will be operated on.
	 */
	public final RegionOfInterest getRegionOfInterest() {
		return regionOfInterest;
	}

	/**
	 * The optional region of interest operated on by this command. If null, the
	 * complete rectangular image will be operated on.
	 */
	public final void setRegionOfInterest(
			RegionOfInterest regionOfInterest) {
		this.regionOfInterest = regionOfInterest;
	}
}
