package com.ixleza.pdfdoc.actions;

import com.ixleza.pdfdoc.generating.forms.FormElement;
import com.ixleza.pdfdoc.midlevel.Action;
import com.ixleza.pdfdoc.midlevel.DeferredTask;
import com.ixleza.pdfdoc.midlevel.FormFlag;
import com.ixleza.pdfdoc.midlevel.PdfCatalog;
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
		if (getFields().isEmpty())
			return action;
		writer.getReference(action);
		action.setDelayWriting(true);
		writer.getCloneServices().registerDeferredTask(new DeferredTask<>(
				new ResetFormTask(this, new ResetFormAccess()), new ResetFormMemo(this, action, catalog)));
		return action;
	}
}
