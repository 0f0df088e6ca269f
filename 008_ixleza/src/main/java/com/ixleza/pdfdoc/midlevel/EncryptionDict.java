/*
 * Holds the entries of a standard-handler encryption dictionary, either read from a file or set
 * directly. Three entries are read through the two overrides at the end. O and U are kept as raw
 * bytes. P is a signed integer, decoded bit by bit into a DocumentPermission set. The file key is
 * stored next to these entries but is set separately.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.PropertyDescriptor;
import com.ixleza.products.AtalaInternal;

import java.nio.charset.StandardCharsets;
import java.util.EnumSet;

/**
 * The encryption dictionary of the standard security handler (/Encrypt of the
 * trailer), and the file key computed from a password.
 */
@AtalaInternal
public class EncryptionDict extends PdfDictionary2 {
	private PdfName2 filter;
	private int v;
	private int length = defaultLength();
	private int r;
	private byte[] o;
	private byte[] u;
	private EnumSet<DocumentPermission> p = EnumSet.noneOf(DocumentPermission.class);
	private boolean encryptMetadata = defaultEncryptMetadata();
	private PdfDictionary2 cf;
	/**
	 * Unlike the entry fields, this one has a getter without a PdfProperty annotation.
	 */
	private byte[] key;

	@PdfProperty
	public final PdfName2 getFilter() {
		return filter;
	}

	public final void setFilter(String value) {
		filter = PdfName2.fromString(value);
	}

	@PdfProperty
	public final int getV() {
		return v;
	}

	public final void setV(int value) {
		v = value;
	}

	@PdfProperty(flags = 8, version = 1.4)
	public final int getLength() {
		return length;
	}

	public final void setLength(int value) {
		length = value;
	}

	public static int defaultLength() {
		return 40;
	}

	@PdfProperty
	public final int getR() {
		return r;
	}

	public final void setR(int value) {
		r = value;
	}

	@PdfProperty
	public final byte[] getO() {
		return o;
	}

	public final void setO(byte[] value) {
		o = value;
	}

	@PdfProperty
	public final byte[] getU() {
		return u;
	}

	public final void setU(byte[] value) {
		u = value;
	}

	@PdfProperty
	public final EnumSet<DocumentPermission> getP() {
		return p;
	}

	public final void setP(EnumSet<DocumentPermission> value) {
		p = value;
	}

	@PdfProperty(flags = 8, version = 1.5)
	public final boolean getEncryptMetadata() {
		return encryptMetadata;
	}

	public final void setEncryptMetadata(boolean value) {
		encryptMetadata = value;
	}

	public static boolean defaultEncryptMetadata() {
		return true;
	}

	@PdfProperty(flags = 4, version = 1.5)
	public final PdfDictionary2 getCF() {
		return cf;
	}

	public final void setCF(PdfDictionary2 value) {
		cf = value;
	}

	public final byte[] getKey() {
		return key;
	}

	public final void setKey(byte[] value) {
		key = value;
	}

	@Override
	protected void initializeProperty(PdfDocument doc, String key, PropertyDescriptor desc, PdfProperty2 prop,
			PdfObject obj, boolean isInline, PdfDictionary dict, PdfReference ref) {
		// O and U are bytes: taken as they are, not as text
		if ((key.equals("O") || key.equals("U")) && obj instanceof PdfString)
			desc.setValue(this, ((PdfString) obj).getValue().getBytes(StandardCharsets.ISO_8859_1));
		else
			super.initializeProperty(doc, key, desc, prop, obj, isInline, dict, ref);
	}

	@Override
	protected boolean initializePropertyFromRealizedObject(PdfDocument doc, String key, PropertyDescriptor desc,
			PdfProperty2 prop, Object value) {
		// Bit k of the number, counting from 0, selects the constant with ordinal k: /P 12 sets
		// bits 2 and 3, which gives PRINT and MODIFY. Any other key, or a non-numeric P, returns
		// false and sets nothing here.
		if (key.equals("P") && value instanceof PdfNumber2) {
			setP(DocumentPermission.fromValue(((PdfNumber2) value).getIValue()));
			return true;
		}
		return false;
	}
}
