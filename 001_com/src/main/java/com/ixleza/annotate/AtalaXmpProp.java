package com.ixleza.annotate;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface AtalaXmpProp {
    // which format to use for the XMP value as we deserialize/serialize objects
    // like Color and AnnotationPen.
    String format() default "";
}
