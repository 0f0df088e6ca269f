package com.ixleza.pdfdoc.actions;

import com.ixleza.pdfdoc.midlevel.Annotation;
import com.ixleza.pdfdoc.midlevel.HideAction;
import com.ixleza.pdfdoc.midlevel.PdfCatalog;

/**
 * Points the /T of a hide action being written at its annotation, by page
 * index and annotation index, once the pages' annotations are in place.
 */
class ShowHideTargetPatch {
	final PdfShowHideAction owner;
	final HideAction action;
	final PdfCatalog catalog;
	private final int pageIndex;
	private final int annotationIndex;

	ShowHideTargetPatch(PdfShowHideAction owner, HideAction action, PdfCatalog catalog, int pageIndex,
			int annotationIndex) {
		this.owner = owner;
		this.action = action;
		this.catalog = catalog;
		this.pageIndex = pageIndex;
		this.annotationIndex = annotationIndex;
	}

	/**
	 * @return the annotation of the page, or null when there is none there
	 */
	final Annotation findAnnotation(int page, int annotation) {
		Object[] annots = catalog.getPageProxyFromIndex(page).getPage().getAnnots();
		return annotation < annots.length && annots[annotation] instanceof Annotation ? (Annotation) annots[annotation]
				: null;
	}

	/**
	 * Sets the target and lets the action be written.
	 * 
	 * @return false when the annotation is not there
	 */
	boolean patch() {
		Annotation target = findAnnotation(pageIndex, annotationIndex);
		if (target == null)
			return false;
		action.setT(target);
		action.setDelayWriting(false);
		return true;
	}
}
