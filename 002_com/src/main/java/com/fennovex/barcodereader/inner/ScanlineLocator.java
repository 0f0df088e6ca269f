package com.fennovex.barcodereader.inner;

import java.util.ArrayList;
import java.util.Iterator;

/* Locates 2D symbols: the image is split into cells of averaged brightness,
   regions of mixed brightness are grown from the strongest cells, their
   orientation is estimated from angle/distance histograms of dark-to-light
   edges, and the projected corners are sampled and handed to the decoder. */
public class ScanlineLocator extends OneDReader {
	private static int angleCount = 100;   // base count of quantized rotations
	private static int orientationScale = 1;
	private static int phaseOffset = 50;   // index shift for a quarter-turn phase
	private static int sampleStep = 3;     // stride when scanning cell pixels

	// precomputed trig tables, one entry per quantized angle, shared with
	// QrCodeReader.gainTable/offsetTable/biasTable
	private double[] sinTable = new double[angleCount * 2];
	private double[] cosTable = new double[angleCount * 2];
	private double[] tanTable = new double[angleCount * 2];
	private int imageWidth; // source bitmap width in pixels
	private int imageHeight; // source bitmap height in pixels
	private int cellWidth; // width of each sampling cell, in pixels
	private int cellHeight; // height of each sampling cell, in pixels
	
	public ScanlineLocator(int width, int height, int stepHint) {
		// These 200 entries cover a full turn, so any theta plus up to three quarter turns stays
		// indexable after the modulo in turn.
		for (int i = 0; i < angleCount * 2; i++) {
			double theta = Math.PI * i / angleCount;
			sinTable[i] = Math.sin(theta);
			cosTable[i] = Math.cos(theta);
			tanTable[i] = Math.tan(theta);
		}
		// These are static fields, so each new instance replaces the tables for every reader.
		QrCodeReader.gainTable = sinTable;
		QrCodeReader.offsetTable = cosTable;
		QrCodeReader.biasTable = tanTable;
		imageWidth = width;
		imageHeight = height;
		// A stepHint of 15 gives 30-pixel cells, and any hint of 10 or less gives 20. Images under
		// 300 pixels on both sides always use 10-pixel cells.
		cellWidth = (stepHint > 10) ? stepHint * 2 : 20;
		cellHeight = cellWidth;
		if ((width < 300) && (height < 300)) {
			cellWidth = 10;
			cellHeight = 10;
		}
		codeLength = 20;
	}

	@Override
	public boolean hasChecksum() { return true; }

	@Override
	public double getLeadingMargin() { return 0; }

	@Override
	public double getTrailingMargin() { return 0; }

	@Override
	public int getDigitCount(int key) { return -1; }

	@Override
	public String decodeText(String decoded) { return ""; }

	@Override
	public int scanRow(int startX, int startY, int axis, int[] widths, int count, int threshold) { return -1; }

	@Override
	public void decodeRow(int y, int[] widths, ScanLine node, ScanLine best) { }

