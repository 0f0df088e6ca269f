package com.fennovex.barcodereader.inner;

public class Location
{
	final Bitmap source;
	public int posX;
	public int posY;

	public Location(Bitmap bitmap, int x, int y)
	{
		this.source = bitmap;
		this.posX = x;
		this.posY = y;
	}
}
