package com.ixleza.pdfdoc.generating.forms;

import com.ixleza.pdfdoc.generating.annotations.BaseWidgetAnnotation;

import java.util.function.Function;

/**
 * Takes a form element that {@link WidgetFilter} let through as the widget it is.
 */
class WidgetConverter implements Function<FormElement, BaseWidgetAnnotation>
{
	public BaseWidgetAnnotation apply(FormElement element)
	{
		return (BaseWidgetAnnotation)element;
	}
}
