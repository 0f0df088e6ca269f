package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a dictionary entry that restricted documents (such as PDF/A) limit;
 * the values allowed are given by the static restricted&lt;Key&gt;() method.
 */
@AtalaInternal
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface VersionRestriction
{
    int flags() default 0;
}
