package com.ixleza.imaging.imagesources;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Disposable;

/**
 * An ImageReloader provides a way to load an image again on demand.
 */
public interface ImageReloader extends Disposable
	{
	/**
	 * Load a new image from the provider.
	 * @return The reloaded image.
	 */
	AtalaImage reload();
	}
