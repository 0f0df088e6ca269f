/*
 * Binds a public method of an object, found once when built, and calls it later with given
 * arguments, turning reflection failures into PdfException.
 */
package com.ixleza.pdfdoc.internals;

import com.ixleza.pdfdoc.PdfException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * A method of an object, found by its name and parameter types, to be called
 * later.
 */
public class ProcBinding {
	private final Object target;
	private final Method method;

	public ProcBinding(Object target, String methodName, Class<?>... parameterTypes) {
		this.target = target;
		try {
			method = target.getClass().getMethod(methodName, parameterTypes);
		} catch (NoSuchMethodException e) {
			throw new PdfException(e.getMessage(), e);
		}
	}

	public Object invoke(Object... args) {
		try {
			return method.invoke(target, args);
		} catch (InvocationTargetException e) {
			// A RuntimeException thrown by the method reaches the caller unchanged; any other
			// cause is wrapped in a PdfException.
			if (e.getCause() instanceof RuntimeException)
				throw (RuntimeException) e.getCause();
			throw new PdfException(e.getCause().getMessage(), e.getCause());
		} catch (IllegalAccessException e) {
			throw new PdfException(e.getMessage(), e);
		}
	}
}
