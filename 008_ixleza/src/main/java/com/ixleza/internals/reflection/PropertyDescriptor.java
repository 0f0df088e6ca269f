package com.ixleza.internals.reflection;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * A property of a class, read through its {@code getName()} or {@code isName()} method and
 * written through its one-argument {@code setName(...)} method (of several, the one that takes
 * the getter's type).
 */
public final class PropertyDescriptor {
	private final String name;
	private final Method getter;
	private final Method setter;

	private PropertyDescriptor(String name, Method getter, Method setter) {
		this.name = name;
		this.getter = getter;
		this.setter = setter;
	}

	/** @return the named property of the class, or null when it has neither a getter nor a setter */
	public static PropertyDescriptor fromName(Class<?> type, String name) {
		Method getter = null;
		Method setter = null;
		for (Method m : type.getMethods()) {
			String n = m.getName();
			if (m.getParameterTypes().length == 0 && !m.isBridge() && (n.equals("get" + name) || n.equals("is" + name)))
				getter = m;
			else if (m.getParameterTypes().length == 1 && n.equals("set" + name))
				setter = m;
		}
		try {
			// of overloaded setters, the one that takes what the getter gives
			if (getter != null)
				setter = type.getMethod("set" + name, getter.getReturnType());
		} catch (NoSuchMethodException e) {
		}
		return getter == null && setter == null ? null : new PropertyDescriptor(name, getter, setter);
	}

	public String getName() {
		return name;
	}

	public Object getValue(Object instance) {
		if (getter == null)
			throw new UnsupportedOperationException(name);
		return invoke(getter, instance);
	}

	public void setValue(Object instance, Object value) {
		if (setter == null)
			throw new UnsupportedOperationException(name);
		invoke(setter, instance, value);
	}

	private static Object invoke(Method m, Object instance, Object... args) {
		try {
			return m.invoke(instance, args);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException)
				throw (RuntimeException) cause;
			throw new IllegalStateException(cause);
		}
	}
}
