/*
 * Region stored as copied integer point lists, with a bounding box computed from those points.
 */
package com.fennovex.barcodereader.inner;

public class PointRegion implements Shape
{
	public int count = 0;
	public int[] xs;
	public int[] ys;

	public PointRegion(int[] absX, int[] absY, int count)
	{
		this.count = count;

		// Copies the first count entries; input arrays shorter than count make the loop throw
		// ArrayIndexOutOfBoundsException.
		this.xs = new int[this.count];
		this.ys = new int[this.count];

		for (int i = 0; i < this.count; i++)
		{
			this.xs[i] = absX[i];
			this.ys[i] = absY[i];
		}
	}

	public boolean contains(int x, int y)
	{
		return true;
	}

	public Rectangle2 getBounds()
	{
		int minx = 32767;
		int maxx = -1;
		int miny = 32767;
		int maxy = -1;

		for (int i = 0; i < this.count; ++i)
		{
			minx = this.xs[i] < minx ? this.xs[i] : minx;
			maxx = this.xs[i] > maxx ? this.xs[i] : maxx;
			miny = this.ys[i] < miny ? this.ys[i] : miny;
			maxy = this.ys[i] > maxy ? this.ys[i] : maxy;
		}

		// Returns null unless width and height are both positive, e.g. when count is 0 or all
		// points share one row.
		if (minx < maxx && miny < maxy)
		{
			return new Rectangle2(minx, miny, maxx - minx, maxy - miny);
		}

		return null;
	}
}
