package com.ixleza.pdfdoc;

import com.ixleza.internals.reflection.ReflectionCaster;
import com.ixleza.pdfdoc.digitalsignatures.PdfDocumentSigner;
import com.ixleza.pdfdoc.generating.PdfGeneratedDocument;
import com.ixleza.pdfdoc.repair.RepairOptions;
import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.BaseProblem;
import com.ixleza.validation.ProblemEvent;
import com.ixleza.validation.ProblemList;
import com.ixleza.validation.RepairContext;

/**
 * The context in which a repair is done: the document object being repaired
 * and, through it, the page count and the repair options.
 */
@AtalaInternal
abstract public class PdfRepairContext extends RepairContext {

	private Object doc;
	PdfDocumentDelegate delegate;

	/**
	 * Creates a context for a document object.
	 * 
	 * @param doc
	 *            The doc object, which must be a PdfDocument, a
	 *            PdfGeneratedDocument or a PdfDocumentSigner
	 */
	public PdfRepairContext(Object doc) {
		if (doc == null)
			throw new IllegalArgumentException(strings[1]);
		this.doc = doc;

		PdfDocument pd = (PdfDocument) ReflectionCaster.as(doc, PdfDocument.class);
		if (pd != null) {
			this.delegate = new PdfDocumentAdapter(pd);
			return;
		}
		PdfGeneratedDocument gpd = (PdfGeneratedDocument) ReflectionCaster.as(doc, PdfGeneratedDocument.class);
		if (gpd != null) {
			this.delegate = new PdfGeneratedDocumentAdapter(gpd);
			return;
		}
		PdfDocumentSigner signer = (PdfDocumentSigner) ReflectionCaster.as(doc, PdfDocumentSigner.class);
		if (signer != null) {
			this.delegate = new PdfDocumentSignerAdapter(signer);
			return;
		}
		throw new IllegalArgumentException(strings[0] + doc.getClass().getName());
	}

	/**
	 * Get the page count of the document.
	 */
	public final int getPageCount() {
		return delegate.getPageCount();
	}

	/**
	 * Gets the document object associated with this context.
	 */
	public final Object getDoc() {
		return doc;
	}

	/**
	 * Gets the repair options associated with this context.
	 */
	public final RepairOptions getRepairOptions() {
		return delegate.getRepairOptions();
	}

	/**
	 * Report a problem: If this context has no repair options, then we do
	 * nothing. If the repair options give permission to repair, then fire a
	 * problem encountered event and add the problem to the list.
	 * 
	 * @param doc					The document object for this context
	 * @param prob                  The problem in question
	 * @param problemsEncountered   The problems encountered for this object
	 *                              and context
	 * @return True if the problem was repaired, false if not
	 */
	public final boolean reportProblem(Object doc, BaseProblem prob, ProblemList problemsEncountered) {
		if (doc == null)
			throw new IllegalArgumentException(strings[3]);
		if (prob == null)
			throw new IllegalArgumentException(strings[2]);
		ProblemEvent eventArgs = new ProblemEvent(this, prob);
		if (getRepairOptions() == null) {
			return false;
		}
		/* see if the repair options dictate doing a repair */
		if (!repairThisProblem(doc, prob, getRepairOptions())) {
			return false;
		}
		// notify listeners and record the problem
		getRepairOptions().fireProblemEncountered(eventArgs);
		problemsEncountered.add(prob);
		return true;
	}

	/**
	 * Repair this problem: this is the method overridden by each type.
	 * @param doc					The document object for this context
	 * @param prob                  The problem in question
	 * @param options               The repair options of this context
	 * @return true if the problem was repaired
	 */
	protected abstract boolean repairThisProblem(Object doc, BaseProblem prob, RepairOptions options);
	private static final String[] strings;
	// Builds the string table by XOR-decoding each entry.
	static {String[] s = new String[4];
	String[] q=s;
	int qi=0;
	String t="";
	int r=-1;
	l1:while(true){int p=r;
	char[] chars=t.toCharArray();
	int length=chars.length;
	int index=0;
	int o=length;
	char[] array=chars;
	boolean flag;
	if(length==1){flag=false;}else{flag=true;}
	while(true){if(!flag){char[] c=array;
	int k=index;
	while(true){char ch=c[k];
	char n;
	switch(index%5){
	case 0:n='i';break;
	case 1:n='7';break;
	case 2:n='W';break;
	case 3:n=2;break;
	default:n='a';break;}
	c[k]=(char)(ch^n);index++;
	if(o!=0){break;}
	c=array;k=o;}
	flag=true;continue;}
	if(o<=index){String s2=new String(array).intern();
	switch(p){
	case 0:q[qi]=s2;q=s;qi=2;t="";r=1;continue l1;
	case 1:q[qi]=s2;q=s;qi=3;t="";r=2;continue l1;
	case 2:q[qi]=s2;strings=s;break l1;
	default:q[qi]=s2;q=s;qi=1;t="";r=0;continue l1;}}
	flag=false;}}
	}
}
