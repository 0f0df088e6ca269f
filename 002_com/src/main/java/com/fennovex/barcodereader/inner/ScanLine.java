/*
 * Grows a straight edge of bar runs at one of four orientations (90, 180, 270, 360): acceptsPoint
 * vets each run rectangle against the last one or the current fit, and addPoint adds one chosen
 * corner of it to running least-squares sums. fitLine turns those sums into slope, intercept and a
 * bounds segment, discarding outlying rectangles. decode then stretches bounds along the fitted
 * line by probing run patterns through a BarcodeDecoder, or passes offsets to an adjuster
 * BarSegment. matches and overlaps compare fitted lines, so slope, intercept and bounds must be
 * set first. For 90 and 270 the line is x = slope·y + intercept, otherwise y = slope·x +
 * intercept.
 */
package com.fennovex.barcodereader.inner;

import java.util.ArrayList;

public class ScanLine {

	/**
	 * Run type passed to measureRuns during decode and compared between lines in matches.
	 */
	private int type;
	public boolean decoded;
	private int index;
	private int orientation;
	private double slope;
	/**
	 * -1 means not cached; only the constructor copying from another line sets a real value.
	 */
	private double cachedStart = -1; // cached value
	private double cachedEnd = -1;
	/**
	 * A spacing of 0 on either line disables the gap check in matches.
	 */
	private double spacing; // ratio of distance to scanline width
	private ArrayList<Rectangle2> points;
	/**
	 * -1 until updateWidth or a constructor fixes it, so estimateWidth averages rectangle lengths
	 * meanwhile.
	 */
	private int width;
	/**
	 * Sum of kept rectangles' lengths along the scan (width for 90 and 270, height otherwise);
	 * fitLine subtracts dropped ones.
	 */
	private int totalLength;
	private boolean fitted;
	private LineSegment bounds;
	private int total; // sum of the added offsets
	private int count; // number of offsets added
	/**
	 * Sums of the single corner addPoint takes from each rectangle; the point count always comes
	 * from points.size().
	 */
	private double sumX;
	private double sumY;
	private double sumXX;
	private double sumYY;
	private double sumXY;
	private boolean reversed;
	private int modules; // expected number of runs
	/**
	 * When set, decode projects onto it instead of searching runs, and matches requires both
	 * lines' adjusters to pair.
	 */
	private BarSegment adjuster;
	private double intercept;
	private Rectangle2 mergedPoint;
	private ArrayList<ScanLine> neighbors;

	// Constructor
	public ScanLine(int orientation, int index, Rectangle2 point,
			boolean reversed, double spacing, int modules, int type) {
		decoded = false;
		this.index = index;
		this.reversed = reversed;
		this.orientation = orientation;
		this.type = type;
		this.spacing = spacing;
		this.modules = modules;
		this.totalLength = 0;
		// The sums must be zeroed before addPoint below adds the first rectangle's corner into
		// them.
		resetSums();
		this.fitted = false;

		points = new ArrayList<Rectangle2>();
		this.width = -1;
		addPoint(point);
		this.total = 0;
		this.count = 0;
		this.neighbors = null;
	}

