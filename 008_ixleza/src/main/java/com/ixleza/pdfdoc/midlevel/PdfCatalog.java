/*
 * Holds the catalog entries as typed properties that PdfDictionary2 reads and writes through the
 * getters marked PdfProperty, each key being the getter name without "get", such as Pages or
 * AcroForm. Entries with no getter here are kept by the base class as extra entries. The two page
 * lookups map between positions and pages in the kids of the page tree.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.internals.PdfList;
import com.ixleza.products.AtalaInternal;

/**
 * The document catalog (/Root of the trailer).
 */
@AtalaInternal
public class PdfCatalog extends PdfDictionary2 {
	private PdfPageTree pages;
	private PermsDictionary perms;
	private PdfList outputIntents;
	private MacResourceFork metadata;
	private OutlineBase outlines;
	private NameDictionary names;
	private ViewerPreferences viewerPreferences;
	private Action openAction;
	private AcroForm acroForm;

	@PdfProperty(flags = 1)
	public final PdfPageTree getPages() {
		return pages;
	}

	public final void setPages(PdfPageTree value) {
		pages = value;
	}

	@PdfProperty(flags = 4, version = 1.5)
	public final PermsDictionary getPerms() {
		return perms;
	}

	public final void setPerms(PermsDictionary value) {
		perms = value;
	}

	@PdfProperty(flags = 4, version = 1.4)
	public final PdfList getOutputIntents() {
		return outputIntents;
	}

	public final void setOutputIntents(PdfList value) {
		outputIntents = value;
	}

	@PdfProperty(flags = 5, version = 1.4)
	public final MacResourceFork getMetadata() {
		return metadata;
	}

	public final void setMetadata(MacResourceFork value) {
		metadata = value;
	}

	/**
	 * When read from a file, the setter's parameter type, OutlineBase, is the class
	 * getSuggestedType offers for the parsed /Outlines value; OutlineBase links its item chain as
	 * it initializes.
	 */
	@PdfProperty(flags = 5)
	public final OutlineBase getOutlines() {
		return outlines;
	}

	public final void setOutlines(OutlineBase value) {
		outlines = value;
	}

	@PdfProperty(flags = 4, version = 1.2)
	public final NameDictionary getNames() {
		return names;
	}

	public final void setNames(NameDictionary value) {
		names = value;
	}

	@PdfProperty(flags = 4, version = 1.2)
	public final ViewerPreferences getViewerPreferences() {
		return viewerPreferences;
	}

	public final void setViewerPreferences(ViewerPreferences value) {
		viewerPreferences = value;
	}

	@PdfProperty(flags = 4, version = 1.1)
	public final Action getOpenAction() {
		return openAction;
	}

	public final void setOpenAction(Action value) {
		openAction = value;
	}

	@PdfProperty(flags = 5, version = 1.2)
	public final AcroForm getAcroForm() {
		return acroForm;
	}

	public final void setAcroForm(AcroForm value) {
		acroForm = value;
	}

	/**
	 * Pages must be set first; the index counts only the direct kids of the page tree.
	 */
	public final PdfPage getPageProxyFromIndex(int index) {
		return pages.getKids().get(index);
	}

	public final int getPageIndexFromProxy(PdfPage page) {
		return pages.getKids().indexOf(page);
	}
}
