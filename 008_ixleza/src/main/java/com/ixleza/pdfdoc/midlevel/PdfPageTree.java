/*
 * Flattens a page tree read from a file into one list of pages. When the "Kids" entry comes up
 * during dictionary loading, collectPages walks the nodes depth-first in array order. It carries a
 * copy of the inheritable entries down each branch. Each leaf becomes a page proxy whose parent is
 * this tree. A page takes an inherited value only for keys it lacks itself.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.PropertyDescriptor;
import com.ixleza.products.AtalaInternal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The page tree of the catalog, held flat: its kids are all the pages in
 * order. Entries that pages inherit from the nodes of a file are
 * given to the pages.
 */
@AtalaInternal
public class PdfPageTree extends PdfDictionary2 {
	/**
	 * Only these keys are passed down from nodes to pages; other node entries are dropped.
	 */
	private static final List<String> INHERITED = Arrays.asList("Resources", "MediaBox", "CropBox", "Rotate");

	private List<PdfPage> kids = new ArrayList<PdfPage>();

	@PdfProperty
	public final List<PdfPage> getKids() {
		return kids;
	}

	public final void setKids(List<PdfPage> value) {
		kids = value;
	}

	@PdfProperty
	public final int getCount() {
		return kids.size();
	}

	@Override
	protected void initializeProperty(PdfDocument doc, String key, PropertyDescriptor desc, PdfProperty2 prop,
			PdfObject obj, boolean isInline, PdfDictionary dict, PdfReference ref) {
		// Starts at this dictionary with nothing inherited and an empty visited set. The root's
		// own inheritable entries therefore reach every page.
		if (key.equals("Kids"))
			collectPages(doc, dict, new PdfDictionary(), new HashSet<PdfObject>());
		else
			super.initializeProperty(doc, key, desc, prop, obj, isInline, dict, ref);
	}

	private void collectPages(PdfDocument doc, PdfDictionary node, PdfDictionary inherited,
			Set<PdfObject> visited) {
		// A node seen before is skipped, so a tree whose kids loop back ends instead of recursing
		// forever.
		if (!visited.add(node))
			return;
		// Copies the entries for this branch, so one node's values never leak into its siblings. A
		// nearer node overrides a farther one: a root MediaBox is replaced by an intermediate
		// node's MediaBox for that node's pages only.
		PdfDictionary passed = new PdfDictionary();
		passed.getValue().putAll(inherited.getValue());
		for (String key : INHERITED)
			if (node.get(key) != null)
				passed.put(key, node.get(key));
		PdfObject kidsObj = doc.dereferenceFileObjectIfNeeded(node.get("Kids"));
		if (!(kidsObj instanceof PdfArray))
			return;
		PdfArray array = (PdfArray) kidsObj;
		for (int i = 0; i < array.length(); i++) {
			AtomicReference<PdfReference> kidRef = new AtomicReference<PdfReference>();
			PdfObject kid = doc.dereferenceFileObjectIfNeeded(array.get(i), kidRef);
			// Kids that are not dictionaries, or that were not reached through a reference, are
			// skipped, because pages are cached by reference.
			if (!(kid instanceof PdfDictionary) || kidRef.get() == null)
				continue;
			PdfDictionary kidDict = (PdfDictionary) kid;
			// Any kid with a "Kids" entry counts as an intermediate node, whatever its /Type.
			if (kidDict.get("Kids") != null) {
				collectPages(doc, kidDict, passed, visited);
				continue;
			}
			PdfPage page = doc.getProxyCache().getProxy(kidRef.get());
			page.setParent(this);
			for (String key : INHERITED)
				if (passed.get(key) != null && kidDict.get(key) == null)
					page.inherit(doc, key, passed.get(key), kidRef.get());
			kids.add(page);
		}
	}
}
