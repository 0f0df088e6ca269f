/*
 * Models an action that shows or hides targets, each named either by a form field name or by a
 * page index and annotation index. toMLPdfAction builds a mid-level HideAction: field names are
 * written into it at once, while page and annotation targets are handed to deferred tasks
 * registered with the writer's clone services. fromMLPdfHideAction goes the other way, turning the
 * HideAction's target into identifiers and then converting its chained Next actions into the same
 * list. Only identifiers added by the time toMLPdfAction runs are written.
 */
package com.ixleza.pdfdoc.actions;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.internals.PdfList;
import com.ixleza.pdfdoc.midlevel.Action;
import com.ixleza.pdfdoc.midlevel.Annotation;
import com.ixleza.pdfdoc.midlevel.DeferredTask;
import com.ixleza.pdfdoc.midlevel.HideAction;
import com.ixleza.pdfdoc.midlevel.PdfCatalog;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.pdfdoc.midlevel.PdfPage;
import com.ixleza.products.AtalaInternal;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents an action that sets the visibility of one or more annotations.
 */
public class PdfShowHideAction extends PdfAction {
	private boolean willHide;

	/**
	 * getIdentifiers hands out this same list, so adding to the returned list changes the action;
	 * fromMLPdfHideAction fills the targets this way.
	 */
	private ArrayList<PdfAnnotationIdentifier> identifiers = new ArrayList<PdfAnnotationIdentifier>();

	private static final String noIdentifiersMessage = decode("");

	/**
	 * Instantiates a visibility action. At least one annotation must be added
	 * before the action, or it will throw an exception.
	 * 
	 * @param willHide
	 *            the boolean value to indicate the visibility
	 */
	public PdfShowHideAction(boolean willHide) {
		// Starts with no targets, so toMLPdfAction throws until one is added.
		this(willHide, new PdfAnnotationIdentifier[0]);
	}

	/**
	 * Instantiates a visibility action with the specified annotation(s).
	 * 
	 * @param willHide
	 *            the boolean value to indicate the visibility
	 * @param annotations
	 *            the annotation identifier(s)
	 */
	public PdfShowHideAction(boolean willHide,
			PdfAnnotationIdentifier... annotations) {
		setWillHide(willHide);
		for (PdfAnnotationIdentifier annotation : annotations) {
			identifiers.add(annotation);
		}
	}

	/**
	 * Gets the action type. Always returns {@link PdfActionType#HIDE}.
	 * 
	 * @return the {@link PdfActionType#HIDE}
	 */
	@Override
	public PdfActionType getActionType() {
		return PdfActionType.HIDE;
	}

	/**
	 * Gets the {@link PdfAnnotationIdentifier} list.
	 * 
	 * @return the {@link PdfAnnotationIdentifier} list
	 */
	public List<PdfAnnotationIdentifier> getIdentifiers() {
		return (identifiers);
	}

	/**
	 * Gets the <i>willHide</i> boolean.
	 * 
	 * @return the Hide boolean
	 */
	public final boolean getWillHide() {
		return (willHide);
	}

	/**
	 * Sets the <i>willHide</i> boolean.
	 * 
	 * @param value
	 *            the Hide boolean
	 */
	public final void setWillHide(boolean value) {
		willHide = value;
	}

	@AtalaInternal
	@Override
	public Action toMLPdfAction(PdfCatalog catalog, final PdfDocumentWriter writer) {
		HideAction action = new HideAction();
		action.setH(getWillHide());
		// An action with no targets cannot be written and throws here.
		if (getIdentifiers().size() == 0)
			throw new PdfException(noIdentifiersMessage);
		// A single target is written directly rather than as a list, either as a field-name string
		// or through a single-target patch.
		if (getIdentifiers().size() == 1) {
			if (getIdentifiers().get(0).isField()) {
				action.setTString(getIdentifiers().get(0).getFieldIdentifier());
				return action;
			} else {
				// The action gets a reference from the writer and is marked for delayed writing,
				// and the annotation target is left to the deferred patch.
				writer.getReference(action);
				action.setDelayWriting(true);
				ShowHideTargetPatch task = new ShowHideTargetPatch(this, action, catalog,
						getIdentifiers().get(0).getPageIndex(),
						getIdentifiers().get(0).getAnnotationIndex());
				writer.getCloneServices().registerDeferredTask(
						new DeferredTask<>(new ShowHideTask(this, null), task));
				return action;
			}
		}
		// For several targets, field names go straight into the list in order, and annotation
		// targets are collected into three parallel lists. For example, with targets [field a,
		// page 0 annot 2, field b, page 1 annot 0], the list gets a and b, pageIndices is [0, 1],
		// annotIndices is [2, 0], and annotOrder is [1, 3].
		action.setTList(new PdfList());

		ArrayList<Integer> pageIndices = new ArrayList<Integer>();
		ArrayList<Integer> annotIndices = new ArrayList<Integer>();
		ArrayList<Integer> annotOrder = new ArrayList<Integer>();
		for (int i = 0; i < getIdentifiers().size(); i++) {
			if (getIdentifiers().get(i).isField()) {
				action.getTList().add(getIdentifiers().get(i).getFieldIdentifier());
			} else {
				writer.getReference(action);
				action.setDelayWriting(true);
				pageIndices.add(getIdentifiers().get(i).getPageIndex());
				annotIndices.add(getIdentifiers().get(i).getAnnotationIndex());
				// annotOrder records the annotation's position i in the full identifier list, not
				// its position among annotations.
				annotOrder.add(i);
			}
		}

		// A list made only of field names needs no deferred patch.
		if (pageIndices.size() > 0) {
			ShowHideTargetListPatch memo = new ShowHideTargetListPatch(this,
					action, catalog, pageIndices, annotIndices, annotOrder);
			writer.getCloneServices().registerDeferredTask(
					new DeferredTask<>(new ShowHideTask(this, null), memo));
		}

		return action;
	}

