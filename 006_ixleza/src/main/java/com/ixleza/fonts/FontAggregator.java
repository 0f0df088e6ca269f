package com.ixleza.fonts;

/**
 * A source of the fonts that can be matched with {@link FontMatcher}.
 */
public interface FontAggregator {
    /**
     * Only fonts returned here can be matched by FontMatcher.
     */
    Iterable<FontInfo> fonts();
}
