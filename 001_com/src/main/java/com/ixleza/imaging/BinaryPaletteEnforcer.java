package com.ixleza.imaging;

/**
 * Takes an image and forces its palette to be MIN_IS_WHITE or MIN_IS_BLACK
 * and releases it when disposed of.
 */
public class BinaryPaletteEnforcer implements com.ixleza.imaging.Disposable 
{
	private InvertedImageReleaser binarizer;
	
	public static BinaryPaletteEnforcer enforceMinIsWhite(AtalaImage image) 
	{
		return new BinaryPaletteEnforcer(image, true);
	}

	public static BinaryPaletteEnforcer enforceMinIsBlack(AtalaImage image) 
	{
		return new BinaryPaletteEnforcer(image, false);
	}
	
	private BinaryPaletteEnforcer(AtalaImage image, boolean colorsTrueForMinIsWhite)
	{
		this.binarizer = new InvertedImageReleaser(this, image, colorsTrueForMinIsWhite);
	}
	
	@Override
	public void dispose() 
	{
		binarizer.release();
	}
}
