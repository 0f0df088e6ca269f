/*
 * Groups JavaScript action lists under names kept in TreeMap key order, and converts the whole set
 * to and from the mid-level JavaScript name tree. Reading builds one list per tree entry, and
 * writing collapses each list into one JavaScriptAction stored under its name.
 */
package com.ixleza.pdfdoc.actions;

import com.ixleza.pdfdoc.midlevel.Action;
import com.ixleza.pdfdoc.midlevel.JavaScriptAction;
import com.ixleza.pdfdoc.midlevel.JavaScriptNameTree;
import com.ixleza.pdfdoc.midlevel.PdfCatalog;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;

public class PdfJavaScriptActionListCollection extends java.util.TreeMap<String, PdfJavaScriptActionList>
{
	private static final long serialVersionUID = 1L;
	private static final String[] strings;

	/**
	 * Both arguments must be non-null. The list for a name is created on the first call with that
	 * name, and later calls append to it in call order.
	 */
	public void add(String listName, PdfJavaScriptAction action)
	{
		if (listName == null)
			throw new IllegalArgumentException(text(0));
		if (action == null)
			throw new IllegalArgumentException(text(1));
		PdfJavaScriptActionList list = get(listName);
		if (!containsKey(listName))
		{
			list = new PdfJavaScriptActionList();
			put(listName, list);
		}
		list.add(action);
	}
		
	@com.ixleza.products.AtalaInternal
	public static PdfJavaScriptActionListCollection fromMLPdfJavaScriptActionTree(PdfDocument doc, JavaScriptNameTree tree)
	{
		PdfJavaScriptActionListCollection result = new PdfJavaScriptActionListCollection();
		// Each entry's action and its linked follow-ups go into a fresh list; if a name appears
		// twice, put keeps only the later list.
		for (java.util.Map.Entry<String, Action> entry : tree.getNamesList())
		{
			PdfJavaScriptActionList jsl = new PdfJavaScriptActionList( 
				AnnotationAdditionalActions.fromAction(doc, entry.getValue(), new PdfActionList()) );
			result.put(entry.getKey(), jsl);
		}
		return result;
	}

	@com.ixleza.products.AtalaInternal
	public JavaScriptNameTree toMLPdfJavaScriptActionTree(PdfCatalog catalog, PdfDocumentWriter writer)
	{
		JavaScriptNameTree destinationTree = new JavaScriptNameTree();
		for (java.util.Map.Entry<String, PdfJavaScriptActionList> entry : this.entrySet())
		{
			// Names mapped to null are skipped and are not written to the tree.
			if (entry.getValue() == null)
				continue;
			JavaScriptAction destination = entry.getValue().toJSActionList(catalog, writer);
			destinationTree.add(entry.getKey(), destination);
		}
		return destinationTree;
	}
		
	/**
	 * Also reports empty when names exist but every list is null or has no actions, so a map with
	 * size() 2 holding two empty lists still counts as empty.
	 */
	@Override
	public boolean isEmpty()
	{
		if (size() == 0)
			return true;
		else
			return allListsEmpty();
	}
	private boolean allListsEmpty()
	{
		for (java.util.Map.Entry<String, PdfJavaScriptActionList> entry : this.entrySet())
		{
			if (entry.getValue() == null)
				continue;
			if (entry.getValue().size() > 0)
				return false;
		}
		return true;
	}

	// Message fragments are stored encoded and decoded once when the class loads.
	static
	{
		String[] chunks = {"", ""};
		for (int c = 0; c < chunks.length; c++) {
			char[] xb = chunks[c].toCharArray();
			for (int i = 0; i < xb.length; i++)
				xb[i] ^= keyAt(i);
			chunks[c] = new String(xb).intern();
		}
		strings = chunks;
	}
	private static String text(int n) { return strings[n]; }

	private static int keyAt(int i)
	{
		switch (i % 5)
		{
			case 0:
				return 53;
			case 1:
				return 19;
			case 2:
				return 73;
			case 3:
				return 62;
			default:
				return 13;
		}
	}

}
