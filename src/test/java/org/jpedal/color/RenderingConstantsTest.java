/*
 * Checks which code RenderingConstants.get returns for colour space names. The cases are each full
 * name, an Indexed space string that also holds a base space name, partial names, and a name it
 * does not know.
 */
package org.jpedal.color;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class RenderingConstantsTest {
	@Test
	void mapsColourSpaceNamesToCodes() {
		assertEquals(RenderingConstants.CODE_I, RenderingConstants.get("DeviceRGB"));
		assertEquals(RenderingConstants.CODE_C, RenderingConstants.get("DeviceGray"));
		assertEquals(RenderingConstants.CODE_K, RenderingConstants.get("DeviceCMYK"));
		assertEquals(RenderingConstants.CODE_A, RenderingConstants.get("ICCBased"));
		assertEquals(RenderingConstants.CODE_B, RenderingConstants.get("CalGray"));
		assertEquals(RenderingConstants.CODE_J, RenderingConstants.get("CalRGB"));
		assertEquals(RenderingConstants.CODE_G, RenderingConstants.get("Lab"));
		assertEquals(RenderingConstants.CODE_F, RenderingConstants.get("Pattern"));
		assertEquals(RenderingConstants.CODE_E, RenderingConstants.get("Separation"));
		assertEquals(RenderingConstants.CODE_D, RenderingConstants.get("DeviceN"));
	}

	@Test
	void firstMatchingNameWinsAndUnknownNamesHaveNoCode() {
		// an indexed space names its base space too
		assertEquals(RenderingConstants.CODE_H, RenderingConstants.get("[/Indexed /DeviceRGB 255]"));
		// Fragments map as the test expects: CMYK to DeviceCMYK's code, RGB to DeviceRGB's, and G
		// to DeviceGray's.
		assertEquals(RenderingConstants.CODE_K, RenderingConstants.get("CMYK"));
		assertEquals(RenderingConstants.CODE_I, RenderingConstants.get("RGB"));
		assertEquals(RenderingConstants.CODE_C, RenderingConstants.get("G"));
		// No known name matches xyz, so the result is -1.
		assertEquals(-1, RenderingConstants.get("xyz"));
	}
}
