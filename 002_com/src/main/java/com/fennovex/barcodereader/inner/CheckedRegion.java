/*
 * Gives a point-list region point and rectangle hit tests: a bounding-box check rejects cheaply,
 * then rectangle corners and the overlap's centre are tested against the inherited contains.
 */
package com.fennovex.barcodereader.inner;

public class CheckedRegion extends PointRegion
{
	public CheckedRegion(int[] absX, int[] absY, int count)
	{
		super(absX, absY, count);
	}

	public boolean containsPoint(Point2 point)
	{
		// The casts truncate toward zero, so 3.9 tests pixel 3.
		return this.contains((int) point.pointX, (int) point.pointY);
	}

	public boolean intersects(Rectangle2 rect)
	{
		Rectangle2 bounds = this.getBounds();

		if (!bounds.intersects(rect))
		{
			return false;
		}

		Rectangle2 common = bounds.intersection(rect);
		// The rectangle covers the whole bounding box, so overlap is certain.
		if (common.sameBounds(bounds))
		{
			return true;
		}

		// Corners outside the bounds cannot lie in the region, so contains runs only for inside
		// ones.
		if (bounds.containsPoint(rect.left, rect.top) && this.contains(rect.left, rect.top))
		{
			return true;
		}

		if (bounds.containsPoint(rect.left + rect.width, rect.top) && this.contains(rect.left + rect.width, rect.top))
		{
			return true;
		}

		if (bounds.containsPoint(rect.left, rect.top + rect.height) && this.contains(rect.left, rect.top + rect.height))
		{
			return true;
		}

		if (bounds.containsPoint(rect.left + rect.width, rect.top + rect.height) && this.contains(rect.left + rect.width, rect.top + rect.height))
		{
			return true;
		}

		// No corner hit; the overlap's centre is the final sample.
		return this.contains(common.left + common.width / 2, common.top + common.height / 2);
	}
}
