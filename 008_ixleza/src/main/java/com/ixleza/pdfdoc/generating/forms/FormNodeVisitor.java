/*
 * Fixes the walk order over an AcroForm tree at construction, then on each iterator() call
 * delegates to a fresh DFNodeVisitor (depth first) or BFNodeVisitor (breadth first) over the same
 * root.
 */
package com.ixleza.pdfdoc.generating.forms;

import com.ixleza.pdfdoc.midlevel.AcroForm;
import com.ixleza.products.AtalaInternal;

import java.util.Iterator;

/** 
 This class helps the nodes of a form be traversed 
*/
@AtalaInternal
public class FormNodeVisitor implements Iterable<Object> 

{
	private boolean depthFirst;
	AcroForm root;

	public FormNodeVisitor(boolean depthFirst, AcroForm root) throws Exception
	{
		this.depthFirst = depthFirst;
		// A null root throws here at once, not later on the first iterator() call.
		if (root == null)
		{
			{
				throw new IllegalArgumentException(errorMessage);
			}
		}
		this.root = root;
	}

	public Iterator<Object> iterator()
	{
		if (depthFirst)
		{
			return new DFNodeVisitor(root).iterator();
		}
		else
		{
			return new BFNodeVisitor(root).iterator();
		}
	}
	private static final String errorMessage = "".intern();
}
