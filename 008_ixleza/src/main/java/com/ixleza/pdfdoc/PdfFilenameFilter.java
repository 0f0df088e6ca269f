/*
 * The filter lowercases each candidate name and tests it against two suffixes held in a static
 * table, which the class initializer fills before any instance exists.
 */
package com.ixleza.pdfdoc;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts file names that end in either of two suffixes, ignoring case.
 */
class PdfFilenameFilter implements FilenameFilter {
	private static final String[] strings;
	final FontManager owner;

	PdfFilenameFilter(FontManager owner) {
		this.owner = owner;
	}

	@Override
	public boolean accept(File dir, String name) {
		// Only the candidate name is lowercased, so a table entry with uppercase letters could
		// never match.
		String filename = name.toLowerCase();
		return (filename.endsWith(strings[1])
				|| filename.endsWith(strings[0]));
	}

	// Builds the string table by XOR-decoding each entry.
	static {
		String[] s = new String[2];
		String[] q = s;
		int qi = 0;
		String t = "> o8" /* ".ttf" */;
		int r = -1;
		l1: while (true) {
			int p = r;
			char[] chars = t.toCharArray();
			int length = chars.length;
			int index = 0;
			int o = length;
			char[] array = chars;
			boolean flag;
			if (length == 1) {
				flag = false;
			} else {
				flag = true;
			}
			while (true) {
				if (!flag) {
					char[] c = array;
					int k = index;
					while (true) {
						char ch = c[k];
						char n;
						// The key repeats every five positions, so the character at index i is
						// XORed with key value i % 5.
						switch (index % 5) {
						case 0:
							n = 16;
							break;
						case 1:
							n = 84;
							break;
						case 2:
							n = 27;
							break;
						case 3:
							n = 94;
							break;
						default:
							n = 92;
							break;
						}
						c[k] = (char) (ch ^ n);
						index++;
						if (o != 0) {
							break;
						}
						c = array;
						k = o;
					}
					flag = true;
					continue;
				}
				// After every character is decoded, the interned result goes into slot qi; the
				// default branch fills slot 0 and loads the next entry, and case 0 fills slot 1
				// and publishes the table.
				if (o <= index) {
					String s2 = new String(array).intern();
					switch (p) {
					case 0:
						q[qi] = s2;
						strings = s;
						break l1;
					default:
						q[qi] = s2;
						q = s;
						qi = 1;
						t = ">;o8" /* ".otf" */;
						r = 0;
						continue l1;
					}
				}
				flag = false;
			}
		}
	}
}
