/*
 * Returns true when both values are null; otherwise the result is a.equals(b).
 */
package com.ixleza.pdfdoc.internals;

/**
 * Null-safe equality of values.
 */
public final class EqualityUtil {
	private EqualityUtil() {
	}

	public static boolean equals(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}
}