	public void scanForSymbols(BarcodeDecoder decoder, int seed, ArrayList<BarcodeCandidate> candidates, Histogram hist) {		
		if((imageWidth < cellWidth) || (imageHeight < cellHeight)) return;

		int gridHeight = imageHeight / cellHeight;
		// A leftover strip of one pixel gets no cell of its own: with 20-pixel cells, width 641
		// gives 32 columns and 642 gives 33.
		if ((imageHeight % cellHeight) > 1) gridHeight++;
		int gridWidth = imageWidth / cellWidth;
		if ((imageWidth % cellWidth) > 1) gridWidth++;

		int[][] cellAverages = new int[gridHeight][];	
		for(int i = 0; i < gridHeight; i++) {
			cellAverages[i] = new int[gridWidth];
		}
		
		// accumulate a per-cell average brightness (0-255), using hist to
		// calibrate the threshold, and get back the threshold actually used
		seed = calibrateThreshold(decoder, seed, gridHeight, gridWidth, cellAverages, hist);

		int[][] finderScores = new int[gridHeight][];
		for(int i = 0; i < gridHeight; i++) {
			finderScores[i] = new int[gridWidth];
		}

		// accumulate evidence for each window size, up to 10 cells
		int maxWindow = Math.min(gridWidth, gridHeight);
		if (maxWindow > 10) maxWindow = 10;
		for (int i = 1; i <= maxWindow; i++) {
			// Each window size adds its size to every cell of each all-mixed window, so the middle
			// of a mixed block scores more than its edges. The middle of a 3 by 3 grid that is all
			// mixed gets 1 + 4 * 2 + 3 = 12.
			accumulateFinderScores(cellAverages, i, finderScores);
		}
		
		int lastX = -1;
		int lastY = -1;
		Rectangle2 imageBounds = new Rectangle2(0, 0, imageWidth, imageHeight);
		Rectangle2 region = null;
		ArrayList regionBuffer = new ArrayList();
		ArrayList rejectBuffer = new ArrayList();
		while (true) {
			// zero out the previously chosen cell so the next iteration
			// finds a different strongest point
			if (lastX != -1) {
				// Zeroing the last chosen cell, even when its region was null or a repeat, makes
				// every pass pick a new cell, and this is what ends the loop.
				finderScores[lastY][lastX] = 0;
			}
			
			// find the cell with the most accumulated evidence
			Dimension col = locateMaximum(finderScores);
			lastX = col.width;
			lastY = col.height;
			// locateMaximum returns (0, 0) when no score is positive, so a zero here means no
			// evidence is left.
			if (finderScores[lastY][lastX] == 0) break;
			
			// grow a region around this point
			region = growRegion(lastX, lastY, cellAverages, hist);
			if (region == null) continue;		
			if ((region.width == 0) && (region.height == 0)) break;

			// reject this region if it's already been found
			boolean found = false;
			for (Iterator i = regionBuffer.iterator(); i.hasNext(); ) {
				Rectangle2 knownRegion = (Rectangle2) i.next();
				if (knownRegion.sameBounds(region)) {
					found = true;
					break;
				}
			}
			if (found) continue;

			regionBuffer.add(region);

			// convert the region into pixel coordinates, clipped to the image
			region = new Rectangle2(region.left * cellWidth, region.top * cellHeight, 
					region.width * cellWidth, region.height * cellHeight);
			region = region.intersection(imageBounds);

			Dimension pointOnTheta0 = new Dimension(region.left + (region.width / 2), region.top + (region.height / 2));
			int theta = estimateOrientation(decoder, seed, region, pointOnTheta0);

			CheckedRegion foundBarcode = null;
			int[][] histograms = buildProjection(decoder, seed, theta, region, pointOnTheta0);
			
			QrCodeReader result = null;
			Rectangle2 limitToRegion = null;
			// Sensitivity is the divider passed to estimateModuleSize: 2 first, then 3, which
			// lowers the tail cutoff and can only widen the extents.
			for (int sensitivity = 2; sensitivity < 4; sensitivity++) {
				result = null;
								
				// estimate the extent along each edge using this sensitivity
				int[] moduleSize = new int[4];
				for (int i = 0; i < 4; i++) {
					moduleSize[i] = estimateModuleSize(histograms[i], sensitivity);
				}
				
				// check whether any edge has counts beyond its estimated extent
				boolean foundSize = false;
				for (int i = 0; i < 4; i++) {
					// moduleSize may equal the histogram length, which leaves nothing to check for
					// that edge.
					for (int j = moduleSize[i]; j < histograms[i].length; j++) {
						if (histograms[i][j] > 0) {
							foundSize = true;
							break;
						}
					}				
					if (foundSize == true) break;
				}
				
				foundBarcode = projectCorners(pointOnTheta0, theta, moduleSize);
			
				// if so, measure again inside the projected region
				if (foundSize) {					
					int[][] moduleHistograms = buildProjection(decoder, seed, theta, foundBarcode, pointOnTheta0);
	
					for(int i = 0; i < 4; i++) {
						moduleSize[i] = estimateModuleSize(moduleHistograms[i], sensitivity);
					}
					
					// rebuild the corners from the new sizes
					foundBarcode = projectCorners(pointOnTheta0, theta, moduleSize);
				}
				
				// cells covered by the found region are not searched again
				limitToRegion = new Rectangle2(0, 0, cellWidth, cellHeight);
				for (int i = 0; i < gridWidth; i++) {
					for (int j = 0; j < gridHeight; j++) {
						limitToRegion.left = i * cellWidth;
						limitToRegion.top = j * cellHeight;
						if (foundBarcode.intersects(limitToRegion)) {
							finderScores[j][i] = 0;
						}
					}
				}	
					
				// reject shapes that are too small or whose aspect ratio doesn't fit
				int hModule = moduleSize[0] + moduleSize[2];
				int wModule = moduleSize[1] + moduleSize[3];
				if((hModule < 10) || (wModule < 10)) continue;
				double mRatio = Math.max(hModule, wModule) / (double) Math.min(hModule, wModule);
				
				// Accepted ratios are up to 1.3, or 1.7 to 4.8. Sides of 40 and 100 give 2.5 and
				// pass; sides of 60 and 90 give 1.5 and are rejected.
				if((mRatio <= 1.3) || ((mRatio >= 1.7) && (mRatio <= 4.8))) {				
					// see if this may intersect with anything that's already been detected
					for (int j = 0; j < rejectBuffer.size(); j++) {
						if (overlaps((PointRegion) rejectBuffer.get(j), foundBarcode)) {
							foundBarcode = null;
							break;
						}
					}
					if (foundBarcode != null) {
						foundBarcode.getBounds();
						result = sampleSymbol(decoder, seed, foundBarcode);
						if (result != null) {
							// A result that fails to decode, or decodes to empty text, is released
							// before the next sensitivity is tried.
							if((result.decode() == false) || (result.decodedText.length() == 0)) {
								result.release();
								result = null;
							}
						}
					}
				}
				
				if (result != null) break;
			}
			if (result != null) {
				BarcodeCandidate candidate = new BarcodeCandidate(result.decodedText, foundBarcode, result.orientation, codeLength, seed);
				boolean distinct = true;
				Rectangle2 candidateBounds = candidate.getBounds();
				for (Iterator itcandidate = candidates.iterator(); itcandidate.hasNext(); ) {
					BarcodeCandidate foundCandidate = (BarcodeCandidate) itcandidate.next();
					Rectangle2 foundBounds = foundCandidate.getBounds();
					// Only bounding boxes are compared here, so a candidate whose box touches an
					// earlier candidate's box is dropped.
					if (foundBounds.intersects(candidateBounds)) {
						distinct = false;
						break;
					}
				}
				if (distinct) {
					// The quadrilateral goes into rejectBuffer so later shapes overlapping it are
					// skipped. Its cells are then zeroed, and since a zero average is not mixed,
					// growRegion stops at them.
					candidates.add(candidate);
					rejectBuffer.add(foundBarcode);
					// clear the cell averages covered by this symbol
					for (int i = 0; i < gridWidth; i++) {
						for (int j = 0; j < gridHeight; j++) {
							limitToRegion.left = i * cellWidth;
							limitToRegion.top = j * cellHeight;
							if (foundBarcode.intersects(limitToRegion)) {
								cellAverages[j][i] = 0;
							}
						}
					}
					
					result.release();
					result = null;
				}
			}
		}
	}

