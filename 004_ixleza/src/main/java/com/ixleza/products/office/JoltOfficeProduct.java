/*
 * Static gateway to licensing and metadata for this product, and it cannot be instantiated. Each
 * method first obtains the lazily created shared identity. Unless LicenseValidator reports that
 * the jar-signature check is bypassed, it then confirms through CertificateChecker that the class
 * it is about to rely on carries the trusted key, and only then delegates. When that check fails,
 * checkLicense and containsFlag throw IxlezaLicenseException, isLicensed returns false, and both
 * metadata methods throw RuntimeException.
 */
package com.ixleza.products.office;

import com.ixleza.licensing.IxlezaLicenseException;
import com.ixleza.licensing.LicenseValidator;
import com.ixleza.products.AtalaInternal;
import com.ixleza.products.Identity;
import com.ixleza.products.ProductMetadata;
import com.ixleza.products.ProductToken;

public class JoltOfficeProduct {
    /**
     * Guards creation of identity and all metadata access. It is assigned in the static block,
     * which runs before any static method can synchronize on it.
     */
    private static Object lock;
    private static JoltOfficeIdentity identity;
    private static final String[] encodedStrings;

    private JoltOfficeProduct() {
    }

    public static Identity getIdentity() {
        synchronized(lock) {
            // Creating the instance under the lock means concurrent first callers all share one
            // identity.
            return identity != null ? identity : (identity = new JoltOfficeIdentity());
        }
    }

    public static void checkLicense() {
        Identity ti = getIdentity();
        if (!LicenseValidator.byPassJarSignCheck()) {
            // Before trusting LicenseValidator's answer, this verifies that the class which makes
            // the licensing decision was signed with the trusted key.
            if (!CertificateChecker.isAtalaSigned(LicenseValidator.class)) {
                throw new IxlezaLicenseException(encodedStrings[1]);
            }
        }

        LicenseValidator.throwIfNotLicensed(ti);
    }

    public static boolean containsFlag(String name) {
        Identity ti = getIdentity();
        if (!LicenseValidator.byPassJarSignCheck()) {
            if (!CertificateChecker.isAtalaSigned(LicenseValidator.class)) {
                throw new IxlezaLicenseException(encodedStrings[0]);
            }
        }

        return LicenseValidator.containsFlag(ti, name);
    }

    public static boolean isLicensed() {
        Identity ti = getIdentity();
        if (!LicenseValidator.byPassJarSignCheck()) {
            if (!CertificateChecker.isAtalaSigned(LicenseValidator.class)) {
                // Unlike checkLicense, a failed signature check here reports unlicensed instead of
                // throwing.
                return false;
            }
        }

        return LicenseValidator.isLicensed(ti);
    }

    @AtalaInternal
    public static void setMetadata(ProductToken token, String name, String data) {
        // getIdentity locks the same monitor again inside this block, which works because Java
        // monitors are reentrant; the metadata update is serialized with identity creation.
        synchronized(lock) {
            Identity ti = getIdentity();
            if (!LicenseValidator.byPassJarSignCheck()) {
                // The metadata methods check ProductMetadata's signature instead, because that is
                // the class they delegate to.
                if (!CertificateChecker.isAtalaSigned(ProductMetadata.class)) {
                    throw new RuntimeException(encodedStrings[3]);
                }
            }

            ProductMetadata.setData(token, ti, name, data);
        }
    }

    @AtalaInternal
    public static String getMetadata(ProductToken token, String name) {
        synchronized(lock) {
            Identity ti = getIdentity();
            if (!LicenseValidator.byPassJarSignCheck()) {
                if (!CertificateChecker.isAtalaSigned(ProductMetadata.class)) {
                    throw new RuntimeException(encodedStrings[2]);
                }
            }

            return ProductMetadata.getData(token, ti, name);
        }
    }

    // Reverses the XOR obfuscation of the string constants.
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 12;
                    break;
                case 1:
                    key = 99;
                    break;
                case 2:
                    key = 119;
                    break;
                case 3:
                    key = 97;
                    break;
                default:
                    key = 96;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    static {
        // Index 0 is containsFlag's message, 1 is checkLicense's, 2 is getMetadata's and 3 is
        // setMetadata's.
        encodedStrings = new String[]{
                decode(""),
                decode(""),
                decode(""),
                decode("")
        };
        lock = new Object();
    }
}
