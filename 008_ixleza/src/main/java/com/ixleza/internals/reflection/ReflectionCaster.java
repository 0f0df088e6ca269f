package com.ixleza.internals.reflection;

/**
 * The checked cast that C# writes as {@code value as Type}.
 */
public final class ReflectionCaster {
	private ReflectionCaster() {
	}

	/** @return the value cast to the type, or null when it is null or not of that type */
	public static <T> T as(Object value, Class<T> type) {
		return type.isInstance(value) ? type.cast(value) : null;
	}
}
