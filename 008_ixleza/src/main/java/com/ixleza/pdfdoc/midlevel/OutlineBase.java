package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.PropertyDescriptor;
import com.ixleza.pdfdoc.generating.validation.PdfRepairConsequences;
import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ReparationMechanism;

/**
 * The outline dictionary (/Outlines of the catalog), base of the outline
 * items: its first and last child and the count of the items shown.
 */
@AtalaInternal
public class OutlineBase extends PdfDictionary2 {
	private OutlineItem first;
	private OutlineItem last;
	private int count;

	@Override
	protected void initializeFromFilePdfDict(PdfDocument doc, PdfDictionary pdfDict, boolean isInline,
			PdfReference dictReference) {
		super.initializeFromFilePdfDict(doc, pdfDict, isInline, dictReference);
		// the items read only their first child; the root links the rest
		if (!(this instanceof OutlineItem) && getFirst() != null)
			getFirst().buildChain(doc);
	}

	/**
	 * Tells a value of an entry that cannot be read to the document's repair;
	 * its repair sets the property to the value given.
	 * 
	 * @return true when the problem is accepted
	 */
	protected boolean reportPropertyProblem(PdfDocument doc, String key, final PropertyDescriptor desc,
			PdfProperty2 prop, final Object repairedValue, PdfObject value, PdfReference ref) {
		if (doc.getRepairOptions() == null)
			return false;
		return doc.handleProblem(value, new PropertyProblem<OutlineBase, Object>(this, "InvalidPropertyValue",
				"the entry /" + key + " cannot be read", PdfRepairConsequences.minor(""), null,
				new ReparationMechanism<OutlineBase, Object>() {
					@Override
					public void task(Problem<OutlineBase, Object> problem, Object context) {
						desc.setValue(problem.getSource(), repairedValue);
					}
				}));
	}

	/**
	 * Sets the count to the number of items shown below this one when it is
	 * open: each child and the items shown below an open child.
	 */
	public final void calculateCount() {
		int result = 0;
		for (OutlineItem item = getFirst(); item != null; item = item.getNext()) {
			result += 1 + Math.max(item.getCount(), 0);
			if (item == getLast())
				break;
		}
		setCount(result);
	}

	@PdfProperty(flags = 8)
	public PdfObjectType2 getType() {
		return PdfObjectType2.OUTLINES;
	}

	@PdfProperty(flags = 5)
	public final OutlineItem getFirst() {
		return first;
	}

	public final void setFirst(OutlineItem value) {
		first = value;
	}

	@PdfProperty(flags = 5)
	public final OutlineItem getLast() {
		return last;
	}

	public final void setLast(OutlineItem value) {
		last = value;
	}

	/**
	 * @return the number of items shown below; negative for a closed item
	 */
	@PdfProperty(flags = 4)
	public final int getCount() {
		return count;
	}

	public final void setCount(int value) {
		count = value;
	}

	public static int defaultCount() {
		return 0;
	}
}
