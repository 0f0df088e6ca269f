/*
 * A repair step for PdfForm problems that gives the repair context's form a default text
 * appearance of Helvetica at size 12.0.
 */
package com.ixleza.pdfdoc.generating.forms;

import com.ixleza.pdfdoc.generating.rendering.PdfTextAppearance;
import com.ixleza.pdfdoc.generating.validation.PdfFormRepairContext;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ReparationMechanism;

class DefaultAppearanceRepair extends ReparationMechanism<PdfForm, PdfFormRepairContext> 

{
	final PdfForm form;

	DefaultAppearanceRepair(PdfForm form)
	{
		this.form = form;
	}

	@Override
	public void task(Problem<PdfForm, PdfFormRepairContext> problem, PdfFormRepairContext context)
	{
		// Each call builds a new PdfTextAppearance from the constant font name below and the fixed
		// size 12.0.
		context.getForm().setDefaultAppearance(new PdfTextAppearance(errorMessage, 12.0));
	} private static final String errorMessage = "Helvetica".intern();
}
