/*
 * Holds a mutable float x and y pair, which SearchRegion uses for its corners.
 */
package com.fennovex.barcodereader;

public class PointF{
	public float x;
	public float y;
	
	public PointF(float x, float y){
		this.x = x;
		this.y = y;
	}
}
