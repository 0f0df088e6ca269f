/*
 * Counts pixels per gray level in a 256-bin table that callers fill directly, then derives
 * statistics lazily: the first call needing them runs computeStats once, recording the number of
 * non-empty bins, the first two non-empty levels, the tallest count and the weighted mean. Counts
 * added after that are not reflected.
 */
package com.fennovex.barcodereader.inner;

import java.util.ArrayList;

public class Histogram {

	private boolean ready = false;
	public long[] histogram = new long[256];
	private int binCount = 0;
	private int firstPeak = 0;
	private int secondPeak = 0;
	private long maxCount;
	private int mean = 128;
	
	public boolean isReady() {
		return this.ready;
	}

	public boolean isBimodal() {
		return this.ready && this.binCount == 2;
	}
	
	/**
	 * With exactly two levels present, a threshold not strictly between them becomes their
	 * midpoint, e.g. 40 and 200 with threshold 30 give 120; it never triggers computeStats.
	 */
	public int adjustThreshold(int threshold) {
		if (!isBimodal())
			return threshold;
		if ((threshold > firstPeak) && (threshold < secondPeak))
			return threshold;
		return (firstPeak + secondPeak) / 2;
	}
	
	public void computeStats() {
		if (!this.ready) {
			binCount = 0;
			this.maxCount = -1;
			long total = 0;
			long count = 0;
			for (int ii = 0; ii < 256; ii++)
				if (histogram[ii] != 0) {
					binCount++;
					if (binCount == 1)
						firstPeak = ii;
					if (binCount == 2)
						secondPeak = ii;
					if (histogram[ii] > maxCount)
						maxCount = histogram[ii];
					total += ii * histogram[ii];
					count += histogram[ii];
				}
			if (count > 0)
				mean = (int) (total / count);
			this.ready = true;
		}
	}

	public int getMean() {
		if (!this.ready)
			computeStats();
		return mean;
	}

	public int[] getCandidates() {
		if (!this.ready)
			computeStats();
		ArrayList<Integer> candidates = new ArrayList<Integer>();
		// A bin is significant only above 1/1024 of the tallest, so while the tallest holds under
		// 1024 any non-empty bin qualifies.
		long catchall = maxCount / 1024;
		if (hasBinAbove(mean, 128, catchall))
			candidates.add(mean);
		for (int ii = 1; ii < 8; ii++) {
			if (hasBinAbove(128 + ii * 16, (128 + (ii - 1) * 16), catchall))
				candidates.add(128 + ii * 16);
			if (hasBinAbove(128 - ii * 16, (128 - (ii - 1) * 16), catchall))
				candidates.add(128 - ii * 16);
		}
		int[] finalArray = new int[candidates.size()];
		int ii = 0;
		for (Integer candidate : candidates) {
			finalArray[ii++] = candidate;
		}
		return finalArray;
	}

	/**
	 * Scans from just past second up to first inclusive, e.g. (144, 128) checks 129..144; equal
	 * arguments check nothing.
	 */
	private boolean hasBinAbove(int first, int second, long min) {
		if (first > second) {
			for (int ii = second + 1; ii <= first; ii++)
				if (histogram[ii] > min)
					return true;
		} else {
			for (int ii = second - 1; ii >= first; ii--)
				if (histogram[ii] > min)
					return true;
		}
		return false;
	}

}