	private int estimateOrientation(BarcodeDecoder decoder, int seed, Rectangle2 region, Dimension pointOnTheta0) {
		int[][][] histograms = buildHistograms(decoder, seed, region, pointOnTheta0);
		int maxTheta = pickPeakAngle(histograms, region);
		// With scale 1, theta stays in 0..49. projectCorners indexes the tables with theta
		// directly, so any scale must keep it below 200.
		maxTheta *= orientationScale;
		return maxTheta;
	}
	
	private int pickPeakAngle(int[][][] histograms, Rectangle2 region) {
		int size = histograms[0].length;
		
		// for each angle, add up the highest peak of each of the four histograms
		int[] maxPeaks = new int[size];
		for (int i = 0; i < size; i++) {
			for(int j = 0; j < 4; j++) {
				int max = 0;
				for(int k = 0; k < histograms[j][0].length; k++) {
					if (histograms[j][i][k] > max) {
						max = histograms[j][i][k];
					}
				}
				maxPeaks[i] += max;
			}
		}
		
		// fold the four quarter turns together and pick the strongest angle
		int maxTheta = 0;
		int maxPeak = 0;
		int[] tPeaks = new int[size / 4];
		for (int i = 0; i < size / 4; i++) {
			// histograms[j][i] is the row of direction i + 50j, so maxPeaks already repeats every
			// 50 indexes and each fold sum is four times maxPeaks[i]. The chosen theta is always
			// 0..49 (0 to 88.2 degrees), and ties keep the lowest index.
			tPeaks[i] = maxPeaks[i] + maxPeaks[i + (size / 4)] + maxPeaks[i + (size / 2)] + maxPeaks[i + (3 * size / 4)];
		}
		
		for (int i = 0; i < size / 4; i++) {
			if (tPeaks[i] > maxPeak) {
				maxTheta = i;
				maxPeak = tPeaks[i];
			}
		}
		
		return maxTheta;
	}