	public ScanLine(int symbologyId, ScanLine source) {
		this.reversed = false;
		this.orientation = source.orientation;
		resetSums();
		this.total = 0;
		this.count = 0;
		this.neighbors = null;
		// Only symbologyId 2 uses 20 modules, every other id 47; the shift scales the source width
		// by modules/11 in integer arithmetic, e.g. width 10 with 47 modules gives 470/11 = 42.
		int symbologyTotalModules = symbologyId == 2 ? 20 : 47;
		int textWidth = source.width * symbologyTotalModules / 11;
		double xDiff = 0, yDiff = 0;
		double x;
		// The shift is split between x and y by the source slope: with 42 and slope 0 the
		// across-line axis takes all 42, with slope 1 each axis takes 21, signed by the slope;
		// other orientation values leave both offsets 0.
		switch (this.orientation) {
		case 90:
			xDiff = textWidth / (1 + Math.abs(source.slope));
			yDiff = textWidth - xDiff;
			if (source.slope > 0)
				yDiff = -yDiff;
			break;

		case 180:
			yDiff = textWidth / (1 + Math.abs(source.slope));
			xDiff = textWidth - yDiff;
			if (source.slope > 0)
				xDiff = -xDiff;
			break;

		case 270:
			x = textWidth / (1 + Math.abs(source.slope));
			yDiff = textWidth - x;
			xDiff = -x;
			if (source.slope < 0)
				yDiff = -yDiff;
			break;

		case 360:
			x = textWidth / (1 + Math.abs(source.slope));
			xDiff = textWidth - x;
			yDiff = -x;
			if (source.slope < 0)
				xDiff = -xDiff;
			break;
		}
		// Reads source.bounds, which is null until fitLine succeeds or a constructor supplies it;
		// this line's point list stays null.
		bounds = new LineSegment(source.bounds.getStartX() + xDiff,
				source.bounds.getStartY() + yDiff, source.bounds.getEndX()
						+ xDiff, source.bounds.getEndY() + yDiff);
		fitted = false;
	}

	/**
	 * Wraps the given edge with orig's width and end measurements; decoded starts true so decode
	 * returns at once, orientation stays 0 and points stays null.
	 */
	public ScanLine(ScanLine orig, LineSegment edge, int type) {
		this.decoded = true;
		this.reversed = false;
		this.type = type;
		resetSums();
		this.fitted = false;
		this.bounds = edge;
		this.total = 0;
		this.count = 0;
		this.neighbors = null;
		
		this.width = orig.estimateWidth();
		this.cachedStart = orig.computeStart();
		this.cachedEnd = orig.computeEnd();
	}
	
	/**
	 * Bare line holding only an edge and type with an empty point list; width and orientation stay
	 * 0.
	 */
	public ScanLine(LineSegment edge, int type) {
		this.type = type;
		resetSums();
		this.points = new ArrayList<Rectangle2>();
		this.total = 0;
		this.count = 0;
		this.neighbors = null;
		this.bounds = edge;
	}

	// Methods
	public void reset() {
		// Drops all rectangles and the neighbor list but leaves sums, totalLength, fit and bounds
		// as they were.
		points.clear();
		if (neighbors != null) {
			neighbors.clear();
			neighbors = null;
		}
	}

	public void clearNeighbors() {
		// Empties the neighbor list but keeps it allocated, unlike reset, which sets it to null.
		if (neighbors != null)
			neighbors.clear();
	}

	/**
	 * Needs at least one point. Tolerance is the estimated width over 6 when aggressive, over 2
	 * otherwise (width 12 gives 2 or 6), and the new rectangle's across-scan position, top when
	 * horizontal, left otherwise, must lie within it of the last one's.
	 */
	public boolean acceptsPoint(Rectangle2 point, boolean aggressive) {
		boolean horizontal = (orientation == 90 || orientation == 270);
		Rectangle2 lastPt = (Rectangle2) points.get(points.size() - 1);
		int tolerance = estimateWidth() / (aggressive ? 6 : 2);
		if (horizontal) {
			if (Math.abs(point.top - lastPt.top) > tolerance)
				return false;
		} else {
			if (Math.abs(point.left - lastPt.left) > tolerance)
				return false;
		}
		// With one prior rectangle there is no fit yet: aggressive mode wants a similar start and
		// length, normal mode only needs the runs to overlap, e.g. pixels 10..14 and 14..16 share
		// pixel 14.
		if (points.size() == 1) {
			if (aggressive) {
				if (horizontal) {
					return Math.abs(point.left - lastPt.left) < tolerance
							&& Math.abs(point.width - lastPt.width) < tolerance;
				} else {
					return Math.abs(point.top - lastPt.top) < tolerance
							&& Math.abs(point.height - lastPt.height) < tolerance;
				}
			} else {
				if (horizontal) {
					return lastPt.left <= point.left
							+ point.width - 1
							&& point.left <= lastPt.left
									+ lastPt.width - 1;
				} else {
					return lastPt.top <= point.top
							+ point.height - 1
							&& point.top <= lastPt.top
									+ lastPt.height - 1;
				}
			}
		} else {
			// With two or more, the fit predicts the edge at the new rectangle's row or column,
			// compared with the corner addPoint stores: the start edge for reversed 90 or 180 and
			// unreversed 270 or 360, the far edge otherwise.
			double newExpected;
			if (horizontal) {
				newExpected = computeSlope(horizontal) * point.top
						+ computeIntercept(horizontal);
				if ((reversed && orientation == 90)
						|| (!reversed && orientation == 270))
					return Math.abs(point.left - newExpected) < tolerance;
				else
					return Math.abs(point.left + point.width - 1
							- newExpected) < tolerance;
			} else {
				newExpected = computeSlope(horizontal) * point.left
						+ computeIntercept(horizontal);
				if ((reversed && orientation == 180)
						|| (!reversed && orientation == 360))
					return Math.abs(point.top - newExpected) < tolerance;
				else
					return Math.abs(point.top + point.height - 1
							- newExpected) < tolerance;
			}
		}
	}

