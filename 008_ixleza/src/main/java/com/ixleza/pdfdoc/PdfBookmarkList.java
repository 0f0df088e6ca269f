package com.ixleza.pdfdoc;

import java.util.ArrayList;

/**
 * The bookmarks of one level of the bookmark tree, in order.
 */
public class PdfBookmarkList extends ArrayList<PdfBookmark> {
	private static final long serialVersionUID = 1L;
}
