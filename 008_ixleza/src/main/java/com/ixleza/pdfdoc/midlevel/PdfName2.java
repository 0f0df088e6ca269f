/*
 * Represents a PDF name as a shared value object. fromString hands out one instance per distinct
 * string, creating it under a static lock and keeping it in a static map, so repeated lookups
 * return the same object. toStream writes the name through PdfObjectWriter and wraps it in a
 * reference definition when the writer has a reference registered for it. Equality and hashing use
 * the name text alone.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.HashMap;

@AtalaInternal
public class PdfName2 implements PdfWritable {
	/**
	 * Guards cache inside fromString so that two threads cannot create two instances for one
	 * string.
	 */
	static Object lock = new Object();
	static HashMap<String, PdfName2> cache = new HashMap<String, PdfName2>();
	private String name;

	private PdfName2(String name) {
		this.setName(name);
	}

	public void toStream(PdfReference ref, PdfDocumentWriter writer) {
		try {
			// When the writer holds a reference for this name, that reference replaces the ref
			// argument for the markers and for the name itself.
			if(writer.hasReference(this)) {
				ref=writer.getReference(this);
				PdfObjectWriter.writeReferenceDefinitionBegin(this, ref, writer);
			}
			PdfObjectWriter.writeName(this.getName(), ref, writer);
			if(writer.hasReference(this)) {
				PdfObjectWriter.writeReferenceDefinitionEnd(this, ref, writer);
			}
		} catch (IOException e) {
			// IOException is wrapped in PdfException, which toStream throws without declaring it.
			throw new PdfException(strings[0] + this.toString() + strings[1] + e.getMessage());
		}
	}

	public String toString() {
		return this.getName();
	}

	public final String getName() {
		return name;
	}

	private final void setName(String name) {
		this.name = name;
	}

	public int hashCode() {
		return name.hashCode();
	}

	public boolean equals(Object o) {
		if (o == null)
			return false;
		if (!(o instanceof PdfName2))
			return false;
		PdfName2 o2 = (PdfName2) o;
		return this.getName().equals(o2.getName());
	}


	
	public static PdfName2 fromString(String value) {
		synchronized(lock) {
			PdfName2 name = cache.get(value);
			if(name==null) {
				name = new PdfName2(value);
				cache.put(value, name);
			}
			return name;
		}
		
	}

	private static final String[] strings;
	static {
		String[] s = new String[2];
s[1]="";
s[0]="";
		for (int i = 0; i < s.length; i++) {
			s[i] = decode(s[i]);
		}
		strings = s;
	}

	// Reverses the XOR masking applied to the message literals.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The XOR key repeats every five characters, so index 7 uses the same key as index 2.
			switch (i % 5) {
			case 0:
				key = 51;
				break;
			case 1:
				key = 2;
				break;
			case 2:
				key = 41;
				break;
			case 3:
				key = 54;
				break;
			default:
				key = 45;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
