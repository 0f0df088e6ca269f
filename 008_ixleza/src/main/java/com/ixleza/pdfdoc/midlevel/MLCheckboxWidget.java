package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.HashMap;

/**
 * A check box field merged with its widget: its value, default value and
 * appearance state (/V, /DV, /AS) are written as the names of appearance
 * states, such as the on state or Off.
 */
@AtalaInternal
public class MLCheckboxWidget extends FormField2 {
	private String v;
	private String dv;

	@PdfProperty(flags = 4)
	public final String getV() {
		return v;
	}

	public final void setV(String value) {
		v = value;
	}

	@PdfProperty(flags = 4)
	public final String getDV() {
		return dv;
	}

	public final void setDV(String value) {
		dv = value;
	}

	@Override
	protected boolean writeCustomProperty(String key, Object value, PdfProperty2 prop,
			HashMap<String, PdfObjectValue> objects, PdfReference ref, PdfDocumentWriter writer) throws IOException {
		if (!key.equals("V") && !key.equals("DV") && !key.equals("AS"))
			return super.writeCustomProperty(key, value, prop, objects, ref, writer);
		if (value == null)
			return false;
		writeName(key, ref, writer);
		writeName((String) value, ref, writer);
		return true;
	}
}
