package com.ixleza.imaging.colormanagement;

/**
 * Provides ColorTransform instances for known ColorProfiles.
 */
class BuiltInColorTransformFactory extends ColorTransformFactory {

    private BuiltInColorTransformFactory()
    {
    }

    BuiltInColorTransformFactory(SyntheticMarker marker)
    {
        this();
    }
	
    /**
     * Instantiates a ColorTransform between two ColorProfiles.
     *
     * @param sourceProfile Source color profile
     * @param destProfile   Destination color profile
     * @return ColorTransform instance
     */
    @Override
    public ColorTransform make(ColorProfile sourceProfile, ColorProfile destProfile)
    {
    	return new BuiltInColorTransform(sourceProfile, destProfile, true);
    }

}
