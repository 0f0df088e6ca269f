/*
 * Limits error values to a symmetric range, plus or minus a configured bound.
 */
package com.ixleza.imaging.imageprocessing;

class ErrorClamp {
	final PaletteDitherer owner;
	
	private int max,min;
	
	public ErrorClamp( PaletteDitherer owner, int max) {
		this.owner = owner;
		// A negative bound is folded to its absolute value, so -20 and 20 both give the range -20
		// to 20.
		this.max = Math.abs(max);
		this.min = -this.max;
	}
	
	public final int clamp(int val)
	{
		if (val < min)
			return min;
		if (val > max)
			return max;
		return val;
	}
}
