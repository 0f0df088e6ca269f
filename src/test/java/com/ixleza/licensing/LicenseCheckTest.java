/*
 * Checks that each product's licence check refuses when no licence verifies, both through
 * checkLicense throwing and through isLicensed answering false. It also covers the validator's own
 * answers in that state. The last test shows that TestLicense.grant takes effect on every thread
 * of the JVM.
 */
package com.ixleza.licensing;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.products.barcoding.reading.BarcodingProduct;
import com.ixleza.products.imaging.ImagingProduct;
import com.ixleza.products.joltpdfencoder.JoltPdfEncoderProduct;
import com.ixleza.products.ocr.JoltOcrProduct;
import com.ixleza.products.ocr.JoltTesseractProduct;
import com.ixleza.products.office.JoltOfficeProduct;
import com.ixleza.products.pdfdoc.JoltPdfProduct;
import com.ixleza.products.webcapture.WebCaptureProduct;

import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

class LicenseCheckTest {
	/**
	 * Revoking after each test keeps a grant from carrying over into later tests. The grant
	 * changes the validator class for the whole JVM.
	 */
	@AfterEach
	void restore() {
		TestLicense.revoke();
	}

	@Test
	void everyProductRefusesWithoutALicence() {
		// Revoking first makes the test independent of any grant left by another test class.
		TestLicense.revoke();
		// Executable accepts method references that may throw checked exceptions, so each
		// product's checkLicense can be passed to assertThrows.
		Executable[] checks = { ImagingProduct::checkLicense, WebCaptureProduct::checkLicense,
				BarcodingProduct::checkLicense, JoltOcrProduct::checkLicense, JoltTesseractProduct::checkLicense,
				JoltOfficeProduct::checkLicense, JoltPdfEncoderProduct::checkLicense, JoltPdfProduct::checkLicense };
		for (Executable check : checks)
			assertThrows(IxlezaLicenseException.class, check);
		BooleanSupplier[] answers = { ImagingProduct::isLicensed, WebCaptureProduct::isLicensed,
				BarcodingProduct::isLicensed, JoltOcrProduct::isLicensed, JoltTesseractProduct::isLicensed,
				JoltOfficeProduct::isLicensed, JoltPdfEncoderProduct::isLicensed, JoltPdfProduct::isLicensed };
		for (BooleanSupplier answer : answers)
			assertFalse(answer.getAsBoolean());
	}

	@Test
	void theValidatorItselfRefusesWhenNoLicenceVerifies() {
		TestLicense.revoke();
		// With nothing granted, the validator refuses the imaging identity and reports neither the
		// "VRS" flag nor an evaluation licence.
		assertFalse(LicenseValidator.byPassJarSignCheck());
		assertThrows(IxlezaLicenseException.class, () -> LicenseValidator.throwIfNotLicensed(ImagingProduct.getIdentity()));
		assertFalse(LicenseValidator.containsFlag(ImagingProduct.getIdentity(), "VRS"));
		assertFalse(LicenseValidator.getIsEvaluation(ImagingProduct.getIdentity()));
	}

	@Test
	void theTestHelperLetsALicensedCallThroughOnEveryThread() throws Exception {
		TestLicense.grant();
		assertDoesNotThrow(ImagingProduct::checkLicense);
		// The one-element array lets the lambda hand its result back. Calling join before the read
		// makes the other thread's write visible.
		boolean[] seen = new boolean[1];
		Thread other = new Thread(() -> seen[0] = JoltPdfProduct.isLicensed());
		other.start();
		other.join();
		assertTrue(seen[0]);
	}
}
