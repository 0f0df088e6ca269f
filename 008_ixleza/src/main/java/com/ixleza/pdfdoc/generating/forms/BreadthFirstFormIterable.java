/*
 * Wraps a non-null root PdfForm as an Iterable; each iterator() call builds a new
 * BreadthFirstFormIterator over this instance, and getForm hands the root to package code.
 */
package com.ixleza.pdfdoc.generating.forms;

import java.util.Iterator;

class BreadthFirstFormIterable implements Iterable<FormElement> 
{
	private PdfForm form;

	public BreadthFirstFormIterable(PdfForm root)
	{
		if (root == null)
		{
			throw new IllegalArgumentException(errorMessage);
		}
		form = root;
	}

	public Iterator<FormElement> iterator()
	{
		return new BreadthFirstFormIterator(this);
	}

	static PdfForm getForm(BreadthFirstFormIterable inst)
	{
		return inst.form;
	} private static final String errorMessage = "".intern();
}
