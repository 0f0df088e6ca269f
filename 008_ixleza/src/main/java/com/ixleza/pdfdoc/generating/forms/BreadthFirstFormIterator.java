package com.ixleza.pdfdoc.generating.forms;

import java.util.ArrayDeque;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Queue;

/**
 * Walks the elements of a form breadth first: the top-level fields, then
 * their child fields and widgets, level by level.
 */
class BreadthFirstFormIterator implements Iterator<FormElement>
{
	private final Queue<FormElement> pending = new ArrayDeque<FormElement>();

	BreadthFirstFormIterator(BreadthFirstFormIterable iterable)
	{
		pending.addAll(BreadthFirstFormIterable.getForm(iterable).getFields());
	}

	public boolean hasNext()
	{
		return !pending.isEmpty();
	}

	public FormElement next()
	{
		if (pending.isEmpty())
			throw new NoSuchElementException();
		FormElement element = pending.remove();
		if (element.getChildFields() != null)
			pending.addAll(element.getChildFields());
		return element;
	}
}
