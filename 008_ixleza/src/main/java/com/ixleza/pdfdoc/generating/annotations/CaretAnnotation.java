/*
 * Maps a caret markup annotation between this editable form and the mid-level MLCaretAnnotation.
 * The inset area is held as absolute page bounds but travels as four RD offsets (left, top, right,
 * bottom) measured inward from the annotation bounds. initializeFromMLAnnot converts those offsets
 * into bounds, and projectProperties turns the bounds back into offsets. Validation flags an inset
 * area that falls outside the bounds and attaches a repair action.
 */
package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.internals.reflection.ReflectionCaster;
import com.ixleza.pdfdoc.generating.PdfGeneratedPage;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.RenderState;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.ImportedObjectManager;
import com.ixleza.pdfdoc.generating.validation.PageRepairContext;
import com.ixleza.pdfdoc.generating.validation.PdfRepairConsequences;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.midlevel.Annotation;
import com.ixleza.pdfdoc.midlevel.MidLevelContext;
import com.ixleza.pdfdoc.midlevel.MLCaretAnnotation;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.ProblemList;

public class CaretAnnotation extends BaseMarkupAnnotation {
	private PdfBounds insetArea;
	/**
	 * Starts at NONE, and setSymbol rejects null, so projectProperties can call toMLCaretSymbol
	 * without a null check.
	 */
	private CaretSymbol symbol = CaretSymbol.NONE;
	private static final String[] strings;

	public CaretAnnotation(PdfBounds bounds) {
		this.setBounds(bounds);
		// An empty inset area means projectProperties writes no RD entry.
		this.setInsetArea(PdfBounds.empty());
	}
	public CaretAnnotation() {
		this(PdfBounds.empty());
	}

	@Override
	@AtalaInternal
	public Annotation makeFinalAnnot() {
		return new MLCaretAnnotation();
	}
	
	@Override
	protected void validateProperties(ProblemList problemList, PageRepairContext repairContext) {
		super.validateProperties(problemList, repairContext);
		// the inset area has to lie within the bounds
		if(!this.getBounds().contains(this.getInsetArea())) {
			problemList.add(new AnnotationPropertyProblem(this, strings[0], strings[2], PdfRepairConsequences.minor(strings[1]), repairContext, new InsetAreaRepairAction(this)));
		}
	}

	@Override
	@AtalaInternal
	public void initializeFromMLAnnot(PdfGeneratedPage page, GlobalResources targetResources, PdfDocument sourceDocument, MidLevelContext midLevelContext, Annotation sourceAnnotation, ImportedObjectManager importedObjectManager) {
		// The type check runs before any state is copied, so a wrong annotation type fails before
		// this object changes.
		throwOnIncorrectAnnotationType(sourceAnnotation, MLCaretAnnotation.class);
		super.initializeFromMLAnnot(page, targetResources, sourceDocument, midLevelContext, sourceAnnotation,importedObjectManager);

		MLCaretAnnotation pda = ((MLCaretAnnotation)ReflectionCaster.as(sourceAnnotation, MLCaretAnnotation.class));

		this.setSymbol(CaretSymbol.fromMLCaretSymbol(pda.getSy()));
		// An RD array that is missing or not exactly four entries is ignored, and the inset area
		// keeps its earlier value.
		if(pda.getRD() != null && pda.getRD().length == 4) {
			// With bounds at left 10, bottom 20, width 100, height 50 and RD [1,2,3,4], the
			// arguments are 11, 24, 96 and 44.
			this.setInsetArea(new PdfBounds(
				this.getBounds().getLeft() + pda.getRD()[0],
				this.getBounds().getBottom() + pda.getRD()[3],
				this.getBounds().getWidth() - (pda.getRD()[2] + pda.getRD()[0]), 
				this.getBounds().getHeight() - (pda.getRD()[3] + pda.getRD()[1])));
		}
	}

	@Override
	@AtalaInternal
	public void projectProperties(Annotation targetAnnotation, PdfPageRenderer renderer, RenderState renderState) {
		throwOnIncorrectAnnotationType(targetAnnotation, MLCaretAnnotation.class);
		super.projectProperties(targetAnnotation, renderer,renderState);

		MLCaretAnnotation pda = ((MLCaretAnnotation)ReflectionCaster.as(targetAnnotation, MLCaretAnnotation.class));

		pda.setSy(this.getSymbol().toMLCaretSymbol());
		// The offsets are skipped for an empty inset, which leaves any RD already on the target
		// unchanged.
		if(!this.getInsetArea().isEmpty()) {
			// This is the inverse of the import arithmetic: each entry is the distance from an
			// edge of the bounds in to the matching edge of the inset.
			pda.setRD(new double[] {
				this.getInsetArea().getLeft() - this.getBounds().getLeft(),
				this.getBounds().getTop() - this.getInsetArea().getTop(),
				this.getBounds().getRight() - this.getInsetArea().getRight(),
				this.getInsetArea().getBottom() - this.getBounds().getBottom()});
		}
	}

	/**
	 * The bounds of the markup content, relative to the page in default user space coordinates.
	 */
	public final PdfBounds getInsetArea() {
		return this.readInsetArea();
	}
	public final void setInsetArea(PdfBounds value) {
		// The value passes through throwIfReadOnly before it is stored.
		this.writeInsetArea(this.throwIfReadOnly(value));
	}
	private PdfBounds readInsetArea() {
		return this.insetArea;
	}
	private void writeInsetArea(PdfBounds value) {
		this.insetArea = value;
	}

	/**
	 * The type of symbol (e.g. a paragraph symbol) to be used as the caret symbol.
	 */
	public final CaretSymbol getSymbol() {
		return this.readSymbol();
	}
	public final void setSymbol(CaretSymbol value) {
		if(value == null) {
			// Null is refused here because the symbol must always map to a mid-level symbol.
			throw new IllegalArgumentException(strings[3]);
		}
		this.writeSymbol(this.throwIfReadOnly(value));
	}
	private CaretSymbol readSymbol() {
		return this.symbol;
	}
	private void writeSymbol(CaretSymbol value) {
		this.symbol = value;
	}

	// Restores a string constant from its stored form.
	private static String decode(String encoded) {
		// Each character is XORed with one of five keys, chosen by its index modulo 5, and the
		// result is interned.
		char[] chars = encoded.toCharArray();
		int i = 0;
		while (i < chars.length) {
			int key;
			switch(i % 5) {
				case 0:
					key = 49;
					break;
				case 1:
					key = 105;
					break;
				case 2:
					key = 81;
					break;
				case 3:
					key = 94;
					break;
				default:
					key = 102;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		return new String(chars).intern();
	}

	static {
		// Runs once when the class loads. The table holds the texts used for the validation
		// problem and the null-symbol error.
		String[] a = new String[4];
		a[0] = decode("");
		a[1] = decode("");
		a[2] = decode("");
		a[3] = decode("");
		strings = a;
	}
}