	/**
	 * Candidate must share orientation, obey the type rule for order (1 needs equal types other
	 * than 0x80, 2 needs different types, other values skip it), have its midpoint beyond this
	 * one's in the scan direction, and a width near this one's: 2/3 to 2 times normally (candidate
	 * width 30 allows 20..60), 0.8 to 1.1 times (24..33) for symbologies 13 and 14.
	 */
	public boolean matches(ScanLine candidate, int order, int symbologyId) {
		if (this.orientation != candidate.getOrientation())
			return false;
		int othertype = candidate.getType();
		if (order == 1) {
			if (type != othertype || type == 0x80)
				return false;
		} else if (order == 2) {
			if (type == othertype )
				return false;
		}
		double xstart = (this.getStartPoint().pointX + this.getEndPoint().pointX) / 2;
		double ystart = (this.getStartPoint().pointY + this.getEndPoint().pointY) / 2;
		double xcand = (candidate.getStartPoint().pointX + candidate.getEndPoint().pointX) / 2;
		double ycand = (candidate.getStartPoint().pointY + candidate.getEndPoint().pointY) / 2;
		switch (this.orientation) {
		case 90:
			if (xstart >= xcand)
				return false;
			break;
		case 270:
			if (xstart <= xcand)
				return false;
			break;
		case 180:
			if (ystart >= ycand)
				return false;
			break;
		case 360:
			if (ystart <= ycand)
				return false;
			break;
		}
		boolean horizontal = (orientation == 90 || orientation == 270);
		boolean dair = (symbologyId == 13 || symbologyId == 14);
		int width = candidate.estimateWidth();
		int maxWidth = dair ? width * 11 / 10 : width * 2;
		int minWidth = dair ? width * 8 / 10 : width * 2 / 3;
		if (this.estimateWidth() < minWidth || this.estimateWidth() > maxWidth)
			return false;
		// Outside symbologies 13 and 14 the fitted slopes may differ by at most 0.3.
		if (!dair && Math.abs(this.getSlope() - candidate.getSlope()) > 0.3)
			return false;
		// dif is the across-scan gap between the two fitted lines at this line's start; for each
		// line it must lie within four widths of width times spacing, e.g. width 10 and spacing 5
		// admit 10..90.
		if (this.spacing != 0 && candidate.spacing != 0) {
			double dif;
			if (horizontal)
				dif = Math.abs(this.getSlope() * this.getStartPoint().pointY
						+ this.getIntercept()
						- (candidate.getSlope() * this.getStartPoint().pointY + candidate
								.getIntercept()));
			else
				dif = Math.abs(this.getSlope() * this.getStartPoint().pointX
						+ this.getIntercept()
						- (candidate.getSlope()
								* this.getStartPoint().pointX + candidate
								.getIntercept()));
			if (Math.abs(dif - this.estimateWidth() * this.spacing) > this
					.estimateWidth() * 4.0)
				return false;
			if (Math.abs(dif - candidate.estimateWidth() * candidate.spacing) > candidate
					.estimateWidth() * 4.0)
				return false;
		}
		// Lines that both carry an adjuster must be paired with each other; if either lacks one
		// this test is skipped.
		if (this.getAdjuster() != null && candidate.getAdjuster() != null) {
			BarSegment adjusterThis = this.getAdjuster();
			BarSegment adjusterCand = candidate.getAdjuster();
			if (adjusterThis == null || adjusterCand == null)
				return false;
			if (!adjusterThis.isPairedWith(adjusterCand))
				return false;
		}
		// Symbologies 13 and 14 need midpoints at least 65 pixels apart along the scan axis with a
		// drift ratio of at most 0.175, then a gap in average widths of 6–9 or 11–18 for 13 and
		// 12–20 for 14; with average width 10, a gap of 100 fails both.
		if (dair) {
			if (horizontal) {
				if (Math.abs(xcand - xstart) < 65)
					return false;
				if (Math.abs((ycand - ystart) / (xcand - xstart)) > 0.175)
					return false;
			} else {
				if (Math.abs(ycand - ystart) < 65)
					return false;
				if (Math.abs((xcand - xstart) / (ycand - ystart)) > 0.175)
					return false;
			}
			// distance between the lines measured in average line widths
			int distance = (int) Math.abs(horizontal ? xcand - xstart : ycand - ystart);
			int avgWidth = (this.estimateWidth() + candidate.estimateWidth()) / 2;
			if (symbologyId == 13)
				return distance >= avgWidth * 6 && distance <= avgWidth * 9
						|| distance >= avgWidth * 11 && distance <= avgWidth * 18;
			if (symbologyId == 14)
				return distance >= avgWidth * 12 && distance <= avgWidth * 20;
		} else {
			// check if lines containing the segments intersect inside their
			// segments
			double ax1 = this.getSlope();
			double ax2 = candidate.getSlope(), ay2 = candidate.getIntercept();
			double tx, ty;
			if (horizontal) {
				ty = (ax1 * xstart + ystart - ax1 * ay2) / (1 + ax1 * ax2);
				tx = ax2 * ty + ay2;
			} else {
				tx = (ax1 * ystart + xstart - ax1 * ay2) / (1 + ax1 * ax2);
				ty = ax2 * tx + ay2;
			}
			// check if lines intersect inside the segments
			double len = candidate.getStartPoint().distanceTo(
					candidate.getEndPoint());
			double d1 = candidate.getStartPoint().distanceTo(tx, ty);
			double d2 = candidate.getEndPoint().distanceTo(tx, ty);
			if (d1 < len && d2 < len)
				return true;
			double tolerance = this.estimateWidth();
			return Math.abs(d1 - len) < tolerance
					|| Math.abs(d2 - len) < tolerance;
		}
		return false;
	}

