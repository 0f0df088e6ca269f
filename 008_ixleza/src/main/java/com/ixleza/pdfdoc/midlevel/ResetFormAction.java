/*
 * A RESET_FORM action holding a set of form flags and an optional Fields list. When the Fields key
 * is written, a null or empty list is skipped. Otherwise each non-String entry goes through
 * writer.getReference first. The list is then written by the base writeProperty, with bit 2
 * cleared on a copy of its property settings.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.internals.PdfList;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.EnumSet;
import java.util.HashMap;

@AtalaInternal
public class ResetFormAction extends Action {

	public ResetFormAction() {
		super();
		this.setS(ActionType.RESET_FORM);
	}

	/**
	 * Starts as null; defaultFlags supplies a fresh empty set when one is needed.
	 */
	private EnumSet<FormFlag> flags;

	@PdfProperty(flags = 544, elementClass = FormFlag.class)
	public final EnumSet<FormFlag> getFlags() {
		return flags;
	}

	/**
	 * Stores a copy, so later changes to the caller's set do not affect this action; a null
	 * argument throws NullPointerException.
	 */
	public final void setFlags(EnumSet<FormFlag> value) {
		flags = EnumSet.copyOf(value);
	}

	public static EnumSet<FormFlag> defaultFlags() {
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

	private static final String key;
	
	static {
		key = descramble("j\001\024\026q_" /* "Fields" */);
	}

	// Decodes an obfuscated string literal.
	private static String descramble(String s) {
		char[] chars = s.toCharArray();
		int i = 0;
		while (i < chars.length) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 44;
					break;
				case 1:
					mask = 104;
					break;
				case 2:
					mask = 113;
					break;
				case 3:
					mask = 122;
					break;
				default:
					mask = 21;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
			i++;
		}
		return new String(chars).intern();
	}

	@Override
	protected boolean writeCustomProperty(String name, Object value, PdfProperty2 prop2, HashMap<String, PdfObjectValue> map, PdfReference selfReference, PdfDocumentWriter writer) throws IOException {
		if(name.equals(key)) {
			// Returning false for a null or empty list means the key is not emitted.
			if(getFields() == null || getFields().size() == 0) {
				return false;
			}
			// String entries are skipped; every other entry is passed to writer.getReference
			// before the list itself is written.
			for(Object field : getFields()) {
				if(!(field instanceof String)) {
					writer.getReference(field);
				}
			}
			// Works on a copy so the caller's prop2 keeps its flags; for example flags 6 become 4,
			// and 2 become 0.
			PdfProperty2 temp = new PdfProperty2(prop2);
			temp.setFlags(temp.getFlags() & ~2);
			return super.writeProperty(name, value, temp, map, selfReference, writer);
		}
		return super.writeCustomProperty(name, value, prop2, map, selfReference, writer);
	}
}
