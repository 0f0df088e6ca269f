/*
 * Wraps a font sequence so that iteration yields only the fonts the predicate accepts. The
 * filtered sequence is built once by IterableHelper, and iterator() hands out its iterator.
 */
package com.ixleza.fonts;

import com.ixleza.shared.IterableHelper;

import java.util.Iterator;

/**
 * The fonts of a sequence that a predicate accepts.
 */
class FilteredFontIterable implements Iterable<FontInfo> {
    private final Iterable<FontInfo> matches;

    FilteredFontIterable(Iterable<FontInfo> fonts, FontInfoPredicate predicate) {
        this.matches = IterableHelper.filteredSequence(fonts, predicate);
    }

    public Iterator<FontInfo> iterator() {
        return matches.iterator();
    }
}
