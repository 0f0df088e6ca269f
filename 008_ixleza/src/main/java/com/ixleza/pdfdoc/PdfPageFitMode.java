package com.ixleza.pdfdoc;

import com.ixleza.pdfdoc.midlevel.Destination;
import com.ixleza.products.AtalaInternal;

/**
 * How a destination shows its page.
 */
public enum PdfPageFitMode {
	/** At a point, with a zoom factor. */
	POINT_ZOOM,
	/** The whole page in the window. */
	FIT_PAGE,
	/** The page's width in the window, from a top. */
	FIT_WIDTH,
	/** The page's height in the window, from a left. */
	FIT_HEIGHT,
	/** A rectangle of the page in the window. */
	FIT_RECTANGLE,
	/** The page's bounding box in the window. */
	FIT_BOUNDS,
	/** The bounding box's width in the window, from a top. */
	FIT_BOUNDS_WIDTH;

	@AtalaInternal
	public Destination.FitMode toMLFitMode() {
		return Destination.FitMode.valueOf(name());
	}
}
