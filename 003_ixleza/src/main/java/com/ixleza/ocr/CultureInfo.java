/*
 * Holds an ISO code and language given at construction; the int constructor sets nothing, so all
 * three fields stay null.
 */
package com.ixleza.ocr;

public class CultureInfo {
	private String isoCode = null;
	private String isoLang = null;

	public String TwoLetterISOLanguageName = null;

	public CultureInfo(String iso_code, String iso_lang) {
		this.isoCode = iso_code;
		this.isoLang = iso_lang;
	}

	public CultureInfo(int cultureId) {
	}

	public String getIsoCode() {
		return isoCode;
	}

	public String getIsoLang() {
		return isoLang;
	}

}
