package com.ixleza.products.joltpdfencoder;

import com.ixleza.licensing.IxlezaLicenseException;
import com.ixleza.licensing.LicenseValidator;
import com.ixleza.products.AtalaInternal;
import com.ixleza.products.Identity;
import com.ixleza.products.ProductMetadata;
import com.ixleza.products.ProductToken;

/**
 * Provides methods for checking the license and getting the product identity.
 */
public class JoltPdfEncoderProduct {
    private static final Object lock = new Object(); //used for synchronizing the identity
    private static JoltPdfEncoderIdentity identity = null; // the identity of the product.
    private static final String[] strings;
    
    static {
        String[] decodedStrings = new String[4];
        String encoded;
        int index=0;
        encoded = "";
        
        decode:
        for(int stage=-1; ; ++stage) {
            char[] encodedChars = encoded.toCharArray();
            int encodedLength = encodedChars.length;
            for(int i=0; encodedLength > i; ++i) {
                char mask;
                switch (i % 5) {
                case 0: mask = 125; break;
                case 1: mask = 26; break;
                case 2: mask = 117; break;
                case 3: mask = 16; break;
                default: mask = 26; break;
                }
                encodedChars[i] ^= mask;
            }
            encoded = new String(encodedChars).intern();
            switch(stage) {
            case 0:
                decodedStrings[index] = encoded;encoded = "";index=2;continue;
            case 1:
                decodedStrings[index] = encoded;encoded = "";index=3;continue;
            case 2:
                decodedStrings[index] = encoded;
                break decode;
            default:
                decodedStrings[index] = encoded;
                index = 1; encoded = ""; continue;
            }
        }
        strings = decodedStrings;
    }
    private JoltPdfEncoderProduct(){}

    /**
     * Gets the product's Identity.
     *
     * @return the product's identity
     * @see com.ixleza.products.Identity
     */
    public static Identity getIdentity() {
        synchronized(lock) { // makes getting the identity  threadsafe
            if (identity == null ) {
                identity = new JoltPdfEncoderIdentity();
            }
            return identity;
        }
    }
    /**
     * Checks the signature on the jar unless that check is bypassed, then validates the license.
     *
     * @throws IxlezaLicenseException
     */
    public static void checkLicense() {
        Identity identity = getIdentity(); // gets the identity of the product
        try {
            if (!LicenseValidator.byPassJarSignCheck()) {
                if (!SignatureChecker.isAtalaSigned(LicenseValidator.class))
                    throw new IxlezaLicenseException(strings[1]);
            }
            LicenseValidator.throwIfNotLicensed(identity);
        }
        catch (IxlezaLicenseException e) {
            throw e;
        }
    }
    /**
     * Checks the signature on the jar unless that check is bypassed, then checks the license for a flag.
     *
     * @param featureFlag the flag to look for
     * @return true if the license contains the flag
     * @throws IxlezaLicenseException
     */
    public static boolean containsFlag(String featureFlag) {
        Identity identity = getIdentity();
        try {
            if (!LicenseValidator.byPassJarSignCheck()) {
                if (!SignatureChecker.isAtalaSigned(LicenseValidator.class))
                    throw new IxlezaLicenseException(strings[0]);
            }
            return LicenseValidator.containsFlag(identity, featureFlag);
        }
        catch (IxlezaLicenseException e) {
            throw e;
        }
    }

    /**
     * Checks the signature of the license validator unless that check is bypassed, then checks if the license is valid.
     *
     * @return true if the license is valid.
     * @throws IxlezaLicenseException
     */
    public static boolean isLicensed() {
        Identity identity = getIdentity();
        try {
            if (!LicenseValidator.byPassJarSignCheck()) {
                if (!SignatureChecker.isAtalaSigned(LicenseValidator.class))
                    return false;
            }
            return LicenseValidator.isLicensed(identity);
        }
        catch (IxlezaLicenseException e) {
            throw e;
        }
    }

    @AtalaInternal
    static public void setMetadata(ProductToken productToken, String name, String value) {
        synchronized(lock) {
            Identity identity = getIdentity();
            try {
                if (!LicenseValidator.byPassJarSignCheck()) {
                    if (!SignatureChecker.isAtalaSigned(ProductMetadata.class))
                        throw new RuntimeException(strings[2]);
                }
                
                ProductMetadata.setData(productToken, identity, name, value);
            }
            catch (IxlezaLicenseException e) {
                throw e;
            }
        }
    }
        
    @AtalaInternal
    static public String getMetadata(ProductToken productToken, String name) {
        synchronized(lock) {
            Identity identity = getIdentity();
            try {
                if (!LicenseValidator.byPassJarSignCheck()) {
                    if (!SignatureChecker.isAtalaSigned(ProductMetadata.class))
                        throw new RuntimeException(strings[3]);
                }

                return ProductMetadata.getData(productToken, identity, name);
            }
            catch (IxlezaLicenseException e) {
                throw e;
            }
        }
    }            
}
