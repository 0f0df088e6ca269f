package com.ixleza.products.barcoding.reading;

import com.ixleza.licensing.IxlezaLicenseException;
import com.ixleza.licensing.LicenseValidator;
import com.ixleza.products.AtalaInternal;
import com.ixleza.products.Identity;
import com.ixleza.products.ProductMetadata;
import com.ixleza.products.ProductToken;

/**
 * Performs the license and signature checks for the Barcoding product.
 */
public final class BarcodingProduct {
	private BarcodingProduct() {
	}
	private static Object lock = new Object();
	private static BarcodingIdentity identity = null;
	
	/**
	 * Returns the product identity, creating it on first use.
	 */
	public static Identity getIdentity() {
		synchronized (lock) {
			if (BarcodingProduct.identity == null) {
				BarcodingProduct.identity = new BarcodingIdentity();
			}
	        return BarcodingProduct.identity;
		}
	}

	/**
	 * Validates the license.
	 *
	 * @throws IxlezaLicenseException if the license is not valid.
	 */
	public static void checkLicense() {
	    Identity identity = BarcodingProduct.getIdentity();
	    try {
			// not bypassed
			if (!LicenseValidator.byPassJarSignCheck()) {
			    if (!SignatureVerifier.isAtalaSigned(com.ixleza.licensing.LicenseValidator.class)) 
			    	throw new IxlezaLicenseException(messages[1]);
			}
	        LicenseValidator.throwIfNotLicensed(identity);
		} catch (IxlezaLicenseException e) {
			throw e;
		}
	}
	
	/**
	 * Checks whether the license contains the given flag.
	 * @param flag The flag text.
	 * @return True if the license file contains this flag, false otherwise.
	 */
	public static boolean containsFlag(String flag) {
		Identity identity = BarcodingProduct.getIdentity();
		try {
			// not bypassed
			if (!LicenseValidator.byPassJarSignCheck()) {
			    if (!SignatureVerifier.isAtalaSigned(com.ixleza.licensing.LicenseValidator.class)) 
			    	throw new IxlezaLicenseException(messages[2]);
			}
	        return LicenseValidator.containsFlag(identity, flag);
		} catch (IxlezaLicenseException e) {
			throw e;
		}
	}
	
	/**
	 * Checks whether the product is licensed.
	 *
	 * @return true if the product is licensed.
	 */
	public static boolean isLicensed() {
	    Identity identity = BarcodingProduct.getIdentity();
		try {
			// not bypassed
			if (!LicenseValidator.byPassJarSignCheck()) {
			    if (!SignatureVerifier.isAtalaSigned(com.ixleza.licensing.LicenseValidator.class)) 
			    	return false;
			}
            return LicenseValidator.isLicensed(identity);
		} catch (IxlezaLicenseException e) {
			throw e;
		}
	}
	
	@AtalaInternal
	public static void setMetadata(ProductToken token, String key, String value) {
		synchronized (lock) {
			Identity identity = BarcodingProduct.getIdentity();
			try {
				// not bypassed
				if (!LicenseValidator.byPassJarSignCheck()) {
				    if (!SignatureVerifier.isAtalaSigned(ProductMetadata.class)) 
				    	throw new RuntimeException(messages[3]);
				}
				ProductMetadata.setData(token, identity, key, value);			
			} catch (IxlezaLicenseException e) {
				throw(e);
			}
		}
	}	
	
	@AtalaInternal
	public static String getMetadata(ProductToken token, String key) {
		synchronized (lock) {
			Identity identity = BarcodingProduct.getIdentity();
			try {
				// not bypassed
				if (!LicenseValidator.byPassJarSignCheck()) {
				    if (!SignatureVerifier.isAtalaSigned(ProductMetadata.class)) 
				    	throw new RuntimeException(messages[0]);
				}
				return ProductMetadata.getData(token, identity, key);  			
			} catch (IxlezaLicenseException e) {
				throw(e);
			}
		}
	}
	
	private static final String[] messages = { decode(""), decode(""), decode(""), decode("") };

	// Reverses the XOR encoding of the stored text.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 34;
					break;
				case 1:
					key = 26;
					break;
				case 2:
					key = 41;
					break;
				case 3:
					key = 23;
					break;
				default:
					key = 44;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
