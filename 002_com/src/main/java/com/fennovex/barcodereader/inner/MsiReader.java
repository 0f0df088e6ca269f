/*
 * Decodes one scanned row of a numeric code in which each pair of digits is spread over ten
 * elements, one digit in the bars and the other in the spaces. decodeRow reads a 14-element start
 * group, then 10-element groups while more than 13 elements remain, then a 13-element stop group
 * from exactly the rest. Each group yields two digits through decodePair, which packs them as
 * first * 16 + second, plus 256 for a start group or 512 for a stop group. The overridden window
 * hooks serve OneDReader's search with a 14-element sliding window, and decodeText can verify a
 * weighted check digit before turning values into digit characters.
 */
package com.fennovex.barcodereader.inner;

import java.util.ArrayList;
import java.util.Hashtable;

public class MsiReader extends OneDReader {

	private ArrayList<Integer> digits;

	/**
	 * Scratch buffers overwritten by each decodePair call; bitsOne and bitsTwo receive the bar and
	 * space halves of the ten data bits.
	 */
	private char[] bits = new char[14];
	private char[] bitsOne = new char[5];
	private char[] bitsTwo = new char[5];
	private int[] widths = new int[14];

	private boolean useChecksum;

	public MsiReader(boolean checksum, float tolerance) {
		digits = new ArrayList<Integer>();
		useChecksum = checksum;
		codeLength = 6;
		ratio = 2;
		rowLength = 14;
		setThreshold(tolerance);
	}

	@Override
	public int getDigitCount(int pos) {
		// Rows have 14 + 10k + 13 elements, and the result counts the 2k digits from the middle
		// groups: pos 47 gives (47 - 27) / 5 = 4.
		if (pos >= 17 && (pos % 10) == 7) {
			return (pos - 27) / 5;
		}
		return -1;
	}

	@Override
	public boolean hasChecksum() {
		return useChecksum;
	}

	@Override
	public int getChecksumIndex(String data) {
		if (!useChecksum) {
			return -1;
		}
		// The check digit is the last character.
		return data.length() - 1;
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
		// Needs room for 14 more elements; the element before must exceed strip / ratio unless the
		// candidate is at element 1, and the element after the 14 must be under strip / 2.
		if (flags >= width - 14) {
			return false;
		}
		if (flags != 1 && strip >= widths[flags - 1] * ratio) {
			return false;
		}
		if (widths[flags + 14] >= strip / 2) {
			return false;
		}
		return true;
	}

	@Override
	protected int decodeStart(int width, int spaces, int upc, int[] widths, int offset, int fnc1, int barCount, int factor, int flags) {
		int v = decodePair(widths, offset, 14, 18, factor, 256, 511);
		if (v != -1) {
			// Keeps only the first digit of the packed start value; 10 marks a tie and is
			// rejected.
			v = (v - 256) / 16;
			if (v < 10) {
				scanBars(width, spaces, widths, offset, 14, fnc1, v, true, barCount);
				if (factor < flags) {
					return factor;
				}
			}
		}
		return flags;
	}

	@Override
	protected boolean isEndPattern(int width, int[] widths, int flags, int strip) {
		// strip spans 14 elements but the stop group has 13, so the last width is removed before
		// both tests; decodeEnd removes it from its total in the same way.
		strip -= widths[flags + 13];
		if (widths[flags - 1] >= strip / 2) {
			return false;
		}
		if (flags != width - 14 && strip >= widths[flags + 13] * ratio) {
			return false;
		}
		return true;
	}

	@Override
	protected int decodeEnd(int width, int spaces, int upc, int[] widths, int offset, int fnc1, int offset2, int factor, int val, int barCount) {
		int v = decodePair(widths, offset, 13, 18, factor - widths[offset + 13], 512, 767);
		if (v != -1) {
			// Keeps the second digit of the packed stop value.
			v = (v - 512) % 16;
			if (v < 10) {
				scanBars(width, spaces, widths, offset, 13, fnc1, v, false, offset2);
				if (factor < val) {
					return factor;
				}
			}
		}
		return val;
	}