	private boolean overlaps(PointRegion a, PointRegion b) {
		// The box test is a quick filter. The shapes then overlap only if a corner of one lies
		// inside the other, so two shapes that cross without either holding a corner of the other
		// count as apart.
		if (a.getBounds().intersects(b.getBounds()))  {
			// look for any points inside each other
			for (int i = 0; i < a.count; i++) {
				if (b.contains(a.xs[i], a.ys[i])) return true;
			}
			for (int i = 0; i < b.count; i++) {
				if (a.contains(b.xs[i], b.ys[i])) return true;
			}				
			// else there is no overlap even though the boxes intersect
		}
		
		return false;
	}

	private int estimateModuleSize(int[] histogram, int divider) {
		int total = histogram[0];
		int i;
		// sum the histogram until it drops off
		for (i = 1; i < histogram.length; i++) {
			int value = histogram[i];
			// The loop stops at the first bin no larger than 1/25 of the running mean of the bins
			// before it, and only if the next bin is also below that or it is the last bin. With
			// [10,10,10,0,0] the running means fall to 0, and a lone zero bin does not stop the
			// loop because the test on the next bin is strict. The loop ends at the last bin with
			// i = 4.
			if ((value <= total / i / 25) && ((i >= histogram.length - 1) || (histogram[i + 1] < (total / i / 25)))) {
				break;
			}
			total += value;
		}
		// The walk back passes bins at or below space / divider and returns one past the last bin
		// above it. For [10,10,10,0,0] with divider 2, space is 30 / 4 = 7, the cutoff is 3 and
		// the result is 3. A larger divider lowers the cutoff, so it can only give an equal or
		// larger extent. A result of 0 means no bin passed.
		int space = total / i;

		// walk back over the low tail
		while (--i >= 0 && histogram[i] <= space / divider) {
		}
				
		return i + 1;
	}
	
