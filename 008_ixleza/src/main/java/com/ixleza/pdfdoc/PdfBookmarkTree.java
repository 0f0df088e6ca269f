package com.ixleza.pdfdoc;

import com.ixleza.internals.reflection.ReflectionCaster;
import com.ixleza.pdfdoc.generating.PdfGeneratedDocument;
import com.ixleza.pdfdoc.midlevel.OutlineBase;
import com.ixleza.pdfdoc.midlevel.OutlineItem;
import com.ixleza.pdfdoc.midlevel.PdfCatalog;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.ProblemList;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.Validatable;

/**
 * Represents the entire tree of bookmarks in a document. Maintains a container
 * of PdfBookmark objects and methods for composing the full structure from its
 * elements and converting the tree to and from the mid-level API's
 * representation of a PDF outline.
 * 
 */
public class PdfBookmarkTree implements Validatable {

	private static final String[] MESSAGES = { decode(""), decode(""),
			decode(""), decode("") };

	/**
	 * Decodes an obfuscated message string.
	 */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 2;
				break;
			case 1:
				mask = 117;
				break;
			case 2:
				mask = 39;
				break;
			case 3:
				mask = 11;
				break;
			default:
				mask = 20;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	public PdfBookmarkTree() {
		setBookmarks(new PdfBookmarkList());
	}

	private PdfBookmarkList bookmarks;

	/**
	 * Get the set of bookmarks under this node.
	 */
	public final PdfBookmarkList getBookmarks() {
		return bookmarks;
	}

	private void setBookmarks(PdfBookmarkList value) {
		this.bookmarks = value;
	}

	/**
	 * Create a PdfBookmarkTree corresponding to a top-level MLPdfOutline.
	 * 
	 * @param pdf
	 *            the document containing the bookmark dictionary.
	 * @param outline
	 *            a MLPdfOutline from a PdfCatalog.
	 * @return a PdfBookmarkTree.
	 */
	@AtalaInternal
	public static PdfBookmarkTree fromMLPdfOutline(com.ixleza.pdfdoc.midlevel.PdfDocument pdf,
			OutlineBase outline) {
		PdfBookmarkTree tree = new PdfBookmarkTree();
		for (OutlineItem outlineItem = outline.getFirst(); outlineItem != null; outlineItem = outlineItem
				.getNext()) {
			PdfBookmark bookmark = PdfBookmark.fromMLPdfOutlineItem(pdf,
					outlineItem);
			if (bookmark != null) {
				tree.getBookmarks().add(bookmark);
			}
			if (outlineItem == outline.getLast()) {
				break;
			}
		}
		return tree;
	}

	/**
	 * Convert this bookmark tree to its MLPdfOutline representation.
	 * 
	 * @return a MLPdfOutline, or null if there are no bookmarks.
	 */
	@AtalaInternal
	public OutlineBase toMLPdfOutline(PdfCatalog catalog,
			PdfDocumentWriter writer) {
		if (getBookmarks().size() == 0) {
			return null;
		}

		OutlineBase outline = new OutlineBase();
		OutlineItem lastItem = null;
		OutlineItem firstItem = null;
		OutlineItem previousItem = null;

		for (int i = 0; i < getBookmarks().size(); i++) {
			PdfBookmark bookmark = getBookmarks().get(i);
			if (bookmark == null) {
				throw new PdfException(MESSAGES[0]);
			}

			// get the mid-level bookmark
			OutlineItem item = bookmark.toMLPdfOutlineItem(catalog, outline,
					writer);
			if (item == null) {
				throw new PdfException(MESSAGES[1]);
			}

			// set up the first and last items
			if (i == 0) {
				firstItem = item;
			}
			if (i == getBookmarks().size() - 1) {
				lastItem = item;
			}

			// set the previous and next pointers of the items
			if (previousItem != null) {
				item.setPrev(previousItem);
				previousItem.setNext(item);
			}

			previousItem = item;
		}

		outline.setFirst(firstItem);
		outline.setLast(lastItem);

		// calculate the item counts
		outline.calculateCount();
		return outline;
	}

	public RepairContext makeRepairContext(Object documentOrGeneratedDocument) {
		if (!(documentOrGeneratedDocument instanceof PdfDocument)
				&& !(documentOrGeneratedDocument instanceof PdfGeneratedDocument)) {
			throw new IllegalArgumentException(MESSAGES[2]
					+ documentOrGeneratedDocument.getClass().getName());
		}
		return new ObjectRepairContext(documentOrGeneratedDocument);
	}

	@Override
	public void validate(ProblemList problems, RepairContext context) {
		ObjectRepairContext realContext = ReflectionCaster.as(context,
				ObjectRepairContext.class);

		if (realContext == null)
			throw new IllegalArgumentException(MESSAGES[3]
					+ context.getClass().getName());

		PdfBookmarkVisitor visitor = new PdfBookmarkVisitor(this, false);
		for (PdfBookmarkResult result : visitor) {
			RepairContext rc = result.getBookmark().makeRepairContext(
					realContext);
			result.getBookmark().validate(problems, rc);
		}
	}
}
