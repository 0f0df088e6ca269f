/*
 * Checks that the default FontFinder resolves an installed family name to its font file and
 * returns null for a family that does not exist.
 */
package com.ixleza.ocr.fonts;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.util.EnumSet;

import org.junit.jupiter.api.Test;

class FontFinderTest {
	@Test
	void findsTheFileOfAnInstalledFontFamily() {
		// The test is skipped rather than failed on a system without this font file.
		assumeTrue(new File("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf").isFile(), "needs fonts-dejavu-core");
		String path = FontFinder.defaultFontFinder.findFont(new FontFamily("DejaVu Sans"), EnumSet.noneOf(FontStyle.class));
		assertTrue(path != null && path.endsWith("DejaVuSans.ttf"), String.valueOf(path));
		assertNull(FontFinder.defaultFontFinder.findFont(new FontFamily("No Such Family"), EnumSet.noneOf(FontStyle.class)));
	}
}
