package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.lang.reflect.Method;

/**
 * Finds the Java spelling of a method named in another case, such as a getter
 * made from a property key.
 */
@AtalaInternal
public final class MethodNameResolver {
	private MethodNameResolver() {
	}

	/**
	 * @return the name of the public method of the class that has the given
	 *         name in any case and the given parameter types, or the name as
	 *         it was given when there is none
	 */
	public static String resolve(String methodName, Class<?> type, Class<?>[] parameterTypes) {
		for (Method method : type.getMethods()) {
			if (method.getName().equalsIgnoreCase(methodName)
					&& java.util.Arrays.equals(method.getParameterTypes(), parameterTypes))
				return method.getName();
		}
		return methodName;
	}
}
