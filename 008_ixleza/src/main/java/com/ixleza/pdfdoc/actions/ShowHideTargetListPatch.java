package com.ixleza.pdfdoc.actions;

import com.ixleza.pdfdoc.midlevel.Annotation;
import com.ixleza.pdfdoc.midlevel.HideAction;
import com.ixleza.pdfdoc.midlevel.PdfCatalog;

import java.util.ArrayList;

/**
 * Puts the annotations of a hide action with several targets into its /T
 * array, at the places of their identifiers, once the pages' annotations are
 * in place.
 */
class ShowHideTargetListPatch extends ShowHideTargetPatch {
	private final ArrayList<Integer> pageIndices;
	private final ArrayList<Integer> annotIndices;
	private final ArrayList<Integer> annotOrder;

	ShowHideTargetListPatch(PdfShowHideAction owner, HideAction action, PdfCatalog catalog,
			ArrayList<Integer> pageIndices, ArrayList<Integer> annotIndices, ArrayList<Integer> annotOrder) {
		super(owner, action, catalog, -1, -1);
		this.pageIndices = pageIndices;
		this.annotIndices = annotIndices;
		this.annotOrder = annotOrder;
	}

	@Override
	boolean patch() {
		for (int i = 0; i < pageIndices.size(); i++) {
			Annotation target = findAnnotation(pageIndices.get(i), annotIndices.get(i));
			if (target == null)
				return false;
			action.getTList().add(annotOrder.get(i), target);
		}
		action.setDelayWriting(false);
		return true;
	}
}
