/*
 * An action whose type is set to JAVA_SCRIPT when it is built, carrying its script either as an
 * inline string or as a stream object. When a document is read, initializeProperty fills one of
 * the two fields, depending on whether the stored value is a string or a stream. When the action
 * is written, writeCustomProperty emits the stream if present, otherwise the string, and throws if
 * neither is set. Both paths compare the property name against keys from the static strings table,
 * which is built once when the class loads.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.internals.reflection.PropertyDescriptor;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

@AtalaInternal
public class JavaScriptAction extends Action {

	public JavaScriptAction() {
		super();
		this.setS(ActionType.JAVA_SCRIPT);
	}

	/**
	 * Chains to the no-argument constructor first, so the action type is already set when the
	 * script is stored.
	 */
	public JavaScriptAction(String js) {
		this();
		setJS(js);
	}

	@Override
	protected boolean writeCustomProperty(String name, Object value, PdfProperty2 prop2, HashMap<String, PdfObjectValue> map, PdfReference selfReference, PdfDocumentWriter writer) throws IOException {
		// Only the key in strings[1] is handled here; every other name goes to the base class, and
		// returning true reports this one as written.
		if(name.equals(strings[1])) {
			PdfObjectWriter.writeName(name, selfReference, writer);
			// The stream takes priority, so when both fields are set the string is not written.
			if(getJSStream() != null) {
				PdfObjectWriter.writeReferencedObject(getJSStream(), selfReference, writer);
			}
			else if(getJS() != null) {
				PdfObjectWriter.stringWriter(getJS(), selfReference, writer, new PdfProperty2());
			}
			else {
				// With neither a stream nor a string set, writing fails with a PdfException
				// carrying strings[0].
				throw new PdfException(strings[0]);
			}
			return true;
		}
		return super.writeCustomProperty(name, value, prop2, map, selfReference, writer);
	}
	
	@Override
	protected void initializeProperty(PdfDocument document, String prop, PropertyDescriptor descriptor, PdfProperty2 prop2, PdfObject object, boolean dereferenced, PdfDictionary parent, PdfReference parentReference) {
		if(prop.equals(strings[2])) {
			// The holder is read back after the call, so whatever reference
			// dereferenceFileObjectIfNeeded leaves in it is the one passed to fromFilePdfObject.
			AtomicReference<PdfReference> aref = new AtomicReference<PdfReference>(parentReference);
			object = document.dereferenceFileObjectIfNeeded(object, aref);
			PdfReference ref = aref.get();
			// A value that is neither a string nor a stream leaves both fields as they were.
			if(object.getType() == PdfObjectType.STRING) {
				js = (String) PdfObjectWriter.fromFilePdfObject(document, object, null, true, ref);
			}
			else if(object.getType() == PdfObjectType.STREAM) {
				jsStream = (MacResourceFork) PdfObjectWriter.fromFilePdfObject(document, object, MacResourceFork.class, true, ref);	
			}
		}
		else {
			super.initializeProperty(document, prop, descriptor, prop2, object, dereferenced, parent, parentReference);
		}
		
	}


	private String js;
	 

	@PdfProperty(flags = 2)
	public final String getJS() {
		return js;
	}

	public final void setJS(String value) {
		js = value;
	}

	 

	private MacResourceFork jsStream;
	 

	public final MacResourceFork getJSStream() {
		return jsStream;
	}

	public final void setJSStream(MacResourceFork value) {
		jsStream = value;
	}
	
	/**
	 * Index 1 is the key matched when writing, index 2 the key matched when reading, and index 0
	 * the exception message.
	 */
	private static final String[] strings;

	static {
		String[] strs = new String[3];
		strs[0] = descramble("");
		strs[1] = descramble("9|" /* "JS" */);
		strs[2] = descramble("9|" /* "JS" */);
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
					mask = 115;
					break;
				case 1:
					mask = 47;
					break;
				case 2:
					mask = 8;
					break;
				case 3:
					mask = 60;
					break;
				default:
					mask = 36;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
			i++;
		}
		return new String(chars).intern();
	}
}