	@Override
	protected int[] getNextRange(int[] widths, int spaces, int strip, int upc) {
		// Slides the 14-element window two elements right: the two leaving widths come off the
		// sum, and the two at new positions spaces + 12 and + 13 go on.
		int skip = strip - (widths[spaces] + widths[spaces + 1]);
		spaces += 2;
		int delta = widths[spaces + 12] + widths[spaces + 13];
		skip += delta;
		return new int[] { spaces, skip, upc };
	}

	private static String[] patterns;
	private static Hashtable<String, Integer> patternIndex;
	static {
		// Each of the ten digit patterns is XOR-unscrambled with a repeating five-value key and
		// interned; patternIndex maps each five-character wide/narrow string to its digit.
		String[] decoded = new String[10];
		for (int index = 0; index < decoded.length; index++) {
			String enc = new String[] {
				",3\010rl" /* "00110" */,
				"-3\011sm" /* "10001" */,
				",2\011sm" /* "01001" */,
				"-2\011sl" /* "11000" */,
				",3\010sm" /* "00101" */,
				"-3\010sl" /* "10100" */,
				",2\010sl" /* "01100" */,
				",3\011rm" /* "00011" */,
				"-3\011rl" /* "10010" */,
				",2\011rl" /* "01010" */ }[index];
			char[] chars = enc.toCharArray();
			int pos = 0;
			// XOR with a five-value repeating key
			while (pos < chars.length) {
				int key;
				switch (pos % 5) {
				case 0:
					key = 28;
					break;
				case 1:
					key = 3;
					break;
				case 2:
					key = 57;
					break;
				case 3:
					key = 67;
					break;
				default:
					key = 92;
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

	private int decodePair(int[] array, int off, int count, int overall, int total, int low, int high) {
		if (total == -1) {
			total = 0;
			for (int i = 0; i < count; ++i) {
				total += array[off + i];
			}
		}
		// overall is the nominal unit count of the group, so avg is 1.5 units: a pair totalling 42
		// over overall 14 gives 42 * 3 / 28 = 4, and widths under a third of avg or over four
		// times it reject the group.
		int avg = total * 3 / (overall * 2);

		for (int i = 0; i < count; ++i) {
			if (array[off + i] < avg / 3) {
				return -1;
			} else if (array[off + i] > avg * 4) {
				return -1;
			}
		}

		for (int i = 0; i < count; ++i) {
			widths[i] = array[off + i];
			bits[i] = '0';
		}

		int mx = 0;
		int mi = 0;
		// the stop pattern carries one more wide bar
		int offset = count != 13 ? 2 : 3;

		// Each pass marks the widest remaining bar (even position); after the loop mx holds the
		// width of the last bar marked.
		for (int i = 0; i < offset; ++i) {
			mx = 0;
			mi = 0;
			for (int j = 0; j < count; j += 2) {
				if (widths[j] > mx) {
					mx = widths[j];
					mi = j;
				}
			}
			widths[mi] = -1;
			bits[mi] = '1';
		}

		// If an unmarked bar equals that last marked width, the wide bars are ambiguous and the
		// bar digit becomes 10 instead of a lookup.
		boolean first = false;
		for (int i = 0; i < count; i += 2) {
			if (widths[i] == mx) {
				first = true;
			}
		}

		// Spaces (odd positions) get exactly two wide marks, with the same tie test below.
		for (int i = 0; i < 2; ++i) {
			mx = 0;
			mi = 0;
			for (int j = 1; j < count; j += 2) {
				if (widths[j] > mx) {
					mx = widths[j];
					mi = j;
				}
			}
			widths[mi] = -1;
			bits[mi] = '1';

		}

		boolean second = false;
		for (int i = 1; i < count; i += 2) {
			if (widths[i] == mx) {
				second = true;
			}
		}

		// A start group's first four elements must all be narrow; they are then dropped so that
		// bits 0 to 9 hold the data elements.
		if (count == 14) {
			for (int i = 0; i < 4; ++i) {
				if (bits[i] != '0') {
					return -1;
				}
			}
			for (int i = 4; i < 14; ++i) {
				bits[i - 4] = bits[i];
			}
		} else if (count == 13) {
			// A stop group must end wide, narrow, narrow after its ten data elements.
			if (bits[10] != '1' || bits[11] != '0' || bits[12] != '0') {
				return -1;
			}
		}

		// Bars (even bits) spell the first digit and spaces (odd bits) the second.
		for (int i = 0; i < 10; i += 2) {
			bitsOne[i / 2] = bits[i];
			bitsTwo[i / 2] = bits[i + 1];
		}

		String bs1 = new String(bitsOne);
		String bs2 = new String(bitsTwo);

		int res1, res2;

		if (first) {
			res1 = 10;
		} else if (patternIndex.containsKey(bs1)) {
			res1 = patternIndex.get(bs1);
		} else {
			return -1;
		}

		if (second) {
			res2 = 10;
		} else if (patternIndex.containsKey(bs2)) {
			res2 = patternIndex.get(bs2);
		} else {
			return -1;
		}

		// Packs both digits, e.g. 3 and 7 in a start group give 3 * 16 + 7 + 256 = 311; decodeRow
		// reverses this with / 16 and % 16 after subtracting the offset.
		int ret = res1 * 16 + res2;
		if (count == 14) {
			ret += 256;
		} else if (count == 13) {
			ret += 512;
		}
		return ret;
	}

	@Override
	public void decodeRow(int row, int[] widths, ScanLine columns, ScanLine recorder) {
		int ptr = 0;
		int c = decodePair(widths, ptr, 14, 18, -1, 256, 511);

		if (c < 256 || c >= 512) {
			return;
		}
		digits.clear();
		c -= 256;
		int prev = c / 16;
		int last = c % 16;
		// 65535 marks a digit that could not be recognized
		if (prev == 10) {
			prev = 65535;
		}
		digits.add(prev);
		if (last == 10) {
			last = 65535;
		}
		digits.add(last);
		ptr += 14;

		// Each middle group is 10 elements with no gap and yields two digits; a tie (10) is stored
		// as 65535.
		while (row - ptr > 13) {
			c = decodePair(widths, ptr, 10, 14, -1, 0, 255);
			if (c < 0 || c >= 256) {
				return;
			} else {
				prev = c / 16;
				last = c % 16;
				if (prev == 10) {
					prev = 65535;
				}
				digits.add(prev);
				if (last == 10) {
					last = 65535;
				}
				digits.add(last);
			}
			ptr += 10;
		}

		// Exactly 13 must remain for the stop group: a row of 37 elements has its start at 0, one
		// pair at 14 and the stop at 24.
		if (row - ptr == 13) {
			c = decodePair(widths, ptr, 13, 18, -1, 512, 767);
			if (c < 512 || c >= 768) {
				return;
			} else {
				c -= 512;
				prev = c / 16;
				last = c % 16;
				if (prev == 10) {
					prev = 65535;
				}
				digits.add(prev);
				if (last == 10) {
					last = 65535;
				}
				digits.add(last);
			}
		} else {
			return;
		}

		addResults(digits, columns, recorder);
	}

	private boolean isValidChecksum(String txt) {
		int cs1 = 0;
		int cs2 = 0;
		// Works on raw digit values: the last is the check digit, digits at odd distance from it
		// are weighted 3 and the rest 1; e.g. values 1, 2, 3 give 2 * 3 + 1 + 3 = 10, which
		// passes.
		char cs3 = txt.charAt(txt.length() - 1);
		for (int i = txt.length() - 2; i >= 0; i -= 2) {
			cs1 += txt.charAt(i);
		}

		for (int i = txt.length() - 3; i >= 0; i -= 2) {
			cs2 += txt.charAt(i);
		}
		return (cs1 * 3 + cs2 + cs3) % 10 == 0;
	}

	@Override
	public String decodeText(String txt) {
		// Returns null when checking is enabled and fails; otherwise each value 0 to 9 becomes its
		// digit character by adding '0'.
		if (useChecksum) {
			if (!isValidChecksum(txt)) {
				return null;
			}
		}
		String r = "";
		for (int i = 0; i < txt.length(); ++i) {
			int a = txt.charAt(i);
			r += ((char) (a + '0'));
		}
		return r;
	}
}
