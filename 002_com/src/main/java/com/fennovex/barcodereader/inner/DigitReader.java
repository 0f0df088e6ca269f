/*
 * Decodes a barcode whose digits are written as bar heights, for symbols of 32, 52 or 62 bars.
 * decodeRow counts the dark pixels along each column (or row) between the two located edge lines,
 * splits that profile into bars and records each bar's peak height. decodeSymbol then reads the
 * bars in groups of five and marks the two tallest as tall. It maps each pattern to a digit
 * through the lookup table and accepts the symbol only if the digit sum is a multiple of ten,
 * reporting every digit but the last as character codes. The remaining overrides supply the
 * OneDReader hooks for finding start and end patterns; checkGuardPattern tests windows of eight
 * element widths for them.
 */
package com.fennovex.barcodereader.inner;

import java.util.ArrayList;
import java.util.Hashtable;

public class DigitReader extends OneDReader {
	/**
	 * Reverse of digitPatterns: maps each five-digit pattern number, read as decimal, to its
	 * digit; buildLookupTable fills it in the constructor before any decode.
	 */
	private Hashtable<Integer, Integer> patternToDigit;
	/**
	 * Grayscale source that decodeRow samples through getPixel; a value below the threshold counts
	 * as dark.
	 */
	private BarcodeDecoder bitMatrix;
	/**
	 * Reused output buffer: decodeSymbol clears it, refills it with character codes '0'-'9' and
	 * hands this same instance to addResults.
	 */
	private ArrayList<Integer> digits;
	
	// Short (1) / tall (2) bar pattern for each digit 0-9
	private int[] digitPatterns = { 22111, 11122, 11212, 11221, 12112, 12121, 12211, 21112, 21121, 21211 };

	public DigitReader( BarcodeDecoder matrix, float threshold)
	{
		buildLookupTable();
		
		bitMatrix = matrix;
		digits = new ArrayList<Integer>();

		codeLength = 13;
		ratio = 2;
		rowLength = 8;
		setThreshold(threshold);
	}


	private void buildLookupTable() {
		patternToDigit = new Hashtable<Integer, Integer>();

		for (int i = 0; i < 10; i++)
			patternToDigit.put(digitPatterns[i], i);
	}
	
	@Override
	public int getDigitCount(int start2) {
		// Only 63, 103 or 123 pass, which decodeSymbol produces as 2*bars-1 for 32, 52 or 62 bars;
		// the result (6, 10 or 12) is the number of five-bar groups, check digit included.
		if (start2 == 63 || start2 == 103 || start2 == 123)
			return (start2 - 3) / 10;
		
		return -1;
	}

	@Override
	public boolean hasChecksum() {
		return true;
	}

	@Override
	public double getLeadingMargin() {
		return 0;
	}
	
	@Override
	public double getTrailingMargin() {
		return 0;
	}

	@Override
	protected boolean isStartPattern(final int mid, final int[] moduleCounters,
			final int i, final int leftGap) {
		// Element i must be the first one or under twice the element before it, and element i+8
		// must be under a quarter of leftGap; e.g. a leftGap of 40 needs element i+8 below 10.
		return (i == 1 || leftGap < moduleCounters[i - 1] * ratio) &&
			moduleCounters[i + 8] < leftGap / 4;
	}

	@Override
	protected int decodeStart(final int mid, final int width, final int left,
			final int[] moduleCounters, final int start, final int height,
			final int leftGap, final int barStart, final int barEnd) {
		// A type of 0 skips scanBars and falls through to return barEnd; otherwise the scan runs
		// forward over 8 elements and barStart/8 is returned when barStart lies before barEnd.
		int type = checkGuardPattern(moduleCounters, start);
		
		if (type > 0) {
			scanBars(mid, width, moduleCounters, start, 8, height, type, true, leftGap);
			
			if (barStart < barEnd)
				return barStart / 8;
		}
		
		return barEnd;
	}

	@Override
	protected boolean isEndPattern(final int mid, final int[] moduleCounters,
			final int i, final int rightGap) {
		// Mirror of isStartPattern: element i-1 must be under a quarter of rightGap, and either i
		// is the last window (mid-10) or rightGap plus element i+8 is under twice element i+9.
		return moduleCounters[i - 1] < rightGap / 4 && (i == mid - 10 ||
			rightGap + moduleCounters[i + 8] < moduleCounters[i + 9] * ratio);
	}

