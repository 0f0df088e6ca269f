package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a getter as a dictionary entry; the key is the getter name without
 * "get". Flags: 1 written as an indirect object, 4 optional (left out when
 * empty), 4 and 8 left out when it holds the value of the static
 * default&lt;Key&gt;() method, 8 a string written as a name, 16 left out when
 * it is NONE, 32 inheritable, 512 an enum written as its number (the ordinal).
 */
@AtalaInternal
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PdfProperty {
	int flags() default 0;

	double version() default 1.0;

	Class<?> elementClass() default Object.class;
}
