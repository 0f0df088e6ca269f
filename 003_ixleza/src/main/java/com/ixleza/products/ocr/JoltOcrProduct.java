/*
 * Static licensing entry points for one product, built on a single lazily created
 * `JoltOcrIdentity` guarded by a lock. Each license and flag query first checks that the
 * `LicenseValidator` class is signed, unless `LicenseValidator` reports that the check is
 * bypassed, then delegates to `LicenseValidator` with the identity. The metadata methods do the
 * same check against `ProductMetadata` and hold the lock for their whole call. Error messages come
 * from a five-string table decoded in the static initializer, which also creates the lock.
 */
package com.ixleza.products.ocr;

import com.ixleza.licensing.IxlezaLicenseException;
import com.ixleza.licensing.LicenseValidator;
import com.ixleza.products.AtalaInternal;
import com.ixleza.products.Identity;
import com.ixleza.products.ProductMetadata;
import com.ixleza.products.ProductToken;

import java.util.Date;

/**
 * Class <code>JoltOcrProduct</code> provides licensing for the Jolt Ocr product.
 *
 * @toc brief
 */
public final class JoltOcrProduct
{
    /**
     * No instances; every member is static.
     */
    private JoltOcrProduct()
    {
    }

    /**
     * Created at the end of the static initializer; every synchronized block here uses it.
     */
    private static Object lock;
    /**
     * Created on first call to `getIdentity` and reused afterwards.
     */
    private static JoltOcrIdentity identity;
    /**
     * Slots 0 and 1 are messages for `setMetadata` and `getMetadata`; slots 2, 3 and 4 are
     * messages for `checkLicense`, `containsFlag` and `getFlag`.
     */
    private static final String[] strings;

    // decodes the XOR-encoded string table and creates the lock
    static
    {
        // Five strings are decoded in turn by XOR with keys picked by position mod 5. The stages
        // run from -1 to 3 and fill slots 0 to 4; the last stage publishes the table and creates
        // the lock.
        String[] table = new String[5];
        String[] target = table;
        int slot = 0;
        String encoded = "";
        int stage = -1;
        decode:
        while (true)
        {
            int currentStage = stage;
            char[] source = encoded.toCharArray();
            int length = source.length;
            int position = 0;
            int remaining = length;
            char[] chars = source;
            int mode;
            if (length == 1)
            {
                mode = 0;
            }
            else
            {
                mode = 1;
            }
            while (true)
            {
                if (mode == 0)
                {
                    char[] buffer = chars;
                    int offset = position;
                    while (true)
                    {
                        char c = buffer[offset];
                        int key;
                        switch (position % 5)
                        {
                            case 0:
                                key = 63;
                                break;
                            case 1:
                                key = 117;
                                break;
                            case 2:
                                key = 97;
                                break;
                            case 3:
                                key = 98;
                                break;
                            default:
                                key = 78;
                                break;
                        }
                        buffer[offset] = (char) (c ^ key);
                        position++;
                        if (remaining != 0)
                        {
                            // Mode 0 runs only while position < remaining, so exactly one char is
                            // decoded per pass.
                            break;
                        }
                        buffer = chars;
                        offset = remaining;
                    }
                    mode = 1;
                    continue;
                }
                if (remaining <= position)
                {
                    String value = new String(chars).intern();
                    switch (currentStage)
                    {
                        case 0:
                            target[slot] = value;
                            target = table;
                            slot = 2;
                            encoded = "";
                            stage = 1;
                            continue decode;
                        case 1:
                            target[slot] = value;
                            target = table;
                            slot = 3;
                            encoded = "";
                            stage = 2;
                            continue decode;
                        case 2:
                            target[slot] = value;
                            target = table;
                            slot = 4;
                            encoded = "";
                            stage = 3;
                            continue decode;
                        case 3:
                            target[slot] = value;
                            strings = table;
                            // Class initialization finishes before any static method runs, so
                            // every synchronized block sees a non-null lock.
                            lock = new Object();
                            break decode;
                        default:
                            target[slot] = value;
                            target = table;
                            slot = 1;
                            encoded = "";
                            stage = 0;
                            continue decode;
                    }
                }
                mode = 0;
            }
        }
    }

    /**
     * Returns the identity of the Jolt Ocr product.
     *
     * @return identity for the Jolt Ocr product.
     */
    public static Identity getIdentity()
    {
        // Creating the identity under the lock stops two threads from building two instances. Java
        // monitors are reentrant, so the metadata methods can call this while already holding the
        // same lock.
        synchronized (lock)
        {
            if (identity == null)
                identity = new JoltOcrIdentity();
            return identity;
        }
    }