	private CheckedRegion projectCorners(Dimension pointOnTheta0, int theta, int[] moduleSize) {
		int[] xPoints = new int[4];
		int[] yPoints = new int[4];
		// calculate the offset of each corner from pointOnTheta0
		double y = cosTable[theta];
		double x = sinTable[theta];

		double mCross = (-moduleSize[2] * y) + (moduleSize[3] * x);
		int xOffset = (int) (mCross < 0 ? Math.floor(mCross) : Math.ceil(mCross));
		xPoints[0] = pointOnTheta0.width + xOffset;
		mCross = (-moduleSize[2] * x) - (moduleSize[3] * y);
		int yOffset = (int) (mCross < 0 ? Math.floor(mCross) : Math.ceil(mCross));
		yPoints[0] = pointOnTheta0.height + yOffset;

		mCross = moduleSize[3] * x + moduleSize[0] * y;
		xOffset = (int) (mCross < 0 ? Math.floor(mCross) : Math.ceil(mCross));
		xPoints[1] = pointOnTheta0.width + xOffset;
		mCross = -moduleSize[3] * y + moduleSize[0] * x;
		yOffset = (int) (mCross < 0 ? Math.floor(mCross) : Math.ceil(mCross));
		yPoints[1] = pointOnTheta0.height + yOffset;

		mCross = moduleSize[0] * y - moduleSize[1] * x;
		xOffset = (int) (mCross < 0 ? Math.floor(mCross) : Math.ceil(mCross));
		xPoints[2] = pointOnTheta0.width + xOffset;
		mCross = moduleSize[0] * x + moduleSize[1] * y;
		yOffset = (int) (mCross < 0 ? Math.floor(mCross) : Math.ceil(mCross));
		yPoints[2] = pointOnTheta0.height + yOffset;

		mCross = -moduleSize[1] * x - moduleSize[2] * y;
		xOffset = (int) (mCross < 0 ? Math.floor(mCross) : Math.ceil(mCross));
		xPoints[3] = pointOnTheta0.width + xOffset;
		mCross = moduleSize[1] * y - moduleSize[2] * x;
		yOffset = (int) (mCross < 0 ? Math.floor(mCross) : Math.ceil(mCross));
		yPoints[3] = pointOnTheta0.height + yOffset;
		
		CheckedRegion foundBarcode = new CheckedRegion(xPoints, yPoints, 4);
		
		return foundBarcode;
	}
	
	private int calibrateThreshold(BarcodeDecoder decoder, int threshold, int height, int width, int[][] averages, Histogram hist) {
		threshold = accumulateSamples(decoder, threshold, height, width, averages, hist);
		
		// first access to the histogram: if the
		// histogram was still empty, use it to calculate
		// this threshold
		if (!hist.isReady()) {
			hist.computeStats();
			// The threshold is replaced only when hist was not ready, is bimodal and suggests a
			// different value; the averages are then resampled with the new threshold.
			if(hist.isBimodal() && (hist.adjustThreshold(threshold) != threshold)) {
				threshold = hist.adjustThreshold(threshold);				
				// re-do the calculations now that the threshold
				// has been set, after emptying the averages
				for (int i = 0; i < height; i++) {
					for (int j = 0; j < width; j++) {
						averages[i][j] = 0;
					}
				}
				
				threshold = accumulateSamples(decoder, threshold, height, width, averages, hist);
			}
		}
		
		return threshold;
	}

	// brightness of each cell after thresholding, 0 (all dark) to 255 (all light), from every
	// sampleStep-th pixel; the pixels also go into hist while it is not ready
	private int accumulateSamples(BarcodeDecoder decoder, int threshold, int height, int width, int[][] averages, Histogram hist) {
		boolean fillHistogram = !hist.isReady();
		for (int i = 0; i < height; i++) {
			for (int j = 0; j < width; j++) {
				int light = 0;
				int count = 0;
				for (int y = i * cellHeight; y < (i + 1) * cellHeight && y < imageHeight; y += sampleStep) {
					for (int x = j * cellWidth; x < (j + 1) * cellWidth && x < imageWidth; x += sampleStep) {
						int value = decoder.getPixel(x, y);
						if (fillHistogram) hist.histogram[value]++;
						if (value >= threshold) light++;
						count++;
					}
				}
				// With 20-pixel cells and sampleStep 3, a full cell is sampled at 7 by 7 pixels,
				// so 24 light samples out of 49 give 24 * 255 / 49 = 124.
				averages[i][j] = (count == 0) ? 255 : light * 255 / count;
			}
		}
		return threshold;
	}

