package com.ixleza.pdfdoc.digitalsignatures;

/**
 * The digest a signature is computed with: its name for the signature
 * algorithm (name + "with" + key algorithm) and its object identifier in the
 * CMS signed data.
 */
public enum PdfContentDigestMethod {
	SHA1("SHA1", "1.3.14.3.2.26"), SHA256("SHA256", "2.16.840.1.101.3.4.2.1"),
	SHA384("SHA384", "2.16.840.1.101.3.4.2.2"), SHA512("SHA512", "2.16.840.1.101.3.4.2.3");

	private final String hashName;
	private final String oid;

	private PdfContentDigestMethod(String hashName, String oid) {
		this.hashName = hashName;
		this.oid = oid;
	}

	public String getHashName() {
		return hashName;
	}

	public String getOid() {
		return oid;
	}
}
