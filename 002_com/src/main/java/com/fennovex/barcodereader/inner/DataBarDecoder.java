/*
 * Reads the two- or five-digit add-on symbols that sit beside EAN/UPC codes by scanning lines that
 * step along one side of a candidate region. On each line it picks a reference run; decode then
 * turns the following elements into module counts, each digit giving a value and an odd or even
 * parity. The parity pattern must agree with the digits, and lines that pass go to scanBars. The
 * merged line with the most hits becomes the result text and may replace the candidate's parent.
 * The static block fills the shared tables that decode and checksumLookup read.
 */
package com.fennovex.barcodereader.inner;

import java.util.Hashtable;

public class DataBarDecoder extends OneDReader {

	private static int checkValueA;
	private static int checkValueB;

	private static int oddPatterns[];
	private static int evenPatterns[];

	/**
	 * Gives the expected parity string for each five-digit check value 0-9, taken from
	 * decodedStrings in a permuted order and compared with the 'O'/'E' array built in decodeRow.
	 */
	private String checksumLookup[] = { decodedStrings[2], decodedStrings[4],
			decodedStrings[3], decodedStrings[6], decodedStrings[0],
			decodedStrings[7], decodedStrings[1], decodedStrings[9],
			decodedStrings[5], decodedStrings[8] };

	private static Hashtable<Integer, Integer> patternValues;
	private int variant;

	/**
	 * The static block fills all ten entries, and checksumLookup copies from them when each
	 * instance is created.
	 */
	private static final String decodedStrings[];

	public DataBarDecoder(int variant) {
		super();
		super.customScan = true;
		this.variant = variant;
		super.codeLength = variant == 2 ? 11 : 12;
	}

	/**
	 * Accepts only the exact run count of each layout: 3 guard runs, plus 4 per digit, plus 2 per
	 * separator. That gives 3+8+2 = 13 for two digits and 3+20+8 = 31 for five.
	 */
	@Override
	public int getDigitCount(int numBars) {

		if (variant == 2) {
			return numBars == 13 ? 2 : -1;
		} else if (variant == 5) {
			return numBars == 31 ? 5 : -1;
		}

		return -1;
	}

