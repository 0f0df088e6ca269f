/*
 * Decodes one scanned row of symbols whose characters are 0-9, six punctuation marks and the
 * start/stop letters A-D, working from a sequence of bar and space widths with seven elements per
 * character plus one gap between characters. decodeRow reads a start character, then data
 * characters while more than seven elements remain, then a stop character from exactly the last
 * seven. decodeChar classifies each seven-element group by its widest elements and looks the
 * result up in a table that the static block builds once. The start/end hooks and getNextRange
 * override OneDReader's search, which slides a seven-element window across the row.
 */
package com.fennovex.barcodereader.inner;

import java.util.ArrayList;
import java.util.Hashtable;

public class CodabarReader extends OneDReader {

	/**
	 * Indexed by pattern number: entries 0-15 are data characters, and 16-19 ('A' to 'D') are the
	 * only values accepted as start or stop characters.
	 */
	private char[] charMap = new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '-', '$', ':', '/', '.', '+', 'A', 'B', 'C', 'D' };

	private ArrayList<Integer> digits;

	/**
	 * Scratch buffers overwritten by every decodeChar call: widths is a copy of the group that is
	 * destroyed while sorting, order lists element positions from widest to narrowest, and bits is
	 * the wide/narrow string looked up in patternIndex.
	 */
	private char[] bits = new char[7];
	private int[] widths = new int[7];
	private int[] order = new int[7];

	public CodabarReader(float tolerance) {
		digits = new ArrayList<Integer>();
		codeLength = 7;
		ratio = 2;
		rowLength = 7;
		setThreshold(tolerance);
	}

	@Override
	public int getDigitCount(int pos) {
		// A row of n characters has 8n - 1 elements, and the count leaves out start and stop: pos
		// 23 gives 23 / 8 - 1 = 1.
		if (pos >= 23 && (pos % 8) == 7) {
			return pos / 8 - 1;
		}
		return -1;
	}

	@Override
	public boolean hasChecksum() {
		return false;
	}

	@Override
	public double getLeadingMargin() {
		return 0.0;
	}

	@Override
	public double getTrailingMargin() {
		return 0.0;
	}

	@Override
	protected boolean isStartPattern(int width, int[] widths, int flags, int strip) {
		// strip is the summed width of the candidate character; with ratio 2 the element before it
		// must be more than half as wide, e.g. over 35 for a strip of 70, unless the candidate
		// begins at element 1.
		if (flags != 1 && strip >= widths[flags - 1] * ratio) {
			return false;
		}
		// The gap after the seven elements must be under half the strip.
		if (widths[flags + 7] >= strip / 2) {
			return false;
		}
		return true;
	}

	@Override
	protected int decodeStart(int width, int spaces, int upc, int[] widths, int offset, int fnc1, int barCount, int factor, int flags) {
		// factor is passed as the precomputed total width, so decodeChar skips its own summing; on
		// success the smaller of factor and flags is returned.
		int v = decodeChar(widths, offset, factor, 16, 19);
		if (v != -1) {
			scanBars(width, spaces, widths, offset, 7, fnc1, v, true, barCount);
			if (factor < flags) {
				return factor;
			}
		}
		return flags;
	}

	@Override
	protected boolean isEndPattern(int width, int[] widths, int flags, int strip) {
		// Mirrors isStartPattern: the gap before must be narrow, and unless this is the last
		// window the element after must exceed strip / ratio.
		if (widths[flags - 1] >= strip / 2) {
			return false;
		}
		if (flags != width - 8 && strip >= widths[flags + 7] * ratio) {
			return false;
		}
		return true;
	}

	@Override
	protected int decodeEnd(int width, int spaces, int upc, int[] widths, int offset, int fnc1, int offset2, int factor, int val, int barCount) {
		int v = decodeChar(widths, offset, factor, 16, 19);
		if (v != -1) {
			scanBars(width, spaces, widths, offset, 7, fnc1, v, false, offset2);
			if (factor < val) {
				return factor;
			}
		}
		return val;
	}

	@Override
	protected int[] getNextRange(int[] widths, int spaces, int strip, int upc) {
		// Slides the seven-element window two elements right by subtracting the two widths that
		// leave and adding the two that enter (new positions spaces + 5 and + 6); returns the new
		// start, the new sum and upc unchanged.
		int skip = strip - (widths[spaces] + widths[spaces + 1]);
		spaces += 2;
		int delta = widths[spaces + 5] + widths[spaces + 6];
		skip += delta;
		return new int[] { spaces, skip, upc };
	}

	private static String[] patterns;
	private static Hashtable<String, Integer> patternIndex;
	static {
		// Each table entry is unscrambled with a repeating five-value XOR key and interned;
		// patternIndex maps the resulting string back to its index, which is also its charMap
		// position.
		String[] decoded = new String[20];
		for (int index = 0; index < decoded.length; index++) {
			String enc = new String[] {
				"G\006~c\001F\007" /* "0000011" */,
				"G\006~c\000F\006" /* "0000110" */,
				"G\006~b\001G\007" /* "0001001" */,
				"F\007~c\001G\006" /* "1100000" */,
				"G\006\177c\001F\006" /* "0010010" */,
				"F\006~c\001F\006" /* "1000010" */,
				"G\007~c\001G\007" /* "0100001" */,
				"G\007~c\000G\006" /* "0100100" */,
				"G\007\177c\001G\006" /* "0110000" */,
				"F\006~b\001G\006" /* "1001000" */,
				"G\006~b\000G\006" /* "0001100" */,
				"G\006\177b\001G\006" /* "0011000" */,
				"F\006~c\000G\007" /* "1000101" */,
				"F\006\177c\001G\007" /* "1010001" */,
				"F\006\177c\000G\006" /* "1010100" */,
				"G\006\177c\000G\007" /* "0010101" */,
				"G\006\177b\001F\006" /* "0011010" */,
				"G\007~b\001G\007" /* "0101001" */,
				"G\006~b\001F\007" /* "0001011" */,
				"G\006~b\000F\006" /* "0001110" */ }[index];
			char[] chars = enc.toCharArray();
			int pos = 0;
			// XOR with a five-value repeating key
			while (pos < chars.length) {
				int key;
				switch (pos % 5) {
				case 0:
					key = 119;
					break;
				case 1:
					key = 54;
					break;
				case 2:
					key = 78;
					break;
				case 3:
					key = 83;
					break;
				default:
					key = 49;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ key);
				pos++;
			}
			decoded[index] = new String(chars).intern();
		}
		patterns = decoded;
		patternIndex = new Hashtable<String, Integer>();
		for (int i = 0; i < patterns.length; ++i) {
			patternIndex.put(patterns[i], i);
		}
	}

	private int decodeChar(int[] array, int off, int total, int low, int high) {
		if (total == -1) {
			total = 0;
			for (int i = 0; i < 7; ++i) {
				total += array[off + i];
			}
		}
		// Integer average width; any element under a fifth of it or over three times it rejects
		// the group, e.g. total 70 gives avg 10, so widths below 2 or above 30 fail.
		int avg = total / 7;

		for (int i = 0; i < 7; ++i) {
			widths[i] = array[off + i];
			if (widths[i] < avg / 5) {
				return -1;
			} else if (widths[i] > avg * 3) {
				return -1;
			}
		}

		// Each pass takes the widest remaining element and marks it -1, so order runs from widest
		// to narrowest and ties go to the lower position.
		for (int i = 0; i < 7; ++i) {
			int mx = 0;
			int mi = 0;
			for (int j = 0; j < 7; ++j) {
				if (widths[j] > mx) {
					mx = widths[j];
					mi = j;
				}
			}
			order[i] = mi;
			widths[mi] = -1;
		}

		for (int i = 0; i < 7; ++i)
			bits[i] = '0';
		for (int i = 0; i < 3; ++i)
			bits[order[i]] = '1';

		// Start/stop lookups use the three widest elements and accept only results 16 to 19.
		if (low == 16 && high == 19) {
			String bs = new String(bits);
			if (patternIndex.containsKey(bs)) {
				int res = patternIndex.get(bs);
				if (res >= low && res <= high) {
					return res;
				}
			}
			return -1;
		}

		// 65535 marks a character that could not be recognized
		if (order[0] % 2 != 0 || order[1] % 2 != 0 || order[2] % 2 != 0) {
			for (int i = 0; i < 7; ++i)
				bits[i] = '0';
			// If two bars lead, the second wide element becomes the first space among order[2] and
			// order[3]; if two spaces lead, it becomes the first bar; a leading bar and space are
			// kept as they are.
			if (order[0] % 2 == 0 && order[1] % 2 == 0) {
				if (order[2] % 2 == 1) {
					order[1] = order[2];
				} else if (order[3] % 2 == 1) {
					order[1] = order[3];
				} else {
					return 65535;
				}
			} else if (order[0] % 2 == 1 && order[1] % 2 == 1) {
				if (order[2] % 2 == 0) {
					order[1] = order[2];
				} else if (order[3] % 2 == 0) {
					order[1] = order[3];
				} else {
					return 65535;
				}
			}
			bits[order[0]] = '1';
			bits[order[1]] = '1';
			String bs = new String(bits);
			if (patternIndex.containsKey(bs)) {
				int res = patternIndex.get(bs);
				if (res >= 0 && res <= 15) {
					return res;
				}
			}
			return 65535;
		}

		// All three widest are bars, so the three-wide pattern is looked up directly.
		String bs = new String(bits);
		return patternIndex.get(bs);
	}

	@Override
	public void decodeRow(int row, int[] widths, ScanLine columns, ScanLine recorder) {
		// row is the element count of widths; returning early adds nothing for this row.
		int ptr = 0;
		int c = decodeChar(widths, ptr, -1, 16, 19);
		if (c < 16 || c > 19) {
			return;
		}
		digits.clear();
		digits.add(c);
		ptr += 8;

		// More than seven elements left means another data character plus its gap; 65535 is kept
		// so the character is recorded as unreadable instead of ending the row.
		while (row - ptr > 7) {
			c = decodeChar(widths, ptr, -1, 0, 15);
			if ((c < 0 || c > 15) && c != 65535) {
				return;
			} else {
				digits.add(c);
			}
			ptr += 8;
		}

		// Exactly seven must remain for the stop character, e.g. row 23: start at 0, data at 8,
		// stop at 16.
		if (row - ptr == 7) {
			c = decodeChar(widths, ptr, -1, 16, 19);
			if (c < 16 || c > 19) {
				return;
			} else {
				digits.add(c);
			}
		} else {
			return;
		}

		addResults(digits, columns, recorder);
	}

	@Override
	public String decodeText(String txt) {
		String r = "";
		for (int i = 0; i < txt.length(); ++i) {
			// Each character's code is used as an index into charMap.
			r += charMap[txt.charAt(i)];
		}
		return r;
	}
}
