package com.ixleza.pdfdoc.internals;

import java.lang.reflect.Method;
import java.util.EnumSet;

/**
 * Bit values of flag sets.
 */
public final class EnumSetUtil {
	private EnumSetUtil() {
	}

	/**
	 * @return the OR of the constants' value() (or 1 << ordinal when the enum has no value())
	 */
	public static int intValue(EnumSet<?> set) {
		int result = 0;
		for (Enum<?> e : set) {
			try {
				Method m = e.getDeclaringClass().getMethod("value");
				result |= ((Number) m.invoke(e)).intValue();
			} catch (ReflectiveOperationException ex) {
				result |= 1 << e.ordinal();
			}
		}
		return result;
	}
}
