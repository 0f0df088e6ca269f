package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.rendering.PathAction;
import com.ixleza.pdfdoc.generating.rendering.PdfPathOperation;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.products.AtalaInternal;

import java.util.ArrayList;

@AtalaInternal
public class PdfPath2 extends ArrayList<PdfPathOperation> {

	private static final long serialVersionUID = 1L;
	private PdfPoint currentPoint;

	private static final String[] messages = { decode(""), decode(""), decode("") };

	// Strings are stored XOR-encoded with a repeating five-value key.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 52;
				break;
			case 1:
				key = 60;
				break;
			case 2:
				key = 29;
				break;
			case 3:
				key = 93;
				break;
			default:
				key = 9;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public PdfPath2() {

	}

	public PdfPath2(PdfPath2 source) {
		for (PdfPathOperation operation : source) {
			this.add(operation);
		}

		currentPoint = source.getCurrentPoint();
	}

	public void moveTo(double x, double y) {
		moveTo(new PdfPoint(x, y));
	}

	public void moveTo(PdfPoint point) {
		// Consecutive moveTo operations: the latest one replaces its predecessor.
		if (!this.isEmpty() && this.get(this.size() - 1).getAction() == PathAction.MOVE) {
			this.remove(this.size() - 1);
		}

		this.add(PdfPathOperation.moveTo(point));
		currentPoint = point;
	}

	public void lineTo(double x, double y) {
		lineTo(new PdfPoint(x, y));
	}

	public void lineTo(PdfPoint point) {
		// A current point must be established before lineTo.
		if (currentPoint == null) {
			throw new PdfException(messages[2]);
		}

		this.add(PdfPathOperation.lineTo(point));
		currentPoint = point;
	}

	public void closePath() {
		// If there are no points defined on the path, exit
		if (size() == 0) {
			return;
		}

		// If the last entry on the path was a close command, exit
		if (this.get(this.size() - 1).getAction() == PathAction.CLOSE) {
			return;
		}

		this.add(PdfPathOperation.close());

		// Search backwards in the path operations to find the point that's associated with the
		//      last move.  When we find out, capture it and use it to set the current point.
		for (int i = size() - 2; i >= 0; i--) {
			if (this.get(i).getAction() == PathAction.MOVE) {
				currentPoint = this.get(i).getPoints().get(0);
				break;
			}
		}

		// If there is still no current point, we have a problem.
		if (currentPoint == null) {
			throw new PdfException(messages[0]);
		}
	}

	public void curveTo(double x1, double y1, double x2, double y2, double x3, double y3) {
		curveTo(new PdfPoint(x1, y1), new PdfPoint(x2, y2), new PdfPoint(x3, y3));
	}

	public void curveTo(PdfPoint p1, PdfPoint p2, PdfPoint p3) {
		// A current point must be established before curveTo.
		if (currentPoint == null) {
			throw new PdfException(messages[1]);
		}

		this.add(PdfPathOperation.curveTo(p1, p2, p3));
		currentPoint = p3;
	}

	/// <summary>
	/// Resets the path to an initial state.
	/// </summary>
	public void initialize() {
		this.clear();
		currentPoint = null;
	}

	/// <summary>
	/// Returns the current point, the starting point for the next path operator.
	/// </summary>
	public PdfPoint getCurrentPoint() {
		return currentPoint;
	}
}