	public boolean overlaps(ScanLine line) {
		if (this == line)
			return true;
		// Uses the width field, not estimateWidth, so while width is still -1 the tolerance is
		// negative and only the same object overlaps; otherwise all four end points must agree, or
		// any end point must lie near the other segment.
		double tol = width / 4.0;
		if (Math.abs(bounds.getStart().pointX - line.bounds.getStart().pointX) < tol
				&& Math.abs(bounds.getStart().pointY
						- line.bounds.getStart().pointY) < tol
				&& Math.abs(bounds.getEnd().pointX - line.bounds.getEnd().pointX) < tol
				&& Math.abs(bounds.getEnd().pointY - line.bounds.getEnd().pointY) < tol)
			return true;
		double d1 = bounds.distanceToPoint(line.bounds.getStart());
		double d2 = bounds.distanceToPoint(line.bounds.getEnd());
		double d3 = line.bounds.distanceToPoint(bounds.getStart());
		double d4 = line.bounds.distanceToPoint(bounds.getEnd());
		double min = Math.min(Math.min(d1, d2), Math.min(d3, d4));
		return min < tol;
	}

	public boolean isNear(int coord) {
		// Compares coord with the last rectangle's across-scan position, top for 90 and 270, left
		// otherwise, within one estimated width; an empty line is never near.
		if (points.size() == 0)
			return false;
		Rectangle2 lastPt = (Rectangle2) points.get(points.size() - 1);
		if (Math.abs((orientation == 90 || orientation == 270 ? lastPt.top
				: lastPt.left)
				- coord) < estimateWidth())
			return true;
		return false;
	}

