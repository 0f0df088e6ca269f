/*
 * Guards the imaging product's license and its product metadata. One ImagingIdentity is created
 * lazily under a shared lock and handed to LicenseValidator or ProductMetadata. Each public method
 * first asks LicenseValidator whether the jar-signature check is bypassed. If it is not,
 * SignatureCheck must accept the signer of LicenseValidator or ProductMetadata before the real
 * call runs. checkLicense reports failure by throwing, while isLicensed returns false for an
 * unsigned validator.
 */
package com.ixleza.products.imaging;

import com.ixleza.licensing.IxlezaLicenseException;
import com.ixleza.licensing.LicenseValidator;
import com.ixleza.products.AtalaInternal;
import com.ixleza.products.Identity;
import com.ixleza.products.ProductMetadata;
import com.ixleza.products.ProductToken;

/** @exclude
 */
public final class ImagingProduct {
	private static ImagingIdentity identity;
	private static Object lock;
	private final static String[] strings;
	static {
		String[] ss = new String[3];
		ss[0] = decode("");
		ss[1] = decode("");
		ss[2] = decode("");
		strings = ss;
		// lock must exist before any static method runs, because getIdentity synchronizes on it
		// and a null monitor would throw NullPointerException.
		lock = new Object();
	}

	// Strings are stored XOR-ed with a repeating five-value key.
	private static String decode(String s) {
		char[] cs = s.toCharArray();
		for (int i = 0; i < cs.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 121;
					break;
				case 1:
					key = 78;
					break;
				case 2:
					key = 119;
					break;
				case 3:
					key = 15;
					break;
				default:
					key = 126;
					break;
			}
			cs[i] = (char) (cs[i] ^ key);
		}
		return new String(cs).intern();
	}

	private ImagingProduct() {}

	/**
	 * The null check and the construction both run under lock, so concurrent first callers all
	 * receive the same instance.
	 */
	public static Identity getIdentity() {
		synchronized (lock) {
			if (identity == null) {
				identity = new ImagingIdentity();
			}
			return identity;
		}
	}

	public static void checkLicense() {
		Identity i = getIdentity();
		try {
			if (!LicenseValidator.byPassJarSignCheck()) {
				try {
					// An unaccepted signer raises IxlezaLicenseException with the message in
					// strings[0], before the license itself is consulted.
					if (!SignatureCheck.isAtalaSigned(LicenseValidator.class)) {
						throw new IxlezaLicenseException(strings[0]);
					}
				} catch (IxlezaLicenseException ixlezaLicenseException) {
					throw ixlezaLicenseException;
				}
			}
			LicenseValidator.throwIfNotLicensed(i);
		} catch (IxlezaLicenseException ixlezaLicenseException) {
			throw ixlezaLicenseException;
		}
	}

	public static boolean isLicensed() {
		Identity i = getIdentity();
		try {
			if (!LicenseValidator.byPassJarSignCheck())
				try {
					// Here an unaccepted signer yields false rather than an exception. Any
					// IxlezaLicenseException from these calls still propagates to the caller.
					if (!SignatureCheck.isAtalaSigned(LicenseValidator.class))
						return false;
				} catch (IxlezaLicenseException ixlezaLicenseException) {
					throw ixlezaLicenseException;
				}
			return LicenseValidator.isLicensed(i);
		} catch (IxlezaLicenseException ixlezaLicenseException) {
			throw ixlezaLicenseException;
		}
	}

	@AtalaInternal
	public static void setMetadata(ProductToken token, String name, String value) {
		// Holding lock makes the signer check and the write a single step relative to other
		// setMetadata and getMetadata calls. The nested getIdentity re-enters the same monitor,
		// which Java permits.
		synchronized (lock) {
			Identity i = getIdentity();
			try {
				if (!LicenseValidator.byPassJarSignCheck() &&
					!SignatureCheck.isAtalaSigned(ProductMetadata.class))
					throw new RuntimeException(strings[2]);
			} catch (IxlezaLicenseException ixlezaLicenseException) {
				throw ixlezaLicenseException;
			}
			ProductMetadata.setData(token, i, name, value);
		}
	}

	@AtalaInternal
	public static String getMetadata(ProductToken token, String name) {
		synchronized (lock) {
			Identity i = getIdentity();
			try {
				if (!LicenseValidator.byPassJarSignCheck() &&
					!SignatureCheck.isAtalaSigned(ProductMetadata.class))
					throw new RuntimeException(strings[1]);
			} catch (IxlezaLicenseException ixlezaLicenseException) {
				throw ixlezaLicenseException;
			}
			return ProductMetadata.getData(token, i, name);
		}
	}
}
