package com.ixleza.imaging;

abstract class RowTransformer 
{
	final AtalaPixelFormatChanger changer;

	public abstract void transformRow(byte[] inputRow, byte[] outputRow, int width);
	
	RowTransformer(AtalaPixelFormatChanger changer)
	{
		this.changer = changer;
	}

	// The second parameter only selects this constructor; callers pass null.
	RowTransformer(AtalaPixelFormatChanger changer, CopyRowTransformer accessTag)
	{
		this(changer);
	}
}
