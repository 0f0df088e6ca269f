package com.ixleza.pdfdoc.generating.forms;

import com.ixleza.pdfdoc.midlevel.AcroForm;

import java.util.Iterator;

/** 
 Performs a depth first visitation of the nodes in an <see cref="F:Ixleza.PdfDoc.Generating.AcroForm"/> 
*/
public class DFNodeVisitor implements Iterable<Object> 

{
	/** 
	 The node being visited. 
	*/
	private AcroForm node;

	/** 
	 Returns an enumerator that iterates through a collection. 
	 
	 @return An <see cref="T:System.Collections.IEnumerator"/> for itself. 
	*/
	public Iterator<Object> iterator()
	{
		return new DFNodeIterator(this);
	}

	public DFNodeVisitor(AcroForm node)
	{
		if (node == null)
		{
			throw new IllegalArgumentException(errorMessage);
		}
		this.node = node;
	}

	static AcroForm getNode(DFNodeVisitor inst)
	{
		return inst.node;
	} private static final String errorMessage = "".intern();
}
