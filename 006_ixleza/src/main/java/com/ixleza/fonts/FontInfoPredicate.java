package com.ixleza.fonts;

import java.util.function.Predicate;

/**
 * A test that {@link FontMatcher} applies to each font.
 */
public interface FontInfoPredicate extends Predicate<FontInfo> {
}
