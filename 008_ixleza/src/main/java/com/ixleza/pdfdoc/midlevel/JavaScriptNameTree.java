/*
 * Holds a document's JavaScript actions as name and action pairs in one list. Reading walks /Kids
 * first, converting each kid into another tree and appending its pairs, then appends this node's
 * own /Names pairs, so a tree of any depth is flattened into one list. getNames writes that list
 * back as a single flat array that alternates name and action.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The name tree of the document-level JavaScript actions, written as one
 * node; read from a tree of any depth.
 */
@AtalaInternal
public class JavaScriptNameTree extends PdfDictionary2 {
	private List<Map.Entry<String, Action>> names = new ArrayList<Map.Entry<String, Action>>();

	/**
	 * Adds an action under a name; names must be added in their sort order.
	 */
	public void add(String name, JavaScriptAction action) {
		names.add(new AbstractMap.SimpleEntry<String, Action>(name, action));
	}

	public List<Map.Entry<String, Action>> getNamesList() {
		return names;
	}

	/**
	 * @return the names and actions, one after the other
	 */
	@PdfProperty
	public final Object[] getNames() {
		// The array holds twice the entry count, names at even indexes and actions at odd ones;
		// two entries give [n0, a0, n1, a1].
		Object[] result = new Object[names.size() * 2];
		for (int i = 0; i < names.size(); i++) {
			result[2 * i] = names.get(i).getKey();
			result[2 * i + 1] = names.get(i).getValue();
		}
		return result;
	}

	@Override
	protected void initializeFromFilePdfDict(PdfDocument doc, PdfDictionary pdfDict, boolean isInline,
			PdfReference dictReference) {
		PdfObject kids = doc.dereferenceFileObjectIfNeeded(pdfDict.get("Kids"));
		if (kids instanceof PdfArray)
			for (int i = 0; i < ((PdfArray) kids).length(); i++) {
				Object kid = fromFilePdfObject(doc, ((PdfArray) kids).get(i), JavaScriptNameTree.class, isInline,
						dictReference);
				if (kid instanceof JavaScriptNameTree)
					names.addAll(((JavaScriptNameTree) kid).names);
			}
		PdfObject array = doc.dereferenceFileObjectIfNeeded(pdfDict.get("Names"));
		if (!(array instanceof PdfArray))
			return;
		PdfArray items = (PdfArray) array;
		// The loop stops before an unpaired last item, so a five-item array yields two pairs.
		for (int i = 0; i + 1 < items.length(); i += 2) {
			Object name = convert(fromFilePdfObject(doc, items.get(i), null, isInline, dictReference), String.class);
			AtomicReference<PdfReference> ref = new AtomicReference<PdfReference>(dictReference);
			PdfObject value = doc.dereferenceFileObjectIfNeeded(items.get(i + 1), ref);
			// Pairs whose name does not convert to a String, or whose value does not dereference
			// to a dictionary, are skipped.
			if (name != null && value instanceof PdfDictionary)
				names.add(new AbstractMap.SimpleEntry<String, Action>((String) name,
						fromFilePdfDict(doc, (PdfDictionary) value, Action.class, ref.get())));
		}
	}
}