	@AtalaInternal
	public static void fromMLPdfHideAction(PdfDocument doc, HideAction action,
			PdfActionList actionList) {
		if (action == null)
			return;

		PdfShowHideAction pdfaction = new PdfShowHideAction(action.getH());
		actionList.add(pdfaction);

		// The single Annotation target takes precedence, then the single string, then the list. If
		// the annotation cannot be located, the action ends with no targets.
		if (action.getT() != null) {
			PdfAnnotationIdentifier annotation = findIdentifier(doc, action
					.getT());
			if (annotation != null)
				pdfaction.getIdentifiers().add(annotation);
		} else if (action.getTString() != null) {
			pdfaction.getIdentifiers().add(
					new PdfAnnotationIdentifier(action.getTString()));
		} else {
			// List items that are neither strings nor annotations are skipped.
			for (Object obj : action.getTList()) {
				if (obj instanceof String) {
					pdfaction.getIdentifiers().add(
							new PdfAnnotationIdentifier(((String) obj)));
				} else if (obj instanceof Annotation) {
					PdfAnnotationIdentifier annotation = findIdentifier(doc,
							(Annotation) obj);
					if (annotation != null)
						pdfaction.getIdentifiers().add(annotation);
				}
			}
		}

		// Each chained action is converted and appended after this one in the same list.
		if (action.getNext() != null) {
			for (Object obj : action.getNext()) {
				if (obj instanceof Action)
					FromMLPdfAction(doc, (Action) obj, actionList);
			}
		}
	}

	/**
	 * Finds an annotation by identity (==) and returns its page index and its position in that
	 * page's annotation list, or null if it is not found.
	 */
	private static PdfAnnotationIdentifier findIdentifier(PdfDocument doc,
			Annotation test) {
		PdfAnnotationIdentifier ident = null;

		// Without a page back-pointer, only loaded pages are searched. pagecount still advances
		// for every page, so indices stay absolute: if page 0 is unloaded and the annotation is
		// third on loaded page 1, the result is (1, 2).
		if (test.getP() == null) {
			// no back pointer, gotta look for ourselves
			int pagecount = 0;
			int index = 0;
			for (PdfPage page : doc.getCatalog().getPages().getKids()) {
				if (page.getIsLoaded()) {
					index = 0;
					for (Object obj : page.getPage().getAnnots()) {
						if (obj == test) {
							return new PdfAnnotationIdentifier(pagecount,
									index);
						}
						index++;
					}
				}
				pagecount++;
			}
		} else {
			// With a back-pointer, the page index comes from the catalog, and the page is loaded
			// if needed so its annotations can be scanned.
			int pageindex = doc.getCatalog().getPageIndexFromProxy(test.getP());
			// is it loaded?
			boolean unload = false;
			if (!test.getP().getIsLoaded()) {
				test.getP().getPage();
				unload = true;
			}
			int index = 0;
			for (Object obj : test.getP().getPage().getAnnots()) {
				if (obj == test) {
					if (unload)
						test.getP().unload(doc);
					ident = new PdfAnnotationIdentifier(pageindex, index);
					break;
				}
				index++;
			}
		}

		return ident;
	}

	// Restores a string constant stored in scrambled form.
	private static String decode(String s) {
		// Each character is XORed with a key chosen by its position modulo 5, and the result is
		// interned.
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 73;
				break;
			case 1:
				key = 126;
				break;
			case 2:
				key = 38;
				break;
			case 3:
				key = 81;
				break;
			default:
				key = 109;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
