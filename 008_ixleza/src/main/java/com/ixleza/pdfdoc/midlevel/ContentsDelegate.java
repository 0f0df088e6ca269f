package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.imageio.stream.ImageOutputStream;

/**
 * A method of an object, bound by its name, that writes the data of a
 * stream into the output it is given.
 */
@AtalaInternal
public class ContentsDelegate {
	private Object target;
	private Method method;

	public ContentsDelegate(Object target, String methodName, Class<?> parameterType) {
		this.target = target;
		try {
			method = target.getClass().getMethod(methodName, parameterType);
		} catch (NoSuchMethodException e) {
			throw new PdfException(methodName, e);
		}
	}

	public void invoke(ImageOutputStream stream) {
		try {
			method.invoke(target, stream);
		} catch (InvocationTargetException e) {
			throw new PdfException(method.getName(), e.getCause());
		} catch (IllegalAccessException e) {
			throw new PdfException(method.getName(), e);
		}
	}
}
