package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.PropertyDescriptor;
import com.ixleza.products.AtalaInternal;

/**
 * A page of a document, read from its page object; the entries other than
 * its parent and rotation are kept as extra entries.
 */
@AtalaInternal
public class PdfPage extends PdfDictionary2 {
	private PdfPageTree parent;
	private int rotate = defaultRotate();

	public PdfPage() {
	}

	public PdfPage(PdfDocument document, PdfReference reference) {
		document.registerRealized(reference, this);
		PdfObject obj = document.getFileObject(reference.getID(), reference.getGeneration());
		if (obj instanceof PdfDictionary)
			initializeFromFilePdfDict(document, (PdfDictionary) obj, false, reference);
	}

	@PdfProperty(flags = 1)
	public final PdfPageTree getParent() {
		return parent;
	}

	public final void setParent(PdfPageTree value) {
		parent = value;
	}

	@PdfProperty(flags = 8)
	public final int getRotate() {
		return rotate;
	}

	public final void setRotate(int value) {
		rotate = value;
	}

	/**
	 * @return the entry of the page in the file being written when it has one
	 *         already: none here, the writer gives the page its reference
	 */
	public final PdfReference getXrefEntry() {
		return null;
	}

	/**
	 * @return the page itself: an annotation's /P refers to it
	 */
	public final PdfPage getPage() {
		return this;
	}

	/**
	 * @return the page this page was copied from: pages are not copied here,
	 *         so the page itself
	 */
	public final PdfPage getSourceProxy() {
		return this;
	}

	public static int defaultRotate() {
		return 0;
	}

	@Override
	protected void initializeProperty(PdfDocument doc, String key, PropertyDescriptor desc, PdfProperty2 prop,
			PdfObject obj, boolean isInline, PdfDictionary dict, PdfReference ref) {
		// the page tree sets the parent
		if (!key.equals("Parent"))
			super.initializeProperty(doc, key, desc, prop, obj, isInline, dict, ref);
	}

	/**
	 * Takes an entry inherited from a page tree node.
	 */
	final void inherit(PdfDocument doc, String key, PdfObject value, PdfReference ref) {
		if (key.equals("Rotate") && value instanceof PdfNumber)
			setRotate(((PdfNumber) value).getIValue());
		else
			getExtraEntries().put(key, PdfObjectWriter.fromFilePdfObject(doc, value, null, true, ref));
	}
}
