package com.ixleza.pdfdoc;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Goes through the bookmarks of a tree, each before its children.
 */
public class PdfBookmarkVisitor implements Iterable<PdfBookmarkResult> {
	private final PdfBookmarkTree tree;
	private final boolean topLevelOnly;

	/**
	 * @param topLevelOnly true to visit the top-level bookmarks only
	 */
	public PdfBookmarkVisitor(PdfBookmarkTree tree, boolean topLevelOnly) {
		this.tree = tree;
		this.topLevelOnly = topLevelOnly;
	}

	@Override
	public Iterator<PdfBookmarkResult> iterator() {
		List<PdfBookmarkResult> results = new ArrayList<PdfBookmarkResult>();
		visit(tree.getBookmarks(), null, results);
		return results.iterator();
	}

	private void visit(PdfBookmarkList list, PdfBookmark parent, List<PdfBookmarkResult> results) {
		for (PdfBookmark bookmark : list) {
			results.add(new PdfBookmarkResult(bookmark, list, parent));
			if (!topLevelOnly)
				visit(bookmark.getChildren(), bookmark, results);
		}
	}
}
