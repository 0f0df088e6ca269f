package com.ixleza.pdfdoc.generating.forms;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Walks the elements of a form depth first: each field, then its child
 * fields and widgets, before the next field.
 */
class DepthFirstFormIterator implements Iterator<FormElement>
{
	private final Deque<FormElement> pending = new ArrayDeque<FormElement>();

	DepthFirstFormIterator(DepthFirstFormIterable iterable)
	{
		pushAll(DepthFirstFormIterable.getForm(iterable).getFields());
	}

	private void pushAll(List<FormElement> elements)
	{
		if (elements != null)
			for (int i = elements.size() - 1; i >= 0; i--)
				pending.push(elements.get(i));
	}

	public boolean hasNext()
	{
		return !pending.isEmpty();
	}

	public FormElement next()
	{
		if (pending.isEmpty())
			throw new NoSuchElementException();
		FormElement element = pending.pop();
		pushAll(element.getChildFields());
		return element;
	}
}
