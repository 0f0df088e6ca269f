package com.ixleza.pdfdoc.generating.forms;

import com.ixleza.pdfdoc.generating.annotations.BaseWidgetAnnotation;
import com.ixleza.shared.IterableHelper;

/** 
 This class helps object hierarchies be traversed 
*/
public class FormVisitor 

{
	/** 
	 THis function returns an enumerable for traversing depth first 
	 
	 @param root The root of the tree 
	 @return The enumerable 
	*/
	public static Iterable<FormElement> depthFirst(PdfForm root)
	{
		return new DepthFirstFormIterable(root);
	}

	/** 
	 THis function returns an enumerable for traversing breadth first 
	 
	 @param root The root of the tree 
	 @return The enumerable 
	*/
	public static Iterable<FormElement> breadthFirst(PdfForm root)
	{
		return new BreadthFirstFormIterable(root);
	}

	/** 
	 THis function returns an enumerable for traversing depth first and filter
	 the results so that only widgets are returned. 
	 
	 @param root The root of the tree 
	 @return The enumerable 
	*/
	public static Iterable<BaseWidgetAnnotation> widgetsDepthFirst(final PdfForm root)
	{
		if (root == null)
		{
			throw new IllegalArgumentException(errorMessages[1]);
		}
		Iterable<FormElement> elements = new DepthFirstFormIterable(root);
		return convertSequence(elements);
	}

	/** 
	 THis function returns an enumerable for traversing breadth first and filter
	 the results so that only widgets are returned. 
	 
	 @param root The root of the tree 
	 @return The enumerable 
	*/
	public static Iterable<BaseWidgetAnnotation> widgetsBreadthFirst(final PdfForm root)
	{
		if (root == null)
		{
			throw new IllegalArgumentException(errorMessages[0]);
		}
		Iterable<FormElement> elements = new BreadthFirstFormIterable(root);
		return convertSequence(elements);
	}

	/** 
	 Converts a sequence of FormElement to an iterable of widgets 
	 */
	public static Iterable<BaseWidgetAnnotation> convertSequence(Iterable<FormElement> src)
	{
		src = IterableHelper.filteredSequence(src, new WidgetFilter());

		return IterableHelper.convert(new WidgetConverter(), src);
	}
	private static final String[] errorMessages = new String[] { "".intern(), "".intern() };
}
