/*
 * Checks how the font finder turns a family and a set of styles into candidate font names and
 * files, and that equal Font objects hash alike. The first test depends on a font file being
 * installed on the machine, because findFont searches installed fonts. The second builds its
 * expected list from the finder's own _boldNames and _italicNames, so it keeps holding whatever
 * those lists contain.
 */
package com.ixleza.ocr.fonts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class FontFinderTest {
	@Test
	void findsTheFileOfAnInstalledFontFamily() {
		// assumeTrue skips the test, rather than failing it, on a machine without this font file.
		assumeTrue(new File("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf").isFile(), "needs fonts-dejavu-core");
		String path = FontFinder.defaultFontFinder.findFont(new FontFamily("DejaVu Sans"), EnumSet.noneOf(FontStyle.class));
		assertTrue(path != null && path.endsWith("DejaVuSans.ttf"), String.valueOf(path));
		assertNull(FontFinder.defaultFontFinder.findFont(new FontFamily("No Such Family"), EnumSet.noneOf(FontStyle.class)));
	}

	@Test
	void aBoldItalicOrItalicFontIsNamedByItsFamilyWithOneNameOfEachStyle() {
		FontFinder finder = new FontFinder();
		List<String> expected = new ArrayList<String>();
		// Names combine bold before italic, in list order, and end with the bare family name. For
		// example, two bold and two italic names give four combined names and then "Family".
		for (String bold : finder._boldNames)
			for (String italic : finder._italicNames)
				expected.add("Family " + bold + " " + italic);
		expected.add("Family");
		assertEquals(expected, finder.toFontNames(new FontFamily("Family"), EnumSet.of(FontStyle.BOLD, FontStyle.ITALIC)));

		expected.clear();
		// With ITALIC alone, no bold name appears: one name per italic spelling, then the bare
		// family.
		for (String italic : finder._italicNames)
			expected.add("Family " + italic);
		expected.add("Family");
		assertEquals(expected, finder.toFontNames(new FontFamily("Family"), EnumSet.of(FontStyle.ITALIC)));
	}

	@Test
	void equalFontsAreOneEntryOfAHashSet() {
		FontFamily family = new FontFamily("DejaVu Sans");
		Set<Font> fonts = new HashSet<Font>();
		fonts.add(new Font(family, 12, EnumSet.of(FontStyle.BOLD), "DejaVuSans-Bold.ttf"));
		fonts.add(new Font(family, 12, EnumSet.of(FontStyle.BOLD), "DejaVuSans-Bold.ttf"));
		assertEquals(1, fonts.size());
	}
}