	public boolean fitLine() {
		if (fitted)
			return true;
		// Set before fitting, so later calls return true without refitting. Each pass finds the
		// rectangle farthest from the fit; a residual within a quarter width (2 pixels at width 8)
		// sets bounds across the extreme rows or columns, otherwise that rectangle is dropped and
		// the fit retried. Fewer than three rectangles end with false.
		fitted = true;
		boolean horizontal = (orientation == 90 || orientation == 270);
		int errorPos = 0, errorAdjust = 0, errorLine = 0;
		// Repeatedly drop the farthest off-line point and refit a line in order
		// to get a tight least-square fit
		while (points.size() >= 3) {
			slope = computeSlope(horizontal);
			intercept = computeIntercept(horizontal);
			// Min/max sentinels for the along-line extent; only top/bottom serve horizontal lines,
			// only left/right the others.
			int left = 32767;
			int right = -1;
			int top = 32767;
			int bottom = -1;
			double maxError = 0;
			int maxErrorLoc = -1;
			// Compute the maximum deviation from the fitted line
			for (int ii = 0; ii < points.size(); ii++) {
				Rectangle2 pt = (Rectangle2) points.get(ii);
				int length = horizontal ? pt.width : pt.height;
				int ptLeft = pt.left;
				int ptTop = pt.top;
				// Picks the same corner addPoint summed, so removeSums below cancels exactly this
				// rectangle's share.
				if (reversed) {
					if (orientation == 270)
						ptLeft += length - 1;
					else if (orientation == 360)
						ptTop += length - 1;
				} else {
					if (orientation == 90)
						ptLeft += length - 1;
					else if (orientation == 180)
						ptTop += length - 1;
				}
				if (horizontal) {
					if (ptTop < top)
						top = ptTop;
					if (ptTop > bottom)
						bottom = ptTop;
				} else {
					if (ptLeft < left)
						left = ptLeft;
					if (ptLeft > right)
						right = ptLeft;
				}
				double difference = horizontal ? ptLeft - slope * ptTop
						- intercept : ptTop - slope * ptLeft - intercept;
				if (Math.abs(difference) > maxError) {
					maxError = Math.abs(difference);
					maxErrorLoc = ii;
					errorPos = ptLeft;
					errorAdjust = ptTop;
					errorLine = length;
				}
			}
			// The segment is linear enough
			if (maxError <= (estimateWidth() / 4.0)) {
				// compute end points
				if (horizontal) {
					bounds = new LineSegment(slope * top + intercept, top,
							slope * bottom + intercept, bottom);
				} else {
					bounds = new LineSegment(left, slope * left + intercept,
							right, slope * right + intercept);
				}
				return true;
			}
			// Drop the point and continue
			points.remove(maxErrorLoc);
			removeSums(errorPos, errorAdjust);
			// estimateWidth follows the shrinking set unless width was already fixed, so the
			// tolerance can change between passes.
			totalLength -= errorLine;
		}
		return false;
	}