	// a cell neither nearly all light nor nearly all dark
	private boolean isMixed(int average) {
		// For a 49-sample cell this means 5 to 44 light samples (averages 26 to 228). Four light
		// samples give 20 and 45 give 234.
		return (average > 25) && (average < 230);
	}

	// adds the window size to every cell of each window of size by size cells that are all mixed
	private void accumulateFinderScores(int[][] averages, int size, int[][] scores) {
		for (int i = 0; i + size <= averages.length; i++) {
			for (int j = 0; j + size <= averages[i].length; j++) {
				boolean mixed = true;
				for (int k = 0; k < size && mixed; k++) {
					for (int l = 0; l < size && mixed; l++) {
						mixed = isMixed(averages[i + k][j + l]);
					}
				}
				if (!mixed) continue;
				for (int k = 0; k < size; k++) {
					for (int l = 0; l < size; l++) {
						scores[i + k][j + l] += size;
					}
				}
			}
		}
	}

	// the cell with the highest score, as (column, row)
	private Dimension locateMaximum(int[][] scores) {
		Dimension best = new Dimension(0, 0);
		for (int i = 0; i < scores.length; i++) {
			for (int j = 0; j < scores[i].length; j++) {
				// The strict comparison keeps the first cell in row order on ties.
				if (scores[i][j] > scores[best.height][best.width]) {
					best = new Dimension(j, i);
				}
			}
		}
		return best;
	}

	// grows a rectangle of cells from a mixed cell while the row or column of cells beside it
	// holds a mixed cell; null if the cell itself is not mixed
	private Rectangle2 growRegion(int x, int y, int[][] averages, Histogram hist) {
		// The region is always at least 1 by 1 cell. A side grows while the strip beside it holds
		// any mixed cell, and the loop ends when no side can grow.
		if (!isMixed(averages[y][x])) return null;
		int left = x;
		int right = x;
		int top = y;
		int bottom = y;
		boolean grown = true;
		while (grown) {
			grown = false;
			if ((left > 0) && hasMixedCell(averages, top, bottom, left - 1, left - 1)) {
				left--;
				grown = true;
			}
			if ((right < averages[0].length - 1) && hasMixedCell(averages, top, bottom, right + 1, right + 1)) {
				right++;
				grown = true;
			}
			if ((top > 0) && hasMixedCell(averages, top - 1, top - 1, left, right)) {
				top--;
				grown = true;
			}
			if ((bottom < averages.length - 1) && hasMixedCell(averages, bottom + 1, bottom + 1, left, right)) {
				bottom++;
				grown = true;
			}
		}
		return new Rectangle2(left, top, right - left + 1, bottom - top + 1);
	}

	private boolean hasMixedCell(int[][] averages, int top, int bottom, int left, int right) {
		for (int i = top; i <= bottom; i++) {
			for (int j = left; j <= right; j++) {
				if (isMixed(averages[i][j])) return true;
			}
		}
		return false;
	}

	// direction j of angle index i: the angle turned by j quarter turns
	private int turn(int i, int j) {
		// 200 entries span a full turn at 1.8 degrees each, so 50 steps are a quarter turn. For
		// example, turn(180, 1) is 30.
		return (i + j * phaseOffset) % (angleCount * 2);
	}

