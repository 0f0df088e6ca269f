/*
 * Checks that ICCProfileInfo.fromBytes reads the header fields and description of the profiles
 * built into the JDK, and that it returns null for bytes that are truncated, random or empty. A
 * last test checks that StreamFieldReader.readType reports failure when its stream ends before an
 * array field is filled. Each test builds its own input, so the tests share no state.
 */
package com.ixleza.imaging.colormanagement.support;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.color.ICC_Profile;
import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.Random;

import javax.imageio.stream.MemoryCacheImageInputStream;

import org.junit.jupiter.api.Test;

class ICCProfileInfoTest {

	/**
	 * Returns the bytes of one of the JDK's built-in profiles. The constant is named in full
	 * because a plain ColorSpace in this package resolves to the package's own type.
	 */
	private static byte[] jdkProfile(int colorSpace) {
		return ICC_Profile.getInstance(colorSpace).getData();
	}

	@Test
	void readsTheHeaderAndDescriptionOfTheJdkProfiles() throws Exception {
		ICCProfileInfo srgb = ICCProfileInfo.fromBytes(jdkProfile(java.awt.color.ColorSpace.CS_sRGB));
		assertEquals(ProfileClass.DISPLAY, srgb.getProfileClass());
		assertEquals(ColorSpace.RGB, srgb.getColorSpace());
		assertEquals(ColorSpace.XYZ, srgb.getConnectionColorSpace());
		// The sRGB and gray profiles both carry this header version, so the same string is
		// expected for each.
		assertEquals("2.3.0", srgb.getVersion());
		assertEquals("sRGB built-in", srgb.getDescription());

		ICCProfileInfo gray = ICCProfileInfo.fromBytes(jdkProfile(java.awt.color.ColorSpace.CS_GRAY));
		assertEquals(ProfileClass.DISPLAY, gray.getProfileClass());
		assertEquals(ColorSpace.GRAY, gray.getColorSpace());
		assertEquals(ColorSpace.XYZ, gray.getConnectionColorSpace());
		assertEquals("2.3.0", gray.getVersion());
		assertEquals("lcms gray virtual profile", gray.getDescription());

		// a version 4 profile, whose description is a multi-localized ('mluc') tag
		ICCProfileInfo pycc = ICCProfileInfo.fromBytes(jdkProfile(java.awt.color.ColorSpace.CS_PYCC));
		// Only the major version is pinned, so any minor revision of the profile passes.
		assertTrue(pycc.getVersion().startsWith("4."));
		assertNotNull(pycc.getDescription());
	}

	@Test
	void truncatedOrGarbageBytesGiveNoInfo() throws Exception {
		byte[] srgb = jdkProfile(java.awt.color.ColorSpace.CS_sRGB);
		// The random bytes have the length of a real profile, so a size check alone cannot reject
		// them. The seed of 1 gives the same bytes on every run.
		byte[] garbage = new byte[srgb.length];
		new Random(1).nextBytes(garbage);

		// 100 bytes end inside the 128-byte ICC header.
		assertNull(ICCProfileInfo.fromBytes(Arrays.copyOf(srgb, 100)));
		assertNull(ICCProfileInfo.fromBytes(garbage));
		assertNull(ICCProfileInfo.fromBytes(new byte[0]));
	}

	/**
	 * The field is public so that readType can find it by the name "values". The two shorts need
	 * four bytes.
	 */
	public static class TwoShorts {
		public short[] values = new short[2];
	}

	@Test
	void aStreamEndingInAnArrayFieldFailsTheRead() throws Exception {
		// Two bytes fill only the first short. The test expects readType to return false, not to
		// throw.
		MemoryCacheImageInputStream in = new MemoryCacheImageInputStream(new ByteArrayInputStream(new byte[] { 0, 1 }));
		assertFalse(StreamFieldReader.readType(in, new TwoShorts(), "values"));
	}
}