	@Override
	public boolean hasChecksum() {
		return false;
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
	public int scanRow(int type, int px, int py, int widths[], int start, int count)
	{
		return -1;
	}

	@Override
	public void decodeRow(int index, int[] widths, ScanLine line1, ScanLine line2) {}

	public void decodeRow(BarcodeCandidate candidate, BarcodeDecoder decoder,
			int width[]) {

		char details[] = new char[variant];

		int orientation = candidate.getOrientation();

		Point2 s1 = candidate.getEndSide().getStartPoint();
		Point2 e1 = candidate.getEndSide().getEndPoint();
		double slope = candidate.getEndSide().getSlope();
		double c = candidate.getEndSide().getIntercept();
		int w = candidate.getEndSide().estimateWidth();

		Rectangle2 r = candidate.getBounds();
		int maxy = Math.max(r.width, r.height);

		// sin and cos of the side's angle, taken from its slope; padx and pady project the larger
		// bound dimension onto that direction.
		double hyp = Math.sqrt(slope * slope + 1);
		double sin = slope / hyp;
		double cos = 1.0 / hyp;

		int padx = (int) (maxy * cos * cos);
		int pady = (int) (maxy * cos * sin);
		int maxw = (int) (w * cos);
		int type = candidate.getEndSide().getType();

		boolean isCaptureVertical = orientation == 90 || orientation == 270;

		// Orientation turns the measuring window. At 90 and 270 one component is negated; at 180
		// and 360 the components swap, with one sign change.
		switch (orientation) {
		case 90:
			pady = -pady;
			break;
		case 180:

			int temp = padx;
			padx = -pady;
			pady = temp;
			break;
		case 270:
			padx = -padx;
			break;
		case 360:

			temp = padx;
			padx = pady;
			pady = -temp;
			break;
		}

		int hMinLen = padx + padx / 2;

		int vIndex = isCaptureVertical ? (int) s1.pointY
				: (int) s1.pointX;
		int vEnd = isCaptureVertical ? (int) e1.pointY
				: (int) e1.pointX;

		// One more than the layout's bar count (13 or 31), so the run just after the last bar is
		// also checked.
		int nummax = variant == 2 ? 14 : 32;

		for (int j = vIndex; j <= vEnd; j++) {
			int x = isCaptureVertical ? (int) (slope * j + c) : j;
			int y = isCaptureVertical ? j : (int) (slope * j + c);

			int numbars = decoder.measureRuns(x, y, x + hMinLen, y + pady,
					width, type, type);

			if (numbars >= nummax) {

				// Finds k, the run where the summed widths first reach half of maxw. The tests
				// below require that k is odd, that run k is at least a third of maxw, and that
				// nummax runs follow, the last one at least a quarter of maxw. None of the runs in
				// between may be wider than maxw.
				int k = 0;
				int numpxl = 0;

				while (k < numbars) {
					numpxl += width[k];

					if (numpxl >= maxw / 2)
						break;
					else
						k = k + 1;
				}
				
				if (k == numbars) continue;
				if (k % 2 == 0) continue; // only odd run indices are processed
				if (width[k] < maxw / 3) continue;
				if (k + nummax + 1 > numbars) continue;
				if (width[k + nummax] < maxw / 4)continue;

				int r2;
				for (r2 = 1; r2 < nummax; r2++) {
					if (width[k + r2] > maxw)
						break;
				}

				if (r2 < nummax)
					continue;

				int value;

				r2 = 0;
				// Element positions after run k: the guard starts at k+1 and the first digit at
				// k+4, then each following separator/digit pair starts 6 runs after the previous
				// one (k+8/k+10, k+14/k+16, ...). width[k] caps each element's total width.
				if ( (value = decode(r2, width[k], width, k + 1)) != checkValueA)
					continue;
				
				if ( (value = decode(1, width[k], width, k + 4)) < 0)
					continue;

				// Values 10-19 come from the even table, giving digit value-10 with parity 'E';
				// values 0-9 give parity 'O'.
				int temp = value >= 10 ? value - 10 : value;
				details[r2] = value >= 10 ? 'E' : 'O';
				int detailsvalue = temp;

				r2 = 2;
				if ( (value = decode(r2, width[k], width, k + 8)) != checkValueB)
					continue;
				value = decode(3, width[k], width, k + 10);

				if (value < 0)
					continue;

				temp = value >= 10 ? value - 10 : value;
				details[1] = value >= 10 ? 'E' : 'O';
				detailsvalue = detailsvalue * 10 + temp;

				if (variant == 5) {
					if ( (value = decode(4, width[k], width, k + 14)) != checkValueB)
						continue;
					
					value = decode(5, width[k], width, k + 16);

					if (value < 0)
						continue;

					temp = value >= 10 ? value - 10 : value;
					details[2] = value >= 10 ? 'E' : 'O';
					detailsvalue = detailsvalue * 10 + temp;

					
					if ( (value = decode(6, width[k], width, k + 20)) != checkValueB)
						continue;
					
					value = decode(7, width[k], width, k + 22);

					if (value < 0)
						continue;

					temp = value >= 10 ? value - 10 : value;
					details[3] = value >= 10 ? 'E' : 'O';
					detailsvalue = detailsvalue * 10 + temp;

					
					if ( (value = decode(8, width[k], width, k + 26)) != checkValueB)
						continue;
					
					value = decode(9, width[k], width, k + 28);

					if (value < 0)
						continue;

					temp = value >= 10 ? value - 10 : value;
					details[4] = value >= 10 ? 'E' : 'O';
					detailsvalue = detailsvalue * 10 + temp;

				}

				boolean passedChecksum = false;

				if (variant == 2) {
					// For two digits, the value mod 4 picks the parity pair; for example, 34 % 4 =
					// 2 requires E then O.
					int mode = detailsvalue % 4;

					if ((mode == 0 && details[0] == 'O' && details[1] == 'O')
							|| (mode == 1 && details[0] == 'O' && details[1] == 'E')
							|| (mode == 2 && details[0] == 'E' && details[1] == 'O')
							|| (mode == 3 && details[0] == 'E' && details[1] == 'E')) {
						passedChecksum = true;
					}
				}
				else
				{
					// Reads digits from the right: t1 sums positions 1, 3 and 5, and t2 sums
					// positions 2 and 4. For 52495, t1 = 14 and t2 = 11, and (42 + 99) % 10 = 1
					// selects checksumLookup[1].
					int temp2 = detailsvalue;
					int t1 = 0;
					int t2 = 0;
					for (int k1 = 0; k1 < 5; k1++) {
						if (k1 % 2 == 0) {
							t1 += temp2 % 10;

						} else
							t2 += temp2 % 10;

						temp2 = temp2 / 10;
						
					}

					if (checksumLookup[(t1 * 3 + t2 * 9) % 10].equals(new String(details)))
					{
						passedChecksum = true;
					}
				}

				if (passedChecksum) {

					int xoffset;
					int yoffset;

					if (isCaptureVertical) {
						xoffset = (int) (numpxl / (1.0 + Math.abs(slope)));
						yoffset = numpxl - xoffset;
					} else {
						yoffset = (int) (numpxl / (1.0 + Math.abs(slope)));
						xoffset = numpxl - yoffset;
					}

					if (hMinLen < 0)
						xoffset = -xoffset;
					if (pady < 0)
						yoffset = -yoffset;

					scanBars(x, y, width,
							k + 1, 7, orientation, detailsvalue, true, type);
					
				}
			}
		}

		mergeLines();

		// Keeps only the merged line with the most points, taking the first one on a tie, then
		// decodes it; its point count becomes the result's hits.
		if (getStartRegions().size() == 0)
			return;

		ScanLine line = null;

		int maxcount = 0;
		int i = 0;
		int removeCandidate = 0;
		while (i < getStartRegions().size()) {

			ScanLine p = (ScanLine) getStartRegions().get(i);
			int count = p.getPoints().size();

			if (count > maxcount) {
				maxcount = count;
				removeCandidate = i;
			}
			i = i + 1;
		}

		line = (ScanLine) getStartRegions().get(removeCandidate);
		getStartRegions().clear();
		getStartRegions().add(line);

		line.updateWidth();
		line.decode(decoder, width);

		ScanLine match = new ScanLine(variant, line);

		String barcodeValue = decodeText("" + line.getIndex());

		BarcodeCandidate result = new BarcodeCandidate(barcodeValue, line, match, codeLength);

		result.setText(barcodeValue);
		result.setHits(maxcount);
		result.computeQuad();
		// The new result replaces an existing parent only when it has at least as many hits.
		if (candidate.getParent() == null || candidate.getParent().getHits() <= result.getHits())
			candidate.setParent(result);
	}

	// Rounds the run widths of one element to module counts and maps them to a value;
	// odd elements try forward and backward rounding variants before giving up.
	private int decode(int index, int height, int[] points, int start) {
		// divisor is the element's total module count: 4 for the guard (1,1,2), 2 for a separator
		// (1,1) and 7 for a digit. n is the element's run count.
		int divisor;
		int n;
		if (index == 0) {
			n = 3;
			divisor = 4;
		} else {
			if (index % 2 == 0) {
				n = 2;
				divisor = 2;
			} else {
				n = 4;
				divisor = 7;
			}
		}

		// seqlength sums the element's runs, and any element wider than height is rejected at
		// once.
		int seqlength = 0;
		int seq[] = new int[n];
		int i = 0;
		while (i < n) {
			seq[i] = points[start + i] * divisor;
			seqlength = seqlength + points[start + i];

			if (seqlength > height)
				return -1;
			i = i + 1;
		}

		int eseq[] = new int[n];
		int res[] = new int[n];

		System.arraycopy(seq, 0, eseq, 0, seq.length);

		// Scaling a run by divisor and dividing by seqlength gives its module count. The remainder
		// carries into the next run, and a run rounds up when its count would be zero or the
		// remainder is over half. For digit runs 9,6,3,3, the scaled values 63,42,21,21 divided by
		// 21 give 3,2,1,1, key 3211, value 0.
		i = 0;
		while (i < n) {

			int d = eseq[i] / seqlength;
			int rest = eseq[i] % seqlength;

			if (d == 0 || rest > seqlength / 2) {
				d = d + 1;
				rest = rest - seqlength;
			}

			eseq[i] = d;
			if (i < n - 1) {
				eseq[i + 1] = eseq[i + 1] + rest;
			}
			res[i] = rest;
			i = i + 1;
		}

		// The guard must read 1,1,2, matching checkValueA. A separator must read 1,1, and then the
		// method returns checkValueB as a marker.
		if (index == 0) {
			int d = eseq[0] * 100 + eseq[1] * 10 + eseq[2];
			if (d == checkValueA)
				return checkValueA;
			return -1;
		} else if (index % 2 == 0) {
			int d = eseq[0] * 10 + eseq[1];
			if (d == 11)
				return checkValueB;
			return -1;
		} else {
			int d = eseq[0] * 1000 + eseq[1] * 100 + eseq[2] * 10 + eseq[3];

			if (patternValues.containsKey(d))
				return patternValues.get(d);

			// When the first reading is not a known pattern, three more readings follow. The first
			// goes forward again but flips the rounding at the run with the largest first-pass
			// residual, not counting the last run. The second goes backward, carrying residuals to
			// the previous run. The third goes backward with the flip at the largest backward
			// residual, not counting the first run.
			int maxidx = 0;
			int maxres = Math.abs(res[0]);
			int i2 = 1;
			while (i2 < n - 1) {

				if (Math.abs(res[i2]) > maxres) {
					maxres = Math.abs(res[i2]);
					maxidx = i2;
				}
				i2 = i2 + 1;
			}

			System.arraycopy(seq, 0, eseq, 0, seq.length);

			i2 = 0;
			while (i2 < n) {

				int d2 = eseq[i2] / seqlength;
				int rest2 = eseq[i2] % seqlength;

				if (d2 == 0) {
					d2 = d2 + 1;
					rest2 = rest2 - seqlength;
				} else if (i2 == maxidx) {
					if (rest2 <= seqlength / 2) {
						d2 = d2 + 1;
						rest2 = rest2 - seqlength;
					}
				} else {
					if (rest2 > seqlength / 2) {
						d2 = d2 + 1;
						rest2 = rest2 - seqlength;
					}
				}

				if (i2 < n - 1) {
					eseq[i2 + 1] = eseq[i2 + 1] + rest2;
				}
				eseq[i2] = d2;
				i2 = i2 + 1;
			}

			int d2 = eseq[0] * 1000 + eseq[1] * 100 + eseq[2] * 10 + eseq[3];

			if (patternValues.containsKey(d2))
				return patternValues.get(d2);

			System.arraycopy(seq, 0, eseq, 0, seq.length);

			i2 = n - 1;
			while (i2 >= 0) {

				int d3 = eseq[i2] / seqlength;
				int rest3 = eseq[i2] % seqlength;

				if (d3 == 0 || rest3 > seqlength / 2) {
					d3 = d3 + 1;
					rest3 = rest3 - seqlength;
				}

				res[i2] = rest3;

				if (i2 > 0) {
					eseq[i2 - 1] = eseq[i2 - 1] + rest3;
				}
				eseq[i2] = d3;
				i2 = i2 - 1;
			}

			d2 = eseq[0] * 1000 + eseq[1] * 100 + eseq[2] * 10 + eseq[3];

			if (patternValues.containsKey(d2))
				return patternValues.get(d2);

			maxres = Math.abs(res[n - 1]);
			i2 = n - 1;
			maxidx = i2;

			while (i2 > 0) {

				if (Math.abs(res[i2]) > maxres) {
					maxres = Math.abs(res[i2]);
					maxidx = i2;
				}
				i2 = i2 - 1;
			}

			System.arraycopy(seq, 0, eseq, 0, seq.length);

			i2 = n - 1;
			while (i2 >= 0) {

				int d3 = eseq[i2] / seqlength;
				int rest3 = eseq[i2] % seqlength;

				if (d3 == 0) {
					d3 = d3 + 1;
					rest3 = rest3 - seqlength;
				} else if (i2 == maxidx) {
					if (rest3 <= seqlength / 2) {
						d3 = d3 + 1;
						rest3 = rest3 - seqlength;
					}
				} else {

					if (rest3 > seqlength / 2) {
						d3 = d3 + 1;
						rest3 = rest3 - seqlength;
					}
				}
				if (i2 > 0)
					eseq[i2 - 1] = eseq[i2 - 1] + rest3;
				eseq[i2] = d3;
				i2 = i2 - 1;
			}

			d2 = eseq[0] * 1000 + eseq[1] * 100 + eseq[2] * 10 + eseq[3];

			if (patternValues.containsKey(d2))
				return patternValues.get(d2);
			return -1;
		}
	}

	/**
	 * Left-pads the value with zeros up to variant characters, so "5" becomes "05" when variant is
	 * 2; longer values are left unchanged.
	 */
	@Override
	public String decodeText(String value) {

		String result = value;
		if (result.length() < variant)
			while (result.length() < variant)
				result = "0" + result;

		return result;
	}

	static {
		String bt[] = new String[10];
		int m_count = 0;
		String charstr = "\036|K(["; /* "OEEOO" */
		int b = -1;
		// Runs ten passes, with b tracking the pass and m_count the next slot. bt is filled at
		// indexes 0 through 9 in order, and case 8 writes the last entry and leaves the loop.
		loop: while (true) {
			char chars[] = charstr.toCharArray();
			// each character is XORed with a rolling five-value key
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
				case 0:
					key = 81;
					break;
				case 1:
					key = 57;
					break;
				case 2:
					key = 14;
					break;
				case 3:
					key = 103;
					break;
				default:
					key = 20;
					break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			String decoded = new String(chars).intern();

			switch (b) {
			case 0:
				bt[m_count] = decoded;
				m_count = 2;
				b = 1;
				charstr = "\024|A(["; /* "EEOOO" */
				continue;
			case 1:

				bt[m_count] = decoded;
				m_count = 3;
				b = 2;
				charstr = "\024vA\042["; /* "EOOEO" */
				continue;
			case 2:

				bt[m_count] = decoded;
				m_count = 4;
				b = 3;
				charstr = "\024vK(["; /* "EOEOO" */
				continue;
			case 3:

				bt[m_count] = decoded;
				m_count = 5;
				b = 4;
				charstr = "\036|A(Q"; /* "OEOOE" */
				continue;
			case 4:

				bt[m_count] = decoded;
				m_count = 6;
				b = 5;
				charstr = "\024vA(Q"; /* "EOOOE" */
				continue;
			case 5:

				bt[m_count] = decoded;
				m_count = 7;
				b = 6;
				charstr = "\036vK\042["; /* "OOEEO" */
				continue;
			case 6:

				bt[m_count] = decoded;
				m_count = 8;
				b = 7;
				charstr = "\036vK(Q"; /* "OOEOE" */
				continue;
			case 7:

				bt[m_count] = decoded;
				m_count = 9;
				b = 8;
				charstr = "\036|A\042["; /* "OEOEO" */
				continue;
			case 8:

				bt[m_count] = decoded;
				break loop;
			default:
				bt[m_count] = decoded;
				m_count = 1;
				b = 0;
				charstr = "\036vA\042Q"; /* "OOOEE" */
				continue;
			}
		}

		decodedStrings = bt;

		m_count = 0;

		// checkValueA is the guard's module counts read as a three-digit number; checkValueB is
		// only the marker that decode returns for a separator.
		checkValueA = 112;
		checkValueB = 1100;

		// Each key is four module counts read as decimal digits. Odd-table patterns map to 0-9 and
		// even-table patterns to 10-19, so 3211 gives 0 and 1123 gives 10.
		int bc1[] = { 3211, 2221, 2122, 1411, 1132, 1231, 1114, 1312, 1213, 3112 };
		int bc[] = { 1123, 1222, 2212, 1141, 2311, 1321, 4111, 2131, 3121, 2113 };

		oddPatterns = bc1;
		evenPatterns = bc;

		patternValues = null;
		patternValues = new Hashtable<Integer, Integer>();

		m_count = 0;
		while (m_count < 10) {
			patternValues.put(oddPatterns[m_count], m_count);
			m_count = m_count + 1;
		}

		m_count = 0;
		while (m_count < 10) {
			patternValues.put(evenPatterns[m_count], m_count + 10);
			m_count = m_count + 1;
		}
	}

}
