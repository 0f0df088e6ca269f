package com.ixleza.imaging.colormanagement;

/**
 * Parameter type of the package-private BuiltInColorTransformFactory constructor; never instantiated.
 */
class SyntheticMarker
{
}
