/*
 * Keeps string values per Identity and key in one static map shared by all callers, guarded by
 * synchronizing on that map; setData and getData both throw IllegalArgumentException for a null
 * token.
 */
package com.ixleza.products;

import java.util.HashMap;
import java.util.Map;

/**
 * Key/value data that a product keeps about itself, such as where it was deployed.
 */
@AtalaInternal
public final class ProductMetadata {
	private static final Map<Identity, Map<String, String>> data = new HashMap<Identity, Map<String, String>>();

	private ProductMetadata() {
	}

	public static void setData(ProductToken token, Identity identity, String key, String value) {
		if (token == null)
			throw new IllegalArgumentException("token");
		synchronized (data) {
			Map<String, String> values = data.get(identity);
			// The inner map of an identity is made on its first value, and a later value for the
			// same key replaces the earlier one.
			if (values == null) {
				values = new HashMap<String, String>();
				data.put(identity, values);
			}
			values.put(key, value);
		}
	}

	public static String getData(ProductToken token, Identity identity, String key) {
		if (token == null)
			throw new IllegalArgumentException("token");
		synchronized (data) {
			Map<String, String> values = data.get(identity);
			return values == null ? null : values.get(key);
		}
	}
}
