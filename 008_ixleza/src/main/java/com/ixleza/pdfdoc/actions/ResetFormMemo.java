package com.ixleza.pdfdoc.actions;

import com.ixleza.pdfdoc.generating.forms.FormElement;
import com.ixleza.pdfdoc.internals.PdfList;
import com.ixleza.pdfdoc.midlevel.AcroForm;
import com.ixleza.pdfdoc.midlevel.FormField;
import com.ixleza.pdfdoc.midlevel.FormField2;
import com.ixleza.pdfdoc.midlevel.PdfCatalog;
import com.ixleza.pdfdoc.midlevel.ResetFormAction;

import java.util.ArrayList;
import java.util.List;

/**
 * Points the /Fields of a reset-form action being written at the fields'
 * dictionaries, found by their full names once the form is in place.
 */
class ResetFormMemo {
	final PdfResetFormAction owner;
	final ResetFormAction action;
	final PdfCatalog catalog;

	ResetFormMemo(PdfResetFormAction owner, ResetFormAction action, PdfCatalog catalog) {
		this.owner = owner;
		this.action = action;
		this.catalog = catalog;
	}

	/**
	 * Sets the fields and lets the action be written.
	 * 
	 * @return false when a field is not in the form
	 */
	boolean patch() {
		AcroForm form = catalog.getAcroForm();
		PdfList fields = new PdfList();
		List<String> names = new ArrayList<String>(owner.fieldNames);
		for (FormElement element : owner.getFields())
			names.add(element.getFieldFullName());
		for (String name : names) {
			Object field = form == null ? null : find(form.getFields(), "", name);
			if (field == null)
				return false;
			fields.add(field);
		}
		action.setFields(fields);
		action.setDelayWriting(false);
		return true;
	}

	/**
	 * @return the field of the list or below it with the full name, or null
	 */
	private static Object find(PdfList fields, String prefix, String fullName) {
		if (fields != null)
			for (Object field : fields) {
				String name = field instanceof FormField ? ((FormField) field).getT()
						: field instanceof FormField2 ? ((FormField2) field).getT() : null;
				if (name == null)
					continue;
				if (fullName.equals(prefix + name))
					return field;
				Object kid = field instanceof FormField ? find(((FormField) field).getKids(), prefix + name + ".", fullName)
						: null;
				if (kid != null)
					return kid;
			}
		return null;
	}
}
