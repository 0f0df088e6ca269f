package com.ixleza.pdfdoc.internals;

/**
 * A value that may be absent (null).
 */
public class NullableValue<T> {
	private T value;

	public NullableValue(T value) {
		this.value = value;
	}

	public T get() {
		return value;
	}

	public void set(T value) {
		this.value = value;
	}
}