	@Override
	protected int decodeEnd(final int mid, final int width, final int left,
			final int[] moduleCounters, final int start, final int height,
			final int leftGap, final int barStart, final int barEnd, final int barWidth) {
		int type = checkGuardPattern(moduleCounters, start);
		
		if (type > 0) {
			// Same as decodeStart but scans backward over 9 elements and divides barStart by 9.
			scanBars(mid, width, moduleCounters, start, 9, height, type, false, leftGap);
			
			if (barStart < barEnd)
				return barStart / 9;
		}
		
		return barEnd;
	}
	
	@Override
	protected int[] getNextRange(final int[] moduleCounters, final int i,
			final int count, final int startWidth) {
		// Slides the window by one bar-space pair: leftGap drops elements i and i+1, rightGap adds
		// elements i+8 and i+9, and startWidth passes through unchanged.
		int leftGap = count - (moduleCounters[i] + moduleCounters[i + 1]);
		int rightGap = leftGap + (moduleCounters[i + 8] + moduleCounters[i + 9]);
		return new int[] { i + 2, rightGap, startWidth };
	}

	@Override
	public void decodeRow(int rowNumber, final int[] modules, ScanLine startLine, ScanLine endLine) {
		// The dark level is the midpoint of the two lines' getType values; orientation comes from
		// the start line only.
		int threshold = (startLine.getType() + endLine.getType()) / 2;
		int orientation = startLine.getOrientation();
		int samples;
		int[] counters;
		boolean vertical;
		
		vertical = orientation == 90 || orientation == 270;

		// Widen both edge ranges across the scan direction so the bar heights
		// are sampled over the whole symbol.
		Rectangle2 range1 = startLine.getCorner();
		Rectangle2 range2 = endLine.getCorner();

		// Each range grows by twice its own size across the scan; at 90 or 360 the growth goes
		// toward the lower coordinate, so a height of 10 becomes 30 with top moved back by 20.
		if (vertical) {
			int delta1 = 2 * range1.height;
			int delta2 = 2 * range2.height;
			
	        if (orientation == 90) {
	        	range1.top -= delta1;
	        	range2.top -= delta2;
	        }
	        
			range1.height += delta1;
			range2.height += delta2;
		} else {
			int delta1 = 2 * range1.width;
			int delta2 = 2 * range2.width;
			
	        if (orientation == 360) {
	        	range1.left -= delta1;
	        	range2.left -= delta2;
	        }
	        
			range1.width += delta1;
			range2.width += delta2;
		}

		if (vertical) {
			int stretch = orientation == 90 ? range1.left: range1.left + range1.width;
			// One sample per position from range1's near edge to range2's far edge, plus two;
			// counters has one extra slot that stays zero and closes a bar that reaches the last
			// sample.
			samples = Math.abs((range2.left + range2.width) - range1.left) + 2;
			counters = new int[samples + 1];

			for (int j = 0; j < samples; j++) {
				int startY, endY;

				// The pixel span is interpolated linearly: at j=0 it is range1's top and bottom,
				// moving toward range2's as j grows, so a tilted symbol is followed; counters[j]
				// ends as the bar height at that position.
				startY = range2.top + ((range1.top - range2.top) * (samples - j)) / samples;
				endY = range2.top + range2.height + 
					((range1.top + range1.height - range2.top - range2.height) * (samples - j)) / samples;

				for (int y = startY; y < endY; y++) {
					int x = orientation == 90 ? stretch + j : stretch - j;

					if (bitMatrix.getPixel(x, y) < threshold)
						++counters[j];
				}
			}
		} else {
			int stretch = orientation == 180 ? range1.top: range1.top + range1.height;
			samples = Math.abs((range2.top + range2.height) - range1.top) + 2;
			counters = new int[samples + 1];

			for (int j = 0; j < samples; j++) {
				int startX, endX;

				startX = range2.left + ((range1.left - range2.left) * (samples - j)) / samples;
				endX = range2.left + range2.width + 
					((range1.left + range1.width - range2.left - range2.width) * (samples - j)) / samples;

				// Mirrors the vertical case with x and y swapped; pixels are walked from endX down
				// to just above startX.
				for (int x = endX; x > startX; x--) {
					int y = orientation == 180 ? stretch + j : stretch - j;

					if (bitMatrix.getPixel(x, y) < threshold)
						++counters[j];
				}
			}			
		}

		int maxElement = counters[0];
		int mean = counters[0];

		for (int i = 1; i < counters.length; i++) {
			if (counters[i] > maxElement)
				maxElement = counters[i];

			mean += counters[i];
		}

		mean /= counters.length;

		// A profile whose peak exceeds 20 times the mean is dropped; e.g. mean 3 with a peak of 61
		// stops here.
		if (mean * 20 < maxElement)
			return;

		// Up to 63 peaks are kept, one more than the 62 bars of the longest accepted symbol.
		int[] leftRow = new int[63];
		int leftCount = 0;
		int leftStart = -1;

		// Collect the peak height of each bar
		for (int i = 0; i < counters.length - 1; i++) {
			// A run of samples at or above half the mean is one bar, and leftStart marks its first
			// sample.
			if (((i == 0) || (counters[i - 1] < mean / 2)) && (counters[i] >= mean / 2))
				leftStart = i;
			
			// The run ends where the next sample drops below half the mean, or at the second-last
			// slot while the last is still high; its largest sample becomes the bar's height.
			if (((counters[i] >= mean / 2) && (counters[i + 1] < mean / 2)) ||
				((i == counters.length - 2) && (counters[i + 1] >= mean / 2))) {
				int maxCount = counters[leftStart];

				for (int j = leftStart; j <= i; j++) {
					if (counters[j] > maxCount)
						maxCount = counters[j];
				}

				leftRow[leftCount] = maxCount;
				leftCount++;

				if (leftCount >= leftRow.length)
					break;
			}
		}

		decodeSymbol(leftRow, leftCount, startLine, endLine);
	}

