/*
 * Checks FontMatcher's filtering over a fixed collection of two fonts: match applies a predicate
 * to every font from a FontAggregator and yields those it accepts, in the aggregator's order.
 * Predicates compare full name, embedding name, path or font species, and both match and the
 * FontInfo constructor reject null input with IllegalArgumentException.
 */
package com.ixleza.fonts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ixleza.shared.IterableHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class FontMatcherTest {
	private final FontInfo arial = new FontInfo("Arial Bold", "Arial", "Bold", "Arial-Bold", FontSpecies.TRUE_TYPE, "/fonts/ArialBD.ttf");
	private final FontInfo times = new FontInfo("Times", "Times", null, null, FontSpecies.TRUE_TYPE, "/fonts/times.ttf");
	/**
	 * Each call of the lambda returns a new list holding the two fonts above, so results never
	 * depend on the fonts of the machine.
	 */
	private final FontAggregator installed = () -> Arrays.asList(arial, times);

	/**
	 * Copies whatever Iterable match returns into a list so that whole results can be compared
	 * with assertEquals.
	 */
	private static List<FontInfo> list(Iterable<FontInfo> fonts) {
		List<FontInfo> result = new ArrayList<FontInfo>();
		fonts.forEach(result::add);
		return result;
	}

	@Test
	void findsAnInstalledFontByItsName() {
		assertEquals(arial, IterableHelper.firstOrNull(FontMatcher.match(installed, FontMatcher.matchFullNamePredicate("Arial Bold"))));
		// Full-name matching is exact: the family name Arial on its own finds no font.
		assertNull(IterableHelper.firstOrNull(FontMatcher.match(installed, FontMatcher.matchFullNamePredicate("Arial"))));
	}

	@Test
	void eachPredicateKeepsOnlyTheFontsItNames() {
		assertEquals(Arrays.asList(arial), list(FontMatcher.match(installed, FontMatcher.matchEmbeddingNamePredicate("Arial-Bold"))));
		// The boolean turns on case-insensitive path comparison; with false the differently cased
		// path matches nothing.
		assertEquals(Arrays.asList(arial), list(FontMatcher.match(installed, FontMatcher.matchPathPredicate("/FONTS/arialbd.TTF", true))));
		assertEquals(Arrays.asList(), list(FontMatcher.match(installed, FontMatcher.matchPathPredicate("/FONTS/arialbd.TTF", false))));
		assertEquals(Arrays.asList(arial, times), list(FontMatcher.match(installed, FontMatcher.isTrueTypePredicate())));
	}

	@Test
	void refusesAMissingSequenceOrPredicate() {
		assertThrows(IllegalArgumentException.class, () -> FontMatcher.match((Iterable<FontInfo>) null, FontMatcher.isTrueTypePredicate()));
		assertThrows(IllegalArgumentException.class, () -> FontMatcher.match(installed, null));
		assertThrows(IllegalArgumentException.class, () -> new FontInfo(null, "Arial", null, null, FontSpecies.TRUE_TYPE, "/a.ttf"));
	}
}
