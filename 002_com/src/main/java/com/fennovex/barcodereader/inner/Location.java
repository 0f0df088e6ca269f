/*
 * Pairs a decoder reference with public integer x and y coordinates.
 */
package com.fennovex.barcodereader.inner;

public class Location
{
	final BarcodeDecoder source;
	public int posX;
	public int posY;

	public Location(BarcodeDecoder bitmap, int x, int y)
	{
		this.source = bitmap;
		this.posX = x;
		this.posY = y;
	}
}
