package com.ixleza.pdfdoc.generating.forms;

import com.ixleza.pdfdoc.generating.annotations.BaseWidgetAnnotation;

import java.util.function.Predicate;

/**
 * Lets only the widgets of a form through.
 */
class WidgetFilter implements Predicate<FormElement>
{
	public boolean test(FormElement element)
	{
		return element instanceof BaseWidgetAnnotation;
	}
}
