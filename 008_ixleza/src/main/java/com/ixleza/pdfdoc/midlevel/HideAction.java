/*
 * Models a hide action whose target is held in one of three fields: an annotation, a field name
 * string or a list. Reading fills the list from a /T array or the string from a realized String;
 * any other /T goes to the base class. Writing takes the first non-null field, annotation before
 * string before list, and writes it under /T.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.PropertyDescriptor;
import com.ixleza.pdfdoc.internals.PdfList;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A hide action: it hides (/H true) or shows its target (/T), an annotation,
 * the name of a form field, or an array of them.
 */
@AtalaInternal
public class HideAction extends Action {
	private Annotation t;
	private String tString;
	private PdfList tList;
	private boolean h = defaultH();

	public HideAction() {
		setS(ActionType.HIDE);
	}

	@PdfProperty(flags = 4)
	public final Annotation getT() {
		return t;
	}

	public final void setT(Annotation value) {
		t = value;
	}

	public final String getTString() {
		return tString;
	}

	public final void setTString(String value) {
		tString = value;
	}

	public final PdfList getTList() {
		return tList;
	}

	public final void setTList(PdfList value) {
		tList = value;
	}

	@PdfProperty(flags = 12)
	public final boolean getH() {
		return h;
	}

	public final void setH(boolean value) {
		h = value;
	}

	public static boolean defaultH() {
		return true;
	}

	/**
	 * Reads a /T array with its references made into annotations.
	 */
	@Override
	protected void initializeProperty(PdfDocument doc, String key, PropertyDescriptor desc, PdfProperty2 prop,
			PdfObject obj, boolean isInline, PdfDictionary dict, PdfReference ref) {
		// Passed to the dereferencing call and then to each entry's conversion, so array entries
		// are read against the reference it holds afterwards.
		AtomicReference<PdfReference> arrayRef = new AtomicReference<PdfReference>(ref);
		PdfObject value = key.equals("T") ? doc.dereferenceFileObjectIfNeeded(obj, arrayRef) : null;
		// Any key other than T, or a T that is not an array, goes to the base class unchanged.
		if (!(value instanceof PdfArray)) {
			super.initializeProperty(doc, key, desc, prop, obj, isInline, dict, ref);
			return;
		}
		PdfList list = new PdfList();
		for (int i = 0; i < ((PdfArray) value).length(); i++)
			list.add(PdfObjectWriter.fromFilePdfObject(doc, ((PdfArray) value).get(i), Annotation.class, isInline,
					arrayRef.get()));
		setTList(list);
	}

	@Override
	protected boolean initializePropertyFromRealizedObject(PdfDocument doc, String key, PropertyDescriptor desc,
			PdfProperty2 prop, Object value) {
		if (key.equals("T")) {
			if (!(value instanceof String))
				return false;
			setTString((String) value);
			return true;
		}
		return super.initializePropertyFromRealizedObject(doc, key, desc, prop, value);
	}

	@Override
	protected boolean writeCustomProperty(String key, Object value, PdfProperty2 prop,
			HashMap<String, PdfObjectValue> objects, PdfReference ref, PdfDocumentWriter writer) throws IOException {
		if (key.equals("T")) {
			Object target = t != null ? t : tString != null ? tString : tList;
			// With no target in any of the three fields, this returns false and writes nothing for
			// /T.
			if (target == null)
				return false;
			PdfObjectWriter.writeName(key, ref, writer);
			PdfObjectWriter.writeObject(target, ref, writer, prop);
			return true;
		}
		return super.writeCustomProperty(key, value, prop, objects, ref, writer);
	}
}
