package com.ixleza.pdfdoc;

import com.ixleza.ocr.fonts.FontStyle;
import com.ixleza.pdfdoc.actions.PdfAction;
import com.ixleza.pdfdoc.actions.PdfActionList;
import com.ixleza.pdfdoc.midlevel.OutlineBase;
import com.ixleza.pdfdoc.midlevel.OutlineItem;
import com.ixleza.pdfdoc.midlevel.PdfCatalog;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.ProblemList;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.Validatable;

import java.awt.Color;
import java.util.EnumSet;

/**
 * This is the top-level API bookmark item. The outline list has a hierarchical
 * structure
 */
public class PdfBookmark implements Validatable {

	/**
	 * Create an outline item with no text and no click action
	 */
	public PdfBookmark() {
		this("", null); //$NON-NLS-1$
	}

	/**
	 * Create an outline item
	 * 
	 * @param text
	 *            The text for this outline item
	 * @param action
	 *            The action, of this item, if any
	 */
	public PdfBookmark(String text, PdfAction action) {
		this(text, Color.BLACK, EnumSet.noneOf(FontStyle.class), action, false);
	}

	/**
	 * Create an outline item
	 * 
	 * @param text
	 *            The text for this outline item
	 * @param c
	 *            The color of this outline item
	 * @param f
	 *            The font style(s) for this outline item
	 * @param action
	 *            The outline action
	 * @param bIsOpen
	 *            Whether this outline item's children are currently shown
	 */
	public PdfBookmark(String text, Color c, EnumSet<FontStyle> f, PdfAction action, boolean bIsOpen) {
		setClickAction(new PdfActionList());
		if (action != null) {
			getClickAction().add(action);
		}
		this.setText(text);
		this.setStyle(f);
		this.setColor(c);
		this.setIsOpen(bIsOpen);
		this.setChildren(new PdfBookmarkList());
	}

	/**
	 * The text for this item
	 */
	public final String getText() {
		return text;
	}

	/**
	 * The text for this item
	 */
	public final void setText(String value) {
		text = value;
	}

	private String text;

	/**
	 * The style of the text for this item
	 */
	public final EnumSet<FontStyle> getStyle() {
		return style;
	}

	/**
	 * The style of the text for this item
	 */
	public final void setStyle(EnumSet<FontStyle> value) {
		style = EnumSet.noneOf(FontStyle.class);
		style.addAll(value);
	}

	private EnumSet<FontStyle> style;

	/**
	 * The color of the text for this item
	 */
	public final Color getColor() {
		return color;
	}

	/**
	 * The color of the text for this item
	 */
	public final void setColor(Color value) {
		color = value;
	}

	private Color color;

	/**
	 * Indicates if the branch rooted here is expanded, i.e. the ones below this
	 * level are visible
	 */
	public final boolean getIsOpen() {
		return isOpen;
	}

	/**
	 * Indicates if the branch rooted here is expanded, i.e. the ones below this
	 * level are visible
	 */
	public final void setIsOpen(boolean value) {
		isOpen = value;
	}

	private boolean isOpen;

	/**
	 * The action performed when this item is clicked
	 */
	public final PdfActionList getClickAction() {
		return clickAction;
	}

	/**
	 * The action performed when this item is clicked
	 */
	private final void setClickAction(PdfActionList value) {
		clickAction = value;
	}

	private PdfActionList clickAction;

	/**
	 * The child items of this item, if any they are shown below this one, if
	 * IsOpen is true
	 */
	public final PdfBookmarkList getChildren() {
		return children;
	}

	/**
	 * The child items of this item, if any they are shown below this one, if
	 * IsOpen is true
	 */
	private final void setChildren(PdfBookmarkList value) {
		children = value;
	}

	private PdfBookmarkList children;

	/**
	 * Convert the PDF outline flag value to our representation
	 * 
	 * @param f
	 *            The PDF value
	 */
	@AtalaInternal
	public static EnumSet<FontStyle> fromOutlineFlags(int f) {
		EnumSet<FontStyle> retVal = EnumSet.noneOf(FontStyle.class);
		if ((f & 0x01) != 0) {
			retVal.add(FontStyle.ITALIC);
		}
		if ((f & 0x02) != 0) {
			retVal.add(FontStyle.BOLD);
		}
		return retVal;
	}

	/**
	 * Convert our representation of the font style flags to the PDF value
	 * 
	 * @param f
	 *            Our representation
	 * @return The PDF value
	 */
	@AtalaInternal
	public static int toOutlineFlags(EnumSet<FontStyle> f) {
		int retVal = 0;
		if (f.contains(FontStyle.BOLD)) {
			retVal |= 0x02;
		}
		if (f.contains(FontStyle.ITALIC)) {
			retVal |= 0x01;
		}
		return retVal;
	}

