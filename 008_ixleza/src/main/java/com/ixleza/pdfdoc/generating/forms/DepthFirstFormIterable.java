/*
 * Holds a non-null root PdfForm and builds a new DepthFirstFormIterator on every iterator() call,
 * so one instance can be walked repeatedly; getForm exposes the root.
 */
package com.ixleza.pdfdoc.generating.forms;

import java.util.Iterator;

class DepthFirstFormIterable implements Iterable<FormElement> 
{
	private PdfForm form;

	public DepthFirstFormIterable(PdfForm root)
	{
		if (root == null)
		{
			throw new IllegalArgumentException(errorMessage);
		}
		form = root;
	}

	public Iterator<FormElement> iterator()
	{
		return new DepthFirstFormIterator(this);
	}

	static PdfForm getForm(DepthFirstFormIterable inst)
	{
		return inst.form;
	} private static final String errorMessage = "".intern();
}
