package com.ixleza.pdfdoc.actions;

import com.ixleza.pdfdoc.generating.forms.FormElement;
import com.ixleza.pdfdoc.midlevel.Action;
import com.ixleza.pdfdoc.midlevel.DeferredTask;
import com.ixleza.pdfdoc.midlevel.FormField;
import com.ixleza.pdfdoc.midlevel.FormField2;
import com.ixleza.pdfdoc.midlevel.FormFlag;
import com.ixleza.pdfdoc.midlevel.PdfCatalog;
import com.ixleza.pdfdoc.midlevel.PdfDictionary2;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.pdfdoc.midlevel.ResetFormAction;
import com.ixleza.products.AtalaInternal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

/**
 * Represents an action that resets fields of the form to their default
 * values: the fields listed, all but those when they are excluded, or all
 * fields when none are listed.
 */
public class PdfResetFormAction extends PdfAction {
	private final ArrayList<FormElement> fields = new ArrayList<FormElement>();
	private boolean excludeFields;
	/** The full names of the fields of an action read from a file. */
	final ArrayList<String> fieldNames = new ArrayList<String>();

	/**
	 * Instantiates a reset-form action for the fields given, or for all
	 * fields when none are.
	 */
	public PdfResetFormAction(FormElement... fields) {
		this.fields.addAll(Arrays.asList(fields));
	}

	/**
	 * Gets the action type. Always returns {@link PdfActionType#RESET_FORM}.
	 */
	@Override
	public PdfActionType getActionType() {
		return PdfActionType.RESET_FORM;
	}

	/**
	 * @return the fields reset (or kept, when excluded)
	 */
	public List<FormElement> getFields() {
		return fields;
	}

	/**
	 * @return whether all fields but the listed ones are reset
	 */
	public final boolean getExcludeFields() {
		return excludeFields;
	}

	public final void setExcludeFields(boolean value) {
		excludeFields = value;
	}

	@AtalaInternal
	@Override
	public Action toMLPdfAction(PdfCatalog catalog, PdfDocumentWriter writer) {
		ResetFormAction action = new ResetFormAction();
		if (getExcludeFields())
			action.setFlags(EnumSet.of(FormFlag.INCLUDE_EXCLUDE));
		if (getFields().isEmpty() && fieldNames.isEmpty())
			return action;
		writer.getReference(action);
		action.setDelayWriting(true);
		writer.getCloneServices().registerDeferredTask(new DeferredTask<>(
				new ResetFormTask(this, new ResetFormAccess()), new ResetFormMemo(this, action, catalog)));
		return action;
	}

	/**
	 * Adds the reset-form action read from the file, and the actions chained
	 * after it, to the list; its fields are kept by their full names.
	 */
	@AtalaInternal
	public static void fromMLPdfResetFormAction(PdfDocument doc, ResetFormAction action, PdfActionList actions) {
		PdfResetFormAction result = new PdfResetFormAction();
		result.setExcludeFields(action.getFlags() != null && action.getFlags().contains(FormFlag.INCLUDE_EXCLUDE));
		if (action.getFields() != null)
			for (Object field : action.getFields())
				if (field instanceof String || fullName(field) != null)
					result.fieldNames.add(field instanceof String ? (String) field : fullName(field));
		actions.add(result);
		fromNext(doc, action, actions);
	}

	/**
	 * @return the full name of a field read from a file (its /T after its
	 *         parents'), or null
	 */
	private static String fullName(Object field) {
		String name = null;
		for (Object f = field; f instanceof PdfDictionary2; f = f instanceof FormField ? ((FormField) f).getParent()
				: f instanceof FormField2 ? ((FormField2) f).getParent()
						: ((PdfDictionary2) f).getExtraEntries().get("Parent")) {
			Object t = f instanceof FormField ? ((FormField) f).getT()
					: f instanceof FormField2 ? ((FormField2) f).getT() : ((PdfDictionary2) f).getExtraEntries().get("T");
			if (t instanceof String)
				name = name == null ? (String) t : t + "." + name;
		}
		return name;
	}
}
