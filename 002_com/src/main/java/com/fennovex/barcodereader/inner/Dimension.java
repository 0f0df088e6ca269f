/*
 * Mutable pair of integer width and height with public fields.
 */
package com.fennovex.barcodereader.inner;

public class Dimension
{
	public int width;
	public int height;

	public Dimension(int w, int h)
	{
		this.width = w;
		this.height = h;
	}
}
