package com.ixleza.products.webcapture;

import com.ixleza.licensing.IxlezaLicenseException;
import com.ixleza.licensing.LicenseValidator;
import com.ixleza.products.AtalaInternal;
import com.ixleza.products.Identity;
import com.ixleza.products.ProductMetadata;
import com.ixleza.products.ProductToken;
import com.ixleza.products.imaging.SignatureCheck;

/**
 * License and identity class for use by web capture
 */
public final class WebCaptureProduct
{
    private static final String[] productStrings = new String[4];
    static
    {
        productStrings[0] = decode("");
        productStrings[1] = decode("");
        productStrings[2] = decode("");
        productStrings[3] = decode("");
    }

    /**
     * Lock object. Used to synchronize access to data.
     */
    private static Object lock = new Object();

    /**
     * Reverses the character-wise XOR applied to the stored product strings.
     */
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int mask;
            switch (i % 5)
            {
                case 0:
                    mask = 27;
                    break;
                case 1:
                    mask = 17;
                    break;
                case 2:
                    mask = 49;
                    break;
                case 3:
                    mask = 26;
                    break;
                default:
                    mask = 119;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    /** Don't instantiate, access through static methods */
    private WebCaptureProduct()
    {
    }

    /** Cached identity so we don't rebuild it for every product call. Access is synchronized through
     * lock object */
    private static WebCaptureIdentity cachedIdentity = null;

    /**
     * Get WebCaptureProduct identity, this is cached and shared for all webcapture products.
     * @return WebCaptureProduct identity.
     */
    public static Identity getIdentity()
    {
        synchronized (lock)
        {
            if (cachedIdentity == null)
            {
                cachedIdentity = new WebCaptureIdentity();
            }

            return cachedIdentity;
        }
    }

    /**
     * Check and throw exception if the web capture license is missing or expired.
     */
    public static void checkLicense()
    {
        Identity identity = getIdentity();
        if (!LicenseValidator.byPassJarSignCheck() && !SignatureCheck.isAtalaSigned(LicenseValidator.class))
        {
            throw new IxlezaLicenseException(productStrings[1]);
        }
        LicenseValidator.throwIfNotLicensed(identity);
    }

    /**
     * Returns state of the web capture license.
     * @return state of the web capture license. False if the license validator is not signed.
     */
    public static boolean isLicensed()
    {
        Identity identity = getIdentity();
        if (!LicenseValidator.byPassJarSignCheck() && !SignatureCheck.isAtalaSigned(LicenseValidator.class))
        {
            return false;
        }
        return LicenseValidator.isLicensed(identity);
    }

    /**
     * return if this product is licensed for VRS use
     * @return is this a VRS licensed version of this product
     */
    public static boolean isVrsLicensed() {
        return LicenseValidator.containsFlag(getIdentity(), productStrings[2]);
    }

    /**
     * set meta data for this product in the form of the key/value pair.
     * @param token token from validated license
     * @param key key for this property
     * @param value value for this property
     */
    @AtalaInternal
    public static void setMetadata(ProductToken token, String key, String value)
    {
        synchronized(lock)
        {
            Identity identity = getIdentity();
            if (!LicenseValidator.byPassJarSignCheck() && !SignatureCheck.isAtalaSigned(ProductMetadata.class))
            {
                throw new RuntimeException(productStrings[3]);
            }
            ProductMetadata.setData(token, identity, key, value);
        }
    }

    /**
     * read meta data associated with this product for the given key
     * @param token token from validated license
     * @param key key for this property
     * @return value associated with given key.
     */
    @AtalaInternal
    public static String getMetadata(ProductToken token, String key)
    {
        synchronized(lock)
        {
            Identity identity = getIdentity();
            if (!LicenseValidator.byPassJarSignCheck() && !SignatureCheck.isAtalaSigned(ProductMetadata.class))
            {
                throw new RuntimeException(productStrings[0]);
            }
            return ProductMetadata.getData(token, identity, key);
        }
    }
}
