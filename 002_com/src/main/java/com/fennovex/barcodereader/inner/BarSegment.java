/*
 * Holds one bar segment of a scan line as a line model, where a position p maps to u = (p -
 * offset) / scale and v = slope * u + intercept, and tests whether two segments belong together.
 * isPairedWith, isCompatibleWith and projectOnto all sample that model, and isPairedWith can
 * rewrite the index of both segments it compares. The orientation read from the owning ScanLine
 * picks the direction check and the axis order of the projection.
 */
package com.fennovex.barcodereader.inner;

public class BarSegment
{
	private ScanLine owner = null;
	private int length = 0;
	private int index = 0;
	private int kind = 0;
	private int moduleWidth = 0;

	private double slope = 0;
	private double intercept = 0;
	private double scale = 0;
	private double offset = 0;

	private BarcodeDecoder decoder = null;
	public double weight;
	private int scanRow;

	public BarSegment(ScanLine owner, int length, int index, int kind, double slope, double intercept, int moduleWidth, double scale, double offset, BarcodeDecoder decoder)
	{
		this.owner = owner;
		// The checks below distinguish the values 90, 180, 270 and 360.
		this.scanRow = this.owner.getOrientation();
		this.length = length;
		this.index = index;
		this.kind = kind;
		this.slope = slope;
		this.intercept = intercept;
		this.moduleWidth = moduleWidth;
		this.scale = scale;
		this.offset = offset;
		this.decoder = decoder;
	}

	public BarSegment(double slope, double intercept, double scale, double offset)
	{
		this.slope = slope;
		this.intercept = intercept;
		this.scale = scale;
		this.offset = offset;
	}

	public boolean isPairedWith(BarSegment barSegment)
	{
		if (this.scanRow == barSegment.scanRow && this.length == barSegment.length)
		{
			// Equal indices are only verified: computeModuleCount returns 0 on success, and it
			// never returns 0 when both indices are -1.
			if (this.index == barSegment.index)
			{
				return this.computeModuleCount(barSegment) == 0;
			}
			int index1 = this.index;
			int index2 = barSegment.index;

			// Index -1 makes computeModuleCount estimate the gap instead of checking it; on a -1
			// result the saved indices are restored below.
			this.index = -1;
			barSegment.index = -1;

			int count = computeModuleCount(barSegment);

			if (count != -1)
			{
				this.index = count;
				barSegment.index = count;

				return true;
			}

			this.index = index1;
			barSegment.index = index2;
		}

		return false;
	}

	// Returns the estimated module distance to the other segment, 0 when the index is already set, or -1 on mismatch
	private int computeModuleCount(BarSegment barSegment)
	{
		int count = 0;
		// length / 2 is integer division, so a length of 7 samples position 3 on both models.
		double d1 = (this.length / 2 - this.offset) / this.scale;
		double d2 = this.slope * d1 + this.intercept;
		double d3 = (this.length / 2 - barSegment.offset) / barSegment.scale;
		double d4 = barSegment.slope * d3 + barSegment.intercept;
		double distance = Math.sqrt((d2 - d4) * (d2 - d4) + (d1 - d3) * (d1 - d3));

		// 1 / sqrt(slope² + 1) is the cosine of the line's angle, e.g. 0.6 for slope 4/3.
		double slope = 1.0 / Math.sqrt(this.slope * this.slope + 1.0);

		double moduleWidth = Math.abs(this.moduleWidth * slope);
		double d9;
		double d10;

		if (this.index == -1)
		{
			// Distance 25 with module width 10 gives (int) 2.0 = 2, and distance 34 gives (int)
			// 2.9 = 2.
			count = (int) (distance / moduleWidth - 0.5);

			if (count < 1 || count > 30)
			{
				count = -1;
			}

		}
		else
		{
			// Accepts 3/4 to 4/3 of (index + 1) modules: index 2 with width 10 accepts 22.5 to 40.
			d9 = moduleWidth * (this.index + 1) * 3.0 / 4.0;
			d10 = moduleWidth * (this.index + 1) * 4.0 / 3.0;

			if (distance < d9 || distance > d10)
			{
				return -1;
			}
		}

		// For 90 and 180 the other segment's v may not be below this one's, for 270 and 360 not
		// above; other orientations skip the test.
		if (this.scanRow == 90 || this.scanRow == 180)
		{
			if (d4 < d2)
			{
				return -1;
			}
		}
		else if (this.scanRow == 270 || this.scanRow == 360)
		{
			if (d2 < d4)
			{
				return -1;
			}
		}

		return count;
	}

	public boolean isCompatibleWith(BarSegment barSegment)
	{
		if (this.scanRow != barSegment.scanRow || this.length != barSegment.length || this.index != barSegment.index || this.kind != barSegment.kind || getOwnerIndex() != barSegment.getOwnerIndex())
		{
			return false;
		}

		// Integer arithmetic: a module width of 10 accepts widths 7 through 13.
		if (Math.abs(barSegment.moduleWidth) < Math.abs(this.moduleWidth * 3 / 4) || Math.abs(barSegment.moduleWidth) > Math.abs(this.moduleWidth * 4 / 3))
		{
			return false;
		}
		double d1 = this.length / 2;
		double d2 = (d1 - this.offset) / this.scale;
		double d3 = this.slope * d2 + this.intercept;
		double d4 = (d1 - barSegment.offset) / barSegment.scale;
		double d5 = barSegment.slope * d4 + barSegment.intercept;

		// Midpoints must differ by under half a module in both u and v; moduleWidth / 2 is integer
		// too, so 7 gives 3.
		if (Math.abs(d2 - d4) < Math.abs(this.moduleWidth / 2) && Math.abs(d3 - d5) < Math.abs(this.moduleWidth / 2))
		{
			return true;
		}

		return false;
	}

	public void projectOnto(LineSegment lineSegment, int offsetX, int offsetY)
	{
		double d1 = (0.5 - this.offset) / this.scale;
		double d2 = this.slope * d1 + this.intercept;
		double d3 = (this.length + 0.5 - this.offset) / this.scale;
		double d4 = this.slope * d3 + this.intercept;

		// For 90 and 270, u runs along y, so u and v swap axes.
		if (this.scanRow == 90 || this.scanRow == 270)
		{
			lineSegment.setStartX(d2 + offsetX);
			lineSegment.setStartY(d1 + offsetY);
			lineSegment.setEndX(d4 + offsetX);
			lineSegment.setEndY(d3 + offsetY);
		}
		else
		{
			lineSegment.setStartX(d1 + offsetX);
			lineSegment.setStartY(d2 + offsetY);
			lineSegment.setEndX(d3 + offsetX);
			lineSegment.setEndY(d4 + offsetY);
		}
	}

	public int getModuleWidth()
	{
		return this.moduleWidth;
	}

	public int getLength()
	{
		return this.length;
	}

	public int getIndex()
	{
		return this.index;
	}

	public int getKind()
	{
		return this.kind;
	}

	public double getSlope()
	{
		return this.slope;
	}

	public double getIntercept()
	{
		return this.intercept;
	}

	public double getScale()
	{
		return this.scale;
	}

	public double getOffset()
	{
		return this.offset;
	}

	public BarcodeDecoder getDecoder()
	{
		return this.decoder;
	}

	public int getOwnerIndex()
	{
		return this.owner.getType();
	}
}