	private boolean decodeSymbol(int[] moduleCounters, int end, ScanLine startLine, ScanLine endLine) {
		if (getDigitCount(end * 2 - 1) == -1)
			return false;

		digits.clear();

		int value = 0;
		
		// Bars 0 and end-1 frame the data; for 32 bars i runs 1, 6, ..., 26, six groups covering
		// bars 1-30.
		for (int i = 1; i < end - 5; i += 5) {
			// The two tallest bars of each group of five are the tall ones
			int[] picks = new int[2];
			int[] indexes = new int[2];
			
			for (int j = 0; j < 5; j++) {
				if (moduleCounters[i + j] > picks[0]) {
					picks[0] = moduleCounters[i + j];
					indexes[0] = j;
				}
			}

			for (int j = 0; j < 5; j++) {
				if (j != indexes[0] && moduleCounters[i + j] > picks[1]) {
					picks[1] = moduleCounters[i + j];
					indexes[1] = j;
				}
			}

			// The other three must be at most a third of the tall pair's sum; e.g. tall bars of 30
			// and 30 allow short bars up to 20.
			int min = (picks[0] + picks[1]) / 3;
			
			for (int j = 0; j < 5; j++) {
				if (j != indexes[0] && j != indexes[1] && moduleCounters[i + j] > min)
					return false;
			}

			int pattern = 0;

			// Tall positions become 2 and the rest 1, read as a decimal number; tall bars at 0 and
			// 1 give 22111, digit 0.
			for (int j = 0; j < 5; j++) {
				pattern *= 10;

				if (j == indexes[0] || j == indexes[1])
					pattern += 2;
				else
					pattern += 1;
			}

			int digit = (int) patternToDigit.get(pattern);

			// The last group is the check digit: it joins the sum but not the output; digits are
			// stored as ASCII codes.
			if (i < end - 6)
				digits.add(digit + 0x30);

			value += digit;
		}

		// The sum of all digits, check digit included, must be a multiple of ten; e.g. 1, 2, 3, 4,
		// 5 needs a check digit of 5.
		if (value % 10 != 0)
			return false;

		addResults(digits, startLine, endLine);
		return true;
	}
	
	// Returns 1 if the eight elements at start have plausible widths, else 0
	private int checkGuardPattern(int[] moduleCounters, int start) {
		// Every element must be under a quarter of the eight-element total and every adjacent pair
		// strictly between 7/32 and 11/32 of it; e.g. eight widths of 4 total 32, each 4 is under
		// 8 and each pair of 8 lies between 7 and 11.
		int unitBarWidth = moduleCounters[start];
		
		for (int i = 1; i < 8; i++)
			unitBarWidth += moduleCounters[start + i];
		
		for (int i = 0; i < 8; i++) {
			if (moduleCounters[start + i] >= unitBarWidth / 4)
				return 0;
		}
		
		int eMin = unitBarWidth * 7 / 32;
		int eMax = unitBarWidth * 11 / 32;

		for (int i = 0; i < 7; i++)
		{
			int pairWidth = moduleCounters[start + i];
			pairWidth += moduleCounters[start + i + 1];

			if (pairWidth >= eMax)
				return 0;

			if (pairWidth <= eMin)
				return 0;
		}
		
		return 1;
	}

	@Override
	public String decodeText(String code) {
		// The decoded digit string is returned with no further mapping.
		return code;
	}
}
