package com.ixleza.pdfdoc.generating.forms;

import com.ixleza.pdfdoc.internals.PdfList;

import java.util.ArrayDeque;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Queue;

/**
 * Walks the fields of an AcroForm breadth first: the top-level fields, then
 * their kids, level by level.
 */
class BFNodeIterator implements Iterator<Object>
{
	private final Queue<Object> pending = new ArrayDeque<Object>();

	BFNodeIterator(BFNodeVisitor visitor)
	{
		PdfList fields = BFNodeVisitor.getNode(visitor).getFields();
		if (fields != null)
			pending.addAll(fields);
	}

	public boolean hasNext()
	{
		return !pending.isEmpty();
	}

	public Object next()
	{
		if (pending.isEmpty())
			throw new NoSuchElementException();
		Object node = pending.remove();
		pending.addAll(DFNodeIterator.kidsOf(node));
		return node;
	}
}
