/*
 * A SUBMIT_FORM action with a file specification, form flags and an optional Fields list. The URI
 * constructor builds the file specification from the given address. Fields are written the same
 * way as in ResetFormAction: a null or empty list is skipped, non-String entries go through
 * writer.getReference first, and then the base writeProperty runs with bit 2 cleared. Here the bit
 * is cleared on the prop2 that was passed in, not on a copy.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.internals.PdfList;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.net.URI;
import java.util.EnumSet;
import java.util.HashMap;

@AtalaInternal
public class SubmitFormAction extends Action {

	public SubmitFormAction() {
		super();
		this.setS(ActionType.SUBMIT_FORM);
	}

	public SubmitFormAction(URI formUri) {
		this();
		// Sets FS to strings[1] and F to the normalized URI text; a null formUri throws
		// NullPointerException.
		setF(new FileSpec());
		getF().setFS(strings[1]);
		getF().setF(formUri.normalize().toString());
	}
	
	@Override
	protected boolean writeCustomProperty(String name, Object value, PdfProperty2 prop2, HashMap<String, PdfObjectValue> map, PdfReference selfReference, PdfDocumentWriter writer) throws IOException {
		if(name.equals(strings[0])) {
			if(getFields() == null || getFields().size() == 0) {
				return false;
			}
			for(Object field : getFields()) {
				if(!(field instanceof String)) {
					writer.getReference(field);
				}
			}
			// This changes the caller's prop2 object, so the cleared bit stays cleared after this
			// call returns.
			prop2.setFlags(prop2.getFlags() & ~2);
			return super.writeProperty(name, value, prop2, map, selfReference, writer);
		}
		return super.writeCustomProperty(name, value, prop2, map, selfReference, writer);
	}
	
	private FileSpec fileSpec;

	@PdfProperty
	public final FileSpec getF() {
		return fileSpec;
	}

	public final void setF(FileSpec value) {
		fileSpec = value;
	}

	 

	/**
	 * Starts as an empty set, and setFlags cannot store null because EnumSet.copyOf throws on it,
	 * so getFlags never returns null.
	 */
	private EnumSet<FormFlag> flags = EnumSet.noneOf(FormFlag.class);

	@PdfProperty(flags = 544, elementClass = FormFlag.class)
	public EnumSet<FormFlag> getFlags() {
		return flags;
	}

	public final void setFlags(EnumSet<FormFlag> value) {
		flags = EnumSet.copyOf(value);
	}

	public final static EnumSet<FormFlag> defaultFlags() {
		return EnumSet.noneOf(FormFlag.class);
	}

	 
	private PdfList fields;

	@PdfProperty(flags = 2)
	public final PdfList getFields() {
		return fields;
	}

	public final void setFields(PdfList value) {
		fields = value;
	}

	private static final String[] strings;


	static {
		// Index 0 is the Fields key matched when writing, and index 1 is the FS value used by the
		// URI constructor.
		String[] strs = new String[2];
		strs[0] = descramble("\026\004w\\X#" /* "Fields" */);
		strs[1] = descramble("\005?^" /* "URL" */);
		strings = strs;
	}

	// Decodes an obfuscated string literal.
	private static String descramble(String s) {
		char[] chars = s.toCharArray();
		int i = 0;
		while (i < chars.length) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 80;
					break;
				case 1:
					mask = 109;
					break;
				case 2:
					mask = 18;
					break;
				case 3:
					mask = 48;
					break;
				default:
					mask = 60;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
			i++;
		}
		return new String(chars).intern();
	}
}
