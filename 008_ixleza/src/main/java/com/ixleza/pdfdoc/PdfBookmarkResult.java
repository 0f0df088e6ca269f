package com.ixleza.pdfdoc;

/**
 * Holds a bookmark together with the list that contains it and its parent
 */
public class PdfBookmarkResult {

	/**
	 * Construct by setting properties
	 * 
	 * @param theBookmark
	 *            The bookmark of interest
	 * @param list
	 *            The collection that contains that bookmark
	 * @param parent
	 *            The parent of that bookmark, if any. Top-level items won't
	 *            have a parent
	 */
	public PdfBookmarkResult(PdfBookmark theBookmark, PdfBookmarkList list, PdfBookmark parent) {
		if (theBookmark == null) {
			throw new IllegalArgumentException(strings[0]);
		}
		if (list == null) {
			throw new IllegalArgumentException(strings[1]);
		}
		this.setBookmark(theBookmark);
		this.setParentList(list);
		this.setParent(parent);
	}

	/**
	 * The bookmark that is the result
	 */
	public final PdfBookmark getBookmark() {
		return bookmark;
	}

	/**
	 * The bookmark that is the result
	 */
	private final void setBookmark(PdfBookmark value) {
		bookmark = value;
	}

	private PdfBookmark bookmark;

	/**
	 * The collection that contains the bookmark
	 */
	public final PdfBookmarkList getParentList() {
		return parentList;
	}

	/**
	 * The collection that contains the bookmark
	 */
	private final void setParentList(PdfBookmarkList value) {
		parentList = value;
	}

	private PdfBookmarkList parentList;

	/**
	 * The parent of the result, if any. Top-level items won't have a parent
	 */
	public final PdfBookmark getParent() {
		return parent;
	}

	/**
	 * The parent of the result, if any. Top-level items won't have a parent
	 */
	private final void setParent(PdfBookmark value) {
		parent = value;
	}

	private PdfBookmark parent;
	private static final String[] strings;

	// Builds the string table by XOR-decoding each entry.
	static {
		String[] s = new String[2];
		String[] q = s;
		int qi = 0;
		String t = "";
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
						switch (index % 5) {
						case 0:
							n = 's';
							break;
						case 1:
							n = 25;
							break;
						case 2:
							n = 'r';
							break;
						case 3:
							n = 29;
							break;
						default:
							n = '[';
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
						t = "";
						r = 0;
						continue l1;
					}
				}
				flag = false;
			}
		}
	}
}
