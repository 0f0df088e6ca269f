package com.ixleza.licensing;

import com.ixleza.products.AtalaInternal;
import com.ixleza.products.Identity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Answers whether a product is licensed. A product's licence is the classpath resource named
 * after its identity with the ".lic" extension; it counts only when {@link LicenseVerifier}
 * verifies its signature, it lists the identity's assembly and it has not expired.
 */
@AtalaInternal
public final class LicenseValidator {
	private static final Map<Identity, License> licenses = new HashMap<Identity, License>();
	private static final Set<LicenseToken> acquired = new HashSet<LicenseToken>();

	private LicenseValidator() {
	}

	/** @return whether the products may skip checking the signature of the licensing classes' jar */
	public static boolean byPassJarSignCheck() {
		return false;
	}

	public static boolean isLicensed(Identity identity) {
		return findLicense(identity) != null;
	}

	public static void throwIfNotLicensed(Identity identity) {
		if (!isLicensed(identity))
			throw new IxlezaLicenseException("No valid licence was found for " + identity.getName() + ".");
	}

	public static boolean containsFlag(Identity identity, String flag) {
		License license = findLicense(identity);
		return license != null && flag != null && license.Flag.containsKey(flag.toUpperCase());
	}

	public static String getFlagValue(Identity identity, String flag) {
		License license = findLicense(identity);
		return license == null || flag == null ? null : license.Flag.get(flag.toUpperCase());
	}

	public static Date getExpirationDate(Identity identity) {
		License license = findLicense(identity);
		return license == null ? null : license.getExpirationDate();
	}

	/** @return whether the licence is an evaluation one, that is one with an expiration date */
	public static boolean getIsEvaluation(Identity identity) {
		return getExpirationDate(identity) != null;
	}

	/** Holds the identity's licence for the token until {@link #releaseLicense} is called. */
	public static void acquireLicense(LicenseToken token, Identity identity) {
		throwIfNotLicensed(identity);
		synchronized (acquired) {
			acquired.add(token);
		}
	}

	public static void releaseLicense(LicenseToken token, Identity identity) {
		synchronized (acquired) {
			acquired.remove(token);
		}
	}

	private static License findLicense(Identity identity) {
		License license;
		synchronized (licenses) {
			if (!licenses.containsKey(identity))
				licenses.put(identity, readLicense(identity));
			license = licenses.get(identity);
		}
		if (license == null || (license.getExpirationDate() != null && license.getExpirationDate().before(new Date())))
			return null;
		return license;
	}

	private static License readLicense(Identity identity) {
		try (InputStream in = LicenseValidator.class.getClassLoader().getResourceAsStream(identity.getName() + ".lic")) {
			if (in == null)
				return null;
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;)
				bytes.write(buffer, 0, n);
			String xml = bytes.toString("UTF-8");
			LicenseVerifier verifier = new LicenseVerifier();
			if (!verifier.verifyLicense(xml))
				return null;
			License license = verifier.deserializeLicense(xml);
			return license.Assembly.contains(identity.getAssembly()) ? license : null;
		} catch (IOException | RuntimeException | javax.xml.parsers.ParserConfigurationException | org.xml.sax.SAXException e) {
			return null;
		}
	}
}
