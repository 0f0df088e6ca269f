/*
 * Walks a form's field tree in pre-order using an explicit stack. Kids are pushed in reverse order
 * so that the first kid is popped first. A node may be a mid-level FormField or a raw dictionary
 * that keeps /Kids among its extra entries; kidsOf reads both kinds, and the breadth-first walker
 * uses it too.
 */
package com.ixleza.pdfdoc.generating.forms;

import com.ixleza.pdfdoc.internals.PdfList;
import com.ixleza.pdfdoc.midlevel.FormField;
import com.ixleza.pdfdoc.midlevel.PdfDictionary2;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Walks the fields of an AcroForm depth first: each field, then its kids,
 * before the next field.
 */
class DFNodeIterator implements Iterator<Object>
{
	private final Deque<Object> pending = new ArrayDeque<Object>();

	DFNodeIterator(DFNodeVisitor visitor)
	{
		PdfList fields = DFNodeVisitor.getNode(visitor).getFields();
		// A null field list leaves the stack empty, so hasNext is false at once.
		if (fields != null)
			for (int i = fields.size() - 1; i >= 0; i--)
				pending.push(fields.get(i));
	}

	public boolean hasNext()
	{
		return !pending.isEmpty();
	}

	public Object next()
	{
		if (pending.isEmpty())
			throw new NoSuchElementException();
		Object node = pending.pop();
		List<Object> kids = kidsOf(node);
		for (int i = kids.size() - 1; i >= 0; i--)
			pending.push(kids.get(i));
		return node;
	}

	/**
	 * @return the kids of a field (/Kids), none for a widget
	 */
	static List<Object> kidsOf(Object node)
	{
		if (node instanceof FormField)
			return ((FormField)node).getKids() == null ? new ArrayList<Object>() : ((FormField)node).getKids();
		// For a raw dictionary, /Kids counts only when it is an Object array; any other value, or
		// a non-dictionary node, gives an empty list.
		Object kids = node instanceof PdfDictionary2 ? ((PdfDictionary2)node).getExtraEntries().get("Kids") : null;
		return kids instanceof Object[] ? Arrays.asList((Object[])kids) : new ArrayList<Object>();
	}
}
