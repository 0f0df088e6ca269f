package com.ixleza.pdfdoc.actions;

/**
 * Names the target of a show/hide action: an annotation, by the index of its
 * page and its index in the page's annotations, or a form field, by its name.
 */
public class PdfAnnotationIdentifier {
	private int pageIndex = -1;
	private int annotationIndex = -1;
	private String fieldIdentifier;

	/**
	 * @param pageIndex the index of the page
	 * @param annotationIndex the index of the annotation in the page's
	 *            annotations
	 */
	public PdfAnnotationIdentifier(int pageIndex, int annotationIndex) {
		this.pageIndex = pageIndex;
		this.annotationIndex = annotationIndex;
	}

	/**
	 * @param fieldIdentifier the full name of a form field
	 */
	public PdfAnnotationIdentifier(String fieldIdentifier) {
		this.fieldIdentifier = fieldIdentifier;
	}

	/**
	 * @return true when the target is a form field
	 */
	public boolean isField() {
		return fieldIdentifier != null;
	}

	public String getFieldIdentifier() {
		return fieldIdentifier;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public int getAnnotationIndex() {
		return annotationIndex;
	}
}