	/**
	 * Convert an item of the mid-level bookmark list, with its children, to a
	 * high level outline item.
	 * 
	 * @param doc
	 *            The containing PDF document
	 * @param first
	 *            The mid-level PDF outline item
	 */
	@AtalaInternal
	public static PdfBookmark fromMLPdfOutlineItem(com.ixleza.pdfdoc.midlevel.PdfDocument doc, OutlineItem first) {
		if (first == null) {
			return null;
		}
		PdfBookmark outlineItem = new PdfBookmark();
		if (first.getTitle() != null) {
			outlineItem.setText(first.getTitle());
		}
		outlineItem.setStyle(fromOutlineFlags(first.getF()));
		outlineItem.setColor(first.getC());

		// The open state is encoded in the sign of the count.
		outlineItem.setIsOpen(first.getCount() > 0);
		PdfActionList pas = PdfActionList.fromMLPdfOutlineItem(doc, first);
		if (pas != null) {
			outlineItem.getClickAction().addAll(pas);
		}
		for (OutlineItem currentItem = first.getFirst(); currentItem != null; currentItem = currentItem.getNext()) {
			PdfBookmark subItem = fromMLPdfOutlineItem(doc, currentItem);
			if (subItem != null) {
				outlineItem.getChildren().add(subItem);
			}
			if (currentItem == first.getLast()) {
				break;
			}
		}
		return outlineItem;
	}

	/**
	 * Convert this item from a high-level to low-level outline item. Children
	 * are converted too and linked to each other as a list below the returned
	 * item.
	 * 
	 * @param catalog
	 *            The catalog
	 * @param parent
	 *            The parent of the item(s) being converted
	 */
	@AtalaInternal
	public OutlineItem toMLPdfOutlineItem(PdfCatalog catalog, OutlineBase parent, PdfDocumentWriter writer) {
		OutlineItem mloi = new OutlineItem();
		OutlineItem firstChild = null;
		OutlineItem lastChild = null;
		OutlineItem prev = null;
		mloi.setTitle(this.getText());
		mloi.setParent(parent);
		mloi.setA(this.getClickAction().toMLPdfAction(catalog, writer));
		mloi.setC(this.getColor());
		mloi.setF(toOutlineFlags(this.getStyle()));
		for (int n = 0; n < this.getChildren().size(); n++) {
			PdfBookmark item = this.getChildren().get(n);
			if (item == null) {
				throw new PdfException(strings[1]);
			}
			OutlineItem newChild = item.toMLPdfOutlineItem(catalog, mloi, writer);
			if (mloi == null) {
				throw new PdfException(strings[0]);
			}
			if (n == 0) {
				firstChild = newChild;
			}
			if (n == this.getChildren().size() - 1) {
				lastChild = newChild;
			}
			if (prev != null) {
				newChild.setPrev(prev);
				prev.setNext(newChild);
			}
			prev = newChild;
		}
		mloi.setFirst(firstChild);
		mloi.setLast(lastChild);
		mloi.calculateCount();
		if (!this.getIsOpen()) {
			mloi.setCount(-mloi.getCount());
		}
		return mloi;
	}

	/**
	 * Make a repair context for this object
	 */
	public RepairContext makeRepairContext(Object context) {
		if (context instanceof PdfRepairContext) {
			return (PdfRepairContext) context;
		} else {
			return new ObjectRepairContext(context);
		}
	}

	/**
	 * Validate the click action of this bookmark.
	 */
	public void validate(ProblemList problemsEncountered, RepairContext graphicsContext) {
		RepairContext rc = this.getClickAction().makeRepairContext(graphicsContext);
		this.getClickAction().validate(problemsEncountered, rc);
	}
	private static final String[] strings;
	// Builds the string table by XOR-decoding each entry.
	static {String[] s = new String[2];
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
	case 0:n=22;break;
	case 1:n='E';break;
	case 2:n='v';break;
	case 3:n=21;break;
	default:n='O';break;}
	c[k]=(char)(ch^n);index++;
	if(o!=0){break;}
	c=array;k=o;}
	flag=true;continue;}
	if(o<=index){String s2=new String(array).intern();
	switch(p){
	case 0:q[qi]=s2;strings=s;break l1;
	default:q[qi]=s2;q=s;qi=1;t="";r=0;continue l1;}}
	flag=false;}}
	}
}