	public void decode(BarcodeDecoder decoder, int[] runs) {
	    if (decoded)
	    	return;
	    boolean harizontal = (orientation == 90 || orientation == 270);
		// Needs fitLine's slope, intercept and bounds plus a width from updateWidth or a
		// constructor. Each probe runs scaledWidth either side of a line point, direction set by
		// orientation and reversed; slope 0 and width 10 on a horizontal line give offsets (10,
		// 0), a 20-pixel probe.
		double factor = Math.sqrt(slope * slope + 1);
		double cos = 1.0 / factor;
		double sin = slope / factor;
		double scaledWidth = width * cos;
		int xDiff = (int) (harizontal ? scaledWidth * cos : scaledWidth * sin);
		int yDiff = (int) (harizontal ? scaledWidth * sin : scaledWidth * cos);
		if (reversed) {
			if (orientation == 90 || orientation == 360)
				yDiff = -yDiff;
			else if (orientation == 180 || orientation == 270)
				xDiff = -xDiff;
		} else {
			if (orientation == 90 || orientation == 360)
				xDiff = -xDiff;
			else if (orientation == 180 || orientation == 270)
				yDiff = -yDiff;
		}
		BarSegment adj = getAdjuster();
		if (adj == null) {
			// average the run pattern along the line, then extend both ends
			// while the pattern still matches
			int count = 0;
			// First pass: every position from bounds start to end whose runs pass checkPattern
			// adds its first modules-3 runs to pattern, later divided by the match count.
			double[] pattern = new double[modules - 3];
			for (int ii = 0; ii < modules - 3; ii++)
				pattern[ii] = 0.0;
			// Equals width·cos², the expected run length along the probe, also used as the gap
			// limit below.
			int expWidth = (int) (scaledWidth * cos);
			int xStart = (int) (harizontal ? bounds.getStart().pointY
					: bounds.getStart().pointX);
			int xEnd = (int) (harizontal ? bounds.getEnd().pointY : bounds.getEnd().pointX);
			int newXValue, newYValue;
			for (int ii = xStart; ii <= xEnd; ii++) {
				newXValue = (int) (harizontal ? slope * ii + intercept : ii);
				newYValue = (int) (harizontal ? ii : slope * ii + intercept);
				int runCount = decoder.measureRuns(newXValue - xDiff, newYValue - yDiff, newXValue
								+ xDiff, newYValue + yDiff, runs, type, type);
				if (checkPattern(-1, pattern, runCount, runs, expWidth))
					count++;
			}
			if (count > 0)
				for (int ii = 0; ii < modules - 3; ii++)
					pattern[ii] /= (double) count;
			// Walking outward, newXEnd is the farthest match and equals newXStart - 1 while
			// matches stay contiguous; an isolated match after a gap leaves newXStart at the
			// earlier contiguous end, so the edge falls back there unless the next position
			// matches too.
			int newXStart = xStart + 2;
			int newXEnd = xStart + 1;
			for (int ii = xStart;; ii--) {
				newXValue = (int) (harizontal ? slope * ii + intercept : ii);
				newYValue = (int) (harizontal ? ii : slope * ii + intercept);
				int runCount = decoder.measureRuns(newXValue - xDiff, newYValue
						- yDiff, newXValue + xDiff, newYValue + yDiff, runs,
						type, type);
				// With count 0, checkPattern compares nothing, so any structurally valid run set
				// matches.
				if (checkPattern(count, pattern, runCount, runs, expWidth)) {
					if (ii == newXEnd - 1 || newXEnd == newXStart - 1)
						newXStart = newXEnd;
					newXEnd = ii;
				} else if ((newXEnd == newXStart - 1 ? newXEnd - ii
						: newXStart - ii) > expWidth / 2) {
					int leftEdge = newXEnd == newXStart - 1 ? newXEnd
							: newXStart;
					if (leftEdge < xStart) {
						if (harizontal) {
							bounds.setStartX(slope * leftEdge + intercept);
							bounds.setStartY(leftEdge);
						} else {
							bounds.setStartX(leftEdge);
							bounds.setStartY(slope * leftEdge + intercept);
						}
					}
					// extend the right end the same way
					int rightXStart = xEnd - 2;
					int rightXEnd = xEnd - 1;
					for (int jj = xEnd;; jj++) {
						newXValue = (int) (harizontal ? slope * jj + intercept
								: jj);
						newYValue = (int) (harizontal ? jj : slope
								* jj + intercept);
						runCount = decoder.measureRuns(newXValue - xDiff,
								newYValue - yDiff, newXValue + xDiff,
								newYValue + yDiff, runs, type, type);
						if (checkPattern(count, pattern, runCount, runs,
								expWidth)) {
							if (jj == rightXEnd + 1 || rightXEnd == rightXStart + 1)
								rightXStart = rightXEnd;
							rightXEnd = jj;
						} else if ((rightXEnd == rightXStart + 1 ? jj
								- rightXEnd : jj - rightXStart) > expWidth / 2) {
							int rightEdge = rightXEnd == rightXStart + 1 ? rightXEnd
									: rightXStart;
							if (rightEdge > xEnd) {
								if (harizontal) {
									bounds.setEndX(slope * rightEdge
											+ intercept);
									bounds.setEndY(rightEdge);
								} else {
									bounds.setEndY(slope * rightEdge
											+ intercept);
									bounds.setEndX(rightEdge);
								}
							}
							break;
						}
					}
					break;
				}
			}
		} else {
			// With an adjuster the offsets are negated when reversed, else doubled and negated,
			// then given with bounds to projectOnto instead of the run search.
			if (reversed) {
				xDiff = -xDiff;
				yDiff = -yDiff;
			} else {
				xDiff = -2 * xDiff;
				yDiff = -2 * yDiff;
			}
			adj.projectOnto(bounds, xDiff, yDiff);
		}
		decoded = true;
	}

