/*
 * Gives static entry points for this product's licence checks and metadata access, all keyed by
 * one lazily created JoltPdfIdentity. Each check first requires either LicenseValidator's bypass
 * flag or a passing SignatureChecker result for a library class, then delegates to
 * LicenseValidator or ProductMetadata. A single static lock guards identity creation and every
 * metadata call, and class loading must finish, setting that lock, before any method can use it.
 */
package com.ixleza.products.pdfdoc;

import com.ixleza.licensing.IxlezaLicenseException;
import com.ixleza.licensing.LicenseValidator;
import com.ixleza.products.AtalaInternal;
import com.ixleza.products.Identity;
import com.ixleza.products.ProductMetadata;
import com.ixleza.products.ProductToken;
import com.ixleza.products.joltpdfencoder.SignatureChecker;

public final class JoltPdfProduct
{
    /**
     * Assigned in the static block below; getIdentity and both metadata methods synchronize on it.
     */
    private static Object lock;

    private static JoltPdfIdentity identity;

    public static Identity getIdentity()
    {
        // Holding the lock across both the null test and the assignment means concurrent first
        // calls create only one identity.
        synchronized (lock)
        {
            if (identity == null)
                identity = new JoltPdfIdentity();
            return identity;
        }
    }

    public static void checkLicense()
    {
        Identity id = JoltPdfProduct.getIdentity();
        try
        {
            // The gate passes when bypass is on or LicenseValidator's class passes the signature
            // check; otherwise a licence exception carrying table entry 3 is thrown.
            if (!(LicenseValidator.byPassJarSignCheck() || SignatureChecker.isAtalaSigned(LicenseValidator.class)))
                throw new IxlezaLicenseException(strings[3]);
            LicenseValidator.throwIfNotLicensed(id);
        }
        catch (IxlezaLicenseException alex)
        {
            throw alex;
        }
    }

    public static boolean containsFlag(String flag)
    {
        Identity id = JoltPdfProduct.getIdentity();
        try
        {
            if (!(LicenseValidator.byPassJarSignCheck() || SignatureChecker.isAtalaSigned(LicenseValidator.class)))
                throw new IxlezaLicenseException(strings[2]);
            return LicenseValidator.containsFlag(id, flag);
        }
        catch (IxlezaLicenseException alex)
        {
            throw alex;
        }
    }

    public static boolean isLicensed()
    {
        Identity id = JoltPdfProduct.getIdentity();
        try
        {
            // Unlike the other checks, a failed gate here yields false rather than an exception.
            if (!(LicenseValidator.byPassJarSignCheck() || SignatureChecker.isAtalaSigned(LicenseValidator.class)))
                return false;
            return LicenseValidator.isLicensed(id);
        }
        catch (IxlezaLicenseException alex)
        {
            throw alex;
        }
    }

    private JoltPdfProduct()
    {
        // static class - prevent instantiation
    }

    private static final String[] strings;

    static
    {
        final String[] encoded = new String[]
        {
            "",
            "",
            "",
            ""
        };

        strings = decodeStrings(encoded);

        // Set in the same initializer as the string table; static methods cannot run from outside
        // until this initializer completes, so getIdentity finds it non-null.
        lock = new Object();
    }

    // XOR-decodes each entry with a repeating five-value key
    private static String[] decodeStrings(String[] encoded)
    {
        final int[] key = { 88, 86, 118, 31, 52 };
        final String[] result = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++)
        {
            char[] chars = encoded[i].toCharArray();
            for (int j = 0; j < chars.length; j++)
                chars[j] = (char) (chars[j] ^ key[j % 5]);
            result[i] = new String(chars).intern();
        }
        return result;
    }

    @AtalaInternal
    public static void setMetadata(ProductToken requestor, String key, String data)
    {
        // getIdentity locks the same object again while it is held here; Java monitors are
        // reentrant, so this nesting does not deadlock.
        synchronized (lock)
        {
            Identity id = JoltPdfProduct.getIdentity();
            try
            {
                // This gate checks ProductMetadata's class, not LicenseValidator's, and fails with
                // a plain RuntimeException carrying table entry 0, which the catch below does not
                // intercept.
                if (!(LicenseValidator.byPassJarSignCheck() || SignatureChecker.isAtalaSigned(ProductMetadata.class)))
                    throw new java.lang.RuntimeException(strings[0]);
                ProductMetadata.setData(requestor, id, key, data);
            }
            catch (IxlezaLicenseException alex)
            {
                throw alex;
            }
        }
    }

    @AtalaInternal
    public static String getMetadata(ProductToken requestor, String key)
    {
        synchronized (lock)
        {
            Identity id = JoltPdfProduct.getIdentity();
            try
            {
                // Same gate as in setMetadata, failing with table entry 1 instead.
                if (!(LicenseValidator.byPassJarSignCheck() || SignatureChecker.isAtalaSigned(ProductMetadata.class)))
                    throw new java.lang.RuntimeException(strings[1]);
                return ProductMetadata.getData(requestor, id, key);
            }
            catch (IxlezaLicenseException alex)
            {
                throw alex;
            }
        }
    }
}