    /**
     * Checks the Jolt Ocr product license.
     *
     * @throws IxlezaLicenseException If the Jolt Ocr product has no valid license.
     */
    public static void checkLicense()
    {
        // The identity is created before the signature test, even if that test then throws.
        Identity productIdentity = getIdentity();
        // When `byPassJarSignCheck` returns true the signature test is skipped and only the
        // license itself is checked.
        if (!LicenseValidator.byPassJarSignCheck())
        {
            if (!AtalaSignatureChecker.isAtalaSigned(LicenseValidator.class))
            {
                throw new IxlezaLicenseException(strings[2]);
            }
        }
        // Throws, rather than returning false, when the product is not licensed.
        LicenseValidator.throwIfNotLicensed(productIdentity);
    }

    /**
     * Checks for the specified feature for the Jolt Ocr product.
     *
     * @param flag the feature to check for
     * @return true if the named feature is present; otherwise, false
     */
    public static boolean containsFlag(String flag)
    {
        Identity productIdentity = getIdentity();
        if (!LicenseValidator.byPassJarSignCheck())
        {
            if (!AtalaSignatureChecker.isAtalaSigned(LicenseValidator.class))
            {
                // A failed signature test throws here even though the method otherwise answers
                // with a boolean.
                throw new IxlezaLicenseException(strings[3]);
            }
        }

        return LicenseValidator.containsFlag(productIdentity, flag);
    }

    /**
     * Returns the value of the named flag for the Jolt Ocr product.
     *
     * @param flag name of the flag to get
     * @return value of the named flag
     */
    public static String getFlag(String flag)
    {
        Identity productIdentity = getIdentity();
        if (!LicenseValidator.byPassJarSignCheck())
        {
            if (!AtalaSignatureChecker.isAtalaSigned(LicenseValidator.class))
            {
                throw new IxlezaLicenseException(strings[4]);
            }
        }

        // Passes the flag name through unchanged; the value and any handling of unknown names come
        // from `LicenseValidator`.
        return LicenseValidator.getFlagValue(productIdentity, flag);
    }

    /**
     * Checks for a valid Jolt Ocr product license.
     *
     * @return true if current <code>JoltOcrIdentity</code> is licensed; otherwise, false
     */
    public static boolean isLicensed()
    {
        Identity productIdentity = getIdentity();
        if (!LicenseValidator.byPassJarSignCheck())
        {
            if (!AtalaSignatureChecker.isAtalaSigned(LicenseValidator.class))
            {
                // Unlike `checkLicense`, a failed signature test yields false instead of an
                // exception.
                return false;
            }
        }
        return LicenseValidator.isLicensed(productIdentity);
    }

    @AtalaInternal
    public static void setMetadata(ProductToken creator, String key, String value)
    {
        // The lock covers both the check and the data call, so metadata reads and writes for this
        // product run one at a time.
        synchronized (lock)
        {
            Identity productIdentity = getIdentity();
            if (!LicenseValidator.byPassJarSignCheck())
            {
                // The signature test here is on `ProductMetadata`, not `LicenseValidator`, and
                // failure raises a plain `RuntimeException`.
                if (!AtalaSignatureChecker.isAtalaSigned(ProductMetadata.class))
                {
                    throw new RuntimeException(strings[0]);
                }
            }
            ProductMetadata.setData(creator, productIdentity, key, value);
        }
    }

    @AtalaInternal
    public static String getMetadata(ProductToken creator, String key)
    {
        synchronized (lock)
        {
            Identity productIdentity = getIdentity();
            if (!LicenseValidator.byPassJarSignCheck())
            {
                if (!AtalaSignatureChecker.isAtalaSigned(ProductMetadata.class))
                {
                    // Same test as in `setMetadata`, but with the message from slot 1.
                    throw new RuntimeException(strings[1]);
                }
            }
            return ProductMetadata.getData(creator, productIdentity, key);
        }
    }

    /**
     * Returns the expiration date for the current <code>JoltOcrProduct</code> license.
     *
     * @return date time that represents the expiration date for the current
     *         <code>JoltOcrProduct</code> license.
     */
    public static Date getExpirationDate()
    {
        // Goes straight to `LicenseValidator` with the shared identity.
        return LicenseValidator.getExpirationDate(getIdentity());
    }

    public static boolean getIsEvaluation()
    {
        // Goes straight to `LicenseValidator` with the shared identity and returns its evaluation
        // status unchanged.
        return LicenseValidator.getIsEvaluation(getIdentity());
    }
}