	// for each quantized angle and each of its four quarter turns, the dark pixels of the region
	// whose next pixel along that direction is light, counted by their distance from the centre
	// along it: a straight edge of the symbol square to the direction gives a sharp peak
	private int[][][] buildHistograms(BarcodeDecoder decoder, int seed, Rectangle2 region, Dimension center) {
		int size = angleCount * 2;
		int maxDistance = (int) Math.sqrt(region.width * region.width + region.height * region.height) + 2;
		boolean[][] dark = new boolean[region.width + 2][region.height + 2];
		for (int y = 0; y < region.height; y++) {
			for (int x = 0; x < region.width; x++) {
				dark[x + 1][y + 1] = decoder.getPixel(region.left + x, region.top + y) < seed;
			}
		}
		int[][] counts = new int[size][maxDistance];
		for (int y = 0; y < region.height; y++) {
			for (int x = 0; x < region.width; x++) {
				if (!dark[x + 1][y + 1]) continue;
				int dx = region.left + x - center.width;
				int dy = region.top + y - center.height;
				for (int i = 0; i < size; i++) {
					// The neighbour one step along the direction comes from rounding the cosine
					// and sine, so each of the 200 angles maps to one of the 8 adjacent pixels.
					// For example, index 25 (45 degrees) maps to (+1, +1). The one-pixel light
					// border of dark lets this read past the region, so dark pixels on the
					// region's border always count as edges.
					if (dark[x + 1 + (int) Math.round(cosTable[i])][y + 1 + (int) Math.round(sinTable[i])]) continue;
					int d = (int) Math.floor(dx * cosTable[i] + dy * sinTable[i]);
					// Only pixels on the positive side of the centre along the direction are
					// counted; the opposite turn covers the other half.
					if ((d >= 0) && (d < maxDistance)) counts[i][d]++;
				}
			}
		}
		int[][][] histograms = new int[4][size][];
		for (int j = 0; j < 4; j++) {
			for (int i = 0; i < size; i++) {
				// Rows are shared by reference, not copied, so the four views index the same
				// counts arrays.
				histograms[j][i] = counts[turn(i, j)];
			}
		}
		return histograms;
	}

	// the dark pixels of the region counted by their distance from the centre in each of the
	// four directions of theta
	private int[][] buildProjection(BarcodeDecoder decoder, int seed, int theta, Rectangle2 region, Dimension center) {
		int maxDistance = (int) Math.sqrt(region.width * region.width + region.height * region.height) + 2;
		int[][] histograms = new int[4][maxDistance];
		for (int y = region.top; y < region.top + region.height; y++) {
			for (int x = region.left; x < region.left + region.width; x++) {
				if (decoder.getPixel(x, y) >= seed) continue;
				int dx = x - center.width;
				int dy = y - center.height;
				for (int j = 0; j < 4; j++) {
					int d = (int) Math.floor(dx * cosTable[turn(theta, j)] + dy * sinTable[turn(theta, j)]);
					if ((d >= 0) && (d < maxDistance)) histograms[j][d]++;
				}
			}
		}
		return histograms;
	}

	private int[][] buildProjection(BarcodeDecoder decoder, int seed, int theta, CheckedRegion region, Dimension center) {
		Rectangle2 bounds = region.getBounds();
		// A missing bounding box gives one empty bin per direction, which estimateModuleSize turns
		// into an extent of 0.
		if (bounds == null) return new int[4][1];
		return buildProjection(decoder, seed, theta, bounds.intersection(new Rectangle2(0, 0, imageWidth, imageHeight)), center);
	}

	// the thresholded pixels (0 for dark) of the symbol's bounding box, for the Data Matrix decoder;
	// a symbol whose sides differ by less than 30% is decoded as a square one
	private QrCodeReader sampleSymbol(BarcodeDecoder decoder, int seed, CheckedRegion region) {
		Rectangle2 bounds = region.getBounds();
		if (bounds == null) return null;
		byte[][] grid = new byte[bounds.width + 1][bounds.height + 1];
		for (int x = 0; x <= bounds.width; x++) {
			for (int y = 0; y <= bounds.height; y++) {
				grid[x][y] = (byte) ((decoder.getPixel(bounds.left + x, bounds.top + y) < seed) ? 0 : 1);
			}
		}
		double side1 = Math.hypot(region.xs[1] - region.xs[0], region.ys[1] - region.ys[0]);
		double side2 = Math.hypot(region.xs[2] - region.xs[1], region.ys[2] - region.ys[1]);
		// The sides run from corner 0 to 1 and from corner 1 to 2. Sides of 100 and 125 give a
		// ratio of 1.25, so the symbol is treated as square.
		boolean square = Math.max(side1, side2) <= 1.3 * Math.min(side1, side2);
		return new QrCodeReader(region, grid, square);
	}
}
