/*
 * Keeps running sums so a least-squares line y = slope·x + intercept can be read after any number
 * of samples.
 */
package com.fennovex.barcodereader.inner;

public class LineFitter {

	private int count; // number of samples
	private double sumX;
	private double sumY;
	private double sumXY;
	private double sumXX;

	// Constructor
	public LineFitter() {
		this.count = 0;
		this.sumX = 0.0;
		this.sumY = 0.0;
		this.sumXY = 0.0;
		this.sumXX = 0.0;
	}

	// Methods
	public void addSample(int x, int y) {
		sumX += x;
		sumY += y;
		sumXY += x * y;
		sumXX += x * x;
		count++;
	}

	public double getSlope() {
		// The denominator is zero with fewer than two samples or when every x is equal, giving NaN
		// or infinity.
		return (count * sumXY - sumX * sumY) / (count * sumXX - sumX * sumX);
	}

	public double getIntercept() {
		return (sumXX * sumY - sumXY * sumX) / (count * sumXX - sumX * sumX);
	}

}
