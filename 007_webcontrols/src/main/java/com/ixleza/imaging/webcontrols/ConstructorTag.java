package com.ixleza.imaging.webcontrols;

/**
 * Marker type that selects the package-private JSON constructors.
 */
class ConstructorTag {
	
}
