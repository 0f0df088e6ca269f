/*
 * Holds a detected four-corner region as float corners, plus a type, a text content, an order
 * number and an optional parent link. fitToBounds clips the region's side edges to a rectangle,
 * writes the rounded ends back into the caller's arrays and stores the corners in one winding
 * order. getAngle reads those stored corners, so it gives a meaningful value only after
 * fitToBounds has run.
 */
package com.fennovex.barcodereader.inner2;

import com.fennovex.barcodereader.BarcodeReader;
import com.fennovex.barcodereader.inner.LineSegment;
import com.fennovex.barcodereader.inner.CheckedRegion;
import com.fennovex.barcodereader.inner.Rectangle2;

public class Quadrilateral {
	private int type;
	private String content;
	private float x0,y0,x1,y1,x2,y2,x3,y3;
	private int order;
	private Quadrilateral parent = null;
	
	public Quadrilateral() {
		this.type = BarcodeReader.OPT_BIT_1;
		this.content="";
	}
	
	// Fit quadrilateral in boundary box
	public void fitToBounds(CheckedRegion polygon, Rectangle2 rect){
		int x[] = polygon.xs;
		int y[] = polygon.ys;
		LineSegment line1 = new LineSegment(x[0],y[0],x[3],y[3]);
		LineSegment line2 = new LineSegment(x[1],y[1],x[2],y[2]);
		Rectangle2 clipRect = new Rectangle2(rect.left-1, rect.top-1, rect.width+2, rect.height+2);
		line1.clipToRect(clipRect);
		line2.clipToRect(clipRect);
		
		// Overwrites polygon.xs and polygon.ys in place: line1 gives corners 0 and 3, line2 gives
		// corners 1 and 2.
		x[0] = (int)(line1.getStartX()+0.5);
		x[1] = (int)(line2.getStartX()+0.5);
		x[2] = (int)(line2.getEndX()+0.5);
		x[3] = (int)(line1.getEndX()+0.5);
		y[0] = (int)(line1.getStartY()+0.5);
		y[1] = (int)(line2.getStartY()+0.5);
		y[2] = (int)(line2.getEndY()+0.5);
		y[3] = (int)(line1.getEndY()+0.5);
		
		/* The sign of the cross product decides the winding order of the corners */
		int value = (x[1]-x[0])*(y[2]-y[0]) - (x[2]-x[0])*(y[1]-y[0]);
		// A zero or positive cross product keeps the order, e.g. p0=(0,0), p1=(10,0), p2=(10,10)
		// gives 100; a negative one stores the corners reversed, 3 to 0.
		if ( value >= 0 ) {
			x0 = x[0];
			y0 = y[0];
			x1 = x[1];
			y1 = y[1];
			x2 = x[2];
			y2 = y[2];
			x3 = x[3];
			y3 = y[3];
		}else{
			x0 = x[3];
			y0 = y[3];
			x1 = x[2];
			y1 = y[2];
			x2 = x[1];
			y2 = y[1];
			x3 = x[0];
			y3 = y[0];
		}
	}
	
	public int getOrder(){
		return order;
	}
	
	public void setOrder(int o){
		order = o;
	}
	
	public int getType(){
		return type;
	}
	
	public void setType(int type){
		this.type = type;		
	}
	
	public String getContent(){
		return content;
	}
	
	public void setContent(String cnt){
		content = cnt;
	}
	
	/**
	 * Measures the line from the midpoint of edge 0-3 to the midpoint of edge 1-2 using coordinate
	 * sums, with the sign flipped. For example, corners (0,0), (10,10), (10,20) and (0,10) give
	 * atan(20/20) negated, which is -45 degrees. A zero x sum gives a float infinity, so atan
	 * returns plus or minus 90 degrees.
	 */
	public int getAngle(){
		// Find the opposite angle of x direction
		double tan = -1.0*Math.atan((y1+y2-y0-y3)/(x1+x2-x0-x3));
		
		// The angle is 180 to 360, add PI to the angle
		if(x0>x1) tan+=Math.PI;
		
		// Convert to integer degrees
		return (int)(tan*180/3.1415926);
	}
	
	public float getX0(){
		return x0;
	}
	
	public float getY0(){
		return y0;
	}
	
	public float getX1(){
		return x1;
	}
	
	public float getY1(){
		return y1;
	}

	public float getX2(){
		return x2;
	}
	
	public float getY2(){
		return y2;
	}

	public float getX3(){
		return x3;
	}
	
	public float getY3(){
		return y3;
	}
	
	public Quadrilateral getParent(){
		return this.parent;
	}
	
	public void setParent(Quadrilateral parent){
		this.parent = parent;
	}
}
