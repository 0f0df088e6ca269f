/*
 * Reverses PNG row filtering on bytes pulled from the previous stage and returns one decoded byte
 * per pull. A whole row is decoded once the last one is used up, and the previous row is kept for
 * the Up, Average and Paeth filters.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;

/**
 * Undoes the PNG predictors (Predictor 10 to 15) of data pulled from the
 * previous stage: each row starts with its PNG filter type.
 */
@AtalaInternal
public class PredictorPullStage extends PullStage {
	private int bytesPerPixel;
	private byte[] row;
	private byte[] prior;
	private int next;

	public PredictorPullStage(int colors, int bitsPerComponent, int columns) {
		// Bytes per pixel is at least one: 3 colours at 8 bits give 3, while 1 colour at 1 bit
		// gives 0, raised to 1. The row length is rounded up to whole bytes.
		bytesPerPixel = Math.max(1, colors * bitsPerComponent / 8);
		row = new byte[(columns * colors * bitsPerComponent + 7) / 8];
		prior = new byte[row.length];
		next = row.length;
	}

	@Override
	protected void onWrap() {
	}

	@Override
	protected void onBegin() {
	}

	@Override
	protected void onEnd() {
	}

	@Override
	protected boolean onReset() {
		java.util.Arrays.fill(row, (byte) 0);
		next = row.length;
		return true;
	}

	@Override
	protected int onPull() throws IOException {
		if (next == row.length) {
			int type = getPrev().pull();
			if (type < 0)
				return -1;
			// Swapping makes the last decoded row the prior one, which is all zeros after a reset.
			// A short read returns -1 and drops the partial row.
			byte[] tmp = prior;
			prior = row;
			row = tmp;
			if (getPrev().pull(row, 0, row.length) < row.length)
				return -1;
			for (int i = 0; i < row.length; i++) {
				int left = i >= bytesPerPixel ? row[i - bytesPerPixel] & 0xff : 0;
				int up = prior[i] & 0xff;
				int upLeft = i >= bytesPerPixel ? prior[i - bytesPerPixel] & 0xff : 0;
				int add;
				switch (type) {
				case 1:
					add = left;
					break;
				case 2:
					add = up;
					break;
				case 3:
					add = (left + up) / 2;
					break;
				case 4:
					int p = left + up - upLeft;
					int pa = Math.abs(p - left), pb = Math.abs(p - up), pc = Math.abs(p - upLeft);
					add = pa <= pb && pa <= pc ? left : pb <= pc ? up : upLeft;
					break;
				default:
					add = 0;
					break;
				}
				row[i] = (byte) (row[i] + add);
			}
			next = 0;
		}
		return row[next++] & 0xff;
	}
}