	public void addPoint(Rectangle2 point) {
		// Skips a rectangle at the last one's left and top; only the last is compared. The summed
		// corner is the far edge (right for unreversed 90 or reversed 270, bottom for unreversed
		// 180 or reversed 360), else top-left, as fitLine and acceptsPoint expect.
		if (points.size() > 0) {
			Rectangle2 lastPt = (Rectangle2) points.get(points.size() - 1);
			if (lastPt.left == point.left
					&& lastPt.top == point.top)
				return;
		}
		totalLength += orientation == 90 || orientation == 270 ? point
				.width : point.height;
		int x = point.left;
		int y = point.top;
		if ((orientation == 90 && !reversed)
				|| (orientation == 270 && reversed))
			x += point.width - 1;
		else if ((orientation == 180 && !reversed)
				|| (orientation == 360 && reversed))
			y += point.height - 1;
		addSums(x, y);
		points.add(point);
	}

	private boolean checkPattern(int type, double[] pattern, int runCount,
			int[] runs, int maxRun) {
		// Skips leading runs until their sum reaches 3/4 of maxRun; that run must be at an odd
		// index and at least half maxRun (maxRun 10 with runs 3, 5 stops at index 1 on 5, which
		// passes), and the runs after it must number modules ± 2. type -1 accumulates modules-3 of
		// them into pattern; a positive type requires each within half to double its entry.
		int sum = 0;
		int pos;
		for (pos = 0; pos < runCount; pos++) {
			sum += runs[pos];
			if (sum >= maxRun * 3 / 4)
				break;
		}
		if (pos == runCount)
			return false;
		if (pos % 2 == 0)
			return false;
		if (runs[pos] < maxRun / 2)
			return false;
		int startOffset = pos + 1;
		int len = runCount - startOffset;
		if (len < modules - 2 || len > modules + 2)
			return false;
		if (type == -1)
			for (int ii = startOffset; ii < startOffset + modules - 3; ii++)
				pattern[ii - startOffset] += (double) runs[ii];
		else if (type > 0)
			for (int ii = 0; ii < modules - 3; ii++)
				if (runs[ii + startOffset] * 2.0 < pattern[ii]
						|| runs[ii + startOffset] > pattern[ii] * 2.0)
					return false;
		return true;
	}

	// Getters, setters
	public int getType() {
		return type;
	}

	public int getOrientation() {
		return orientation;
	}

	public int getIndex() {
		return index;
	}

	public Point2 getStartPoint() {
		return bounds.getStart();
	}

	public Point2 getEndPoint() {
		return bounds.getEnd();
	}

	public double getSlope() {
		return slope;
	}

	private void resetSums() {
		sumX = 0.0;
		sumY = 0.0;
		sumXY = 0.0;
		sumXX = 0.0;
		sumYY = 0.0;
	}

	private void addSums(double x, double y) {
		sumX += x;
		sumY += y;
		sumXY += x * y;
		sumXX += x * x;
		sumYY += y * y;
	}

	private void removeSums(double x, double y) {
		sumX -= x;
		sumY -= y;
		sumXY -= x * y;
		sumXX -= x * x;
		sumYY -= y * y;
	}

	public double computeSlope(boolean horizontal) {
		// Regresses x on y when horizontal and y on x otherwise, counting points.size(), so sums
		// must match the point list; fewer than two distinct values make the denominator zero.
		double count = points.size();
		double slope;
		if (horizontal) // Horizontal, so parametrize with y
			slope = (count * sumXY - sumX * sumY)
					/ (count * sumYY - sumY * sumY);
		else
			// Vertical or diagonal, so parametrize with x
			slope = (count * sumXY - sumX * sumY)
					/ (count * sumXX - sumX * sumX);
		return slope;
	}

	public double getIntercept() {
		return intercept;
	}

	public double computeIntercept(boolean horizontal) {
		// Intercept of the same regression as computeSlope, sharing its denominator.
		double count = points.size();
		double intercept;
		// Horizontal, so parametrize with y
		if (horizontal)
			intercept = (sumYY * sumX - sumXY * sumY)
					/ (count * sumYY - sumY * sumY);
		else
			// Vertical or diagonal, so parametrize with x
			intercept = (sumXX * sumY - sumXY * sumX)
					/ (count * sumXX - sumX * sumX);
		return intercept;
	}

	public int estimateWidth() {
		// Once width is set it is returned unchanged; before that it is the mean run length, e.g.
		// 8, 10 and 12 give 10; an empty line gives 0.
		if (points.size() == 0)
			return 0;
		if (width != -1)
			return width;
		return totalLength / points.size();
	}

	public void updateWidth() {
		width = estimateWidth();
	}

	double computeStart() {
		// 180 and 270 route to computeEnd and computeEnd routes 90 and 360 here, so 90/360 measure
		// the first rectangles and 180/270 the last. A cached value wins; otherwise up to five
		// lengths are averaged (6, 8, 10 give 8), an empty list gives NaN and no list gives the
		// width or 0.
		if (orientation == 180 || orientation == 270)
			return computeEnd();
		boolean horizontal = (orientation == 90 || orientation == 270);
		if (cachedStart != -1)
			return cachedStart;
		if (points != null) {
			int length = Math.min(points.size(), 5);
			double sum = 0;
			for (int ii = 0; ii < length; ii++) {
				Rectangle2 rect = (Rectangle2) points.get(ii);
				double size = horizontal ? rect.width : rect.height;
				sum += size;
			}
			return sum / length;
		}
		return width != -1 ? width : 0;
	}

	double computeEnd() {
		if (orientation == 90 || orientation == 360)
			return computeStart();
		boolean horizontal = (orientation == 90 || orientation == 270);
		if (cachedEnd != -1)
			return cachedEnd;
		if (points != null) {
			int length = Math.min(points.size(), 5);
			double sum = 0;
			for (int ii = 0; ii < length; ii++) {
				Rectangle2 rect = (Rectangle2) points.get(points.size() - ii - 1);
				double size = horizontal ? rect.width : rect.height;
				sum += size;
			}
			return sum / length;
		}
		return width != -1 ? width : 0;
	}

	public int getAverage() {
		// Truncated integer mean of the offsets given to addOffset; 0 when none were added.
		if (count == 0)
			return 0;
		return total / count;
	}

	public void addOffset(int offset) {
		total += offset;
		count++;
	}

	public ArrayList<Rectangle2> getPoints() {
		return points;
	}

	public Rectangle2 mergePoints() {
		// Union of every rectangle, built on the first call and cached, so later additions or
		// drops are not reflected; needs at least one point.
		if (mergedPoint == null) {
			mergedPoint = (Rectangle2) points.get(0);
			for (int ii = 0; ii < points.size(); ii++)
				mergedPoint = mergedPoint.union((Rectangle2) points.get(ii));
		}
		return mergedPoint;
	}

	public Rectangle2 getCorner() {
		return bounds.getBounds();
	}

	public ArrayList<ScanLine> getNeighbors() {
		// Null until addNeighbor runs, and again after reset.
		return neighbors;
	}

	public void addNeighbor(ScanLine neighbor) {
		if (neighbors == null)
			neighbors = new ArrayList<ScanLine>();
		neighbors.add(neighbor);
	}

	public BarSegment getAdjuster() {
		return adjuster;
	}

	public void setAdjuster(BarSegment adjuster) {
		this.adjuster = adjuster;
	}

}
