/*
 * Holds the entries of a PDF annotation dictionary as typed fields that the PdfDictionary2
 * machinery reads and writes by property name. While reading, initializeProperty resolves an
 * indirect P reference into a PdfPage through the xref table and proxy cache, and keeps a numeric
 * C array in cArray. Other names go to the superclass. solidifyInitialValues then sets a
 * transparent color when no C entry was seen. While writing, writeCustomProperty emits P as a
 * reference, F as the integer form of the flag set, and C from either cArray or color, as
 * useCArray selects.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.PropertyDescriptor;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.internals.EnumSetUtil;
import com.ixleza.pdfdoc.internals.PdfList;
import com.ixleza.products.AtalaInternal;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.EnumSet;
import java.util.HashMap;

import org.joda.time.DateTime;

/**
 * An {@code Annotation} is an object associated with a specific place on a {@link com.ixleza.pdfdoc.midlevel.PdfPage}.
 * 
 * @note
 * This object follows a data-bound model closely and subclasses can add additional type-safe
 * properties.  Note that in some cases if a property may be one of several types, like an object
 * reference or the object itself, the "Proxy" will be used to represent the object reference.
 *  
 * @see LinkAnnotation
 */
@AtalaInternal
public class Annotation extends PdfDictionary2 {

	/**
	 * Filled once by the static block below; entries 1, 2 and 4 are used, as exception messages
	 * and as the text printed after an object's ID and generation.
	 */
	private static final String[] messages;
	
	static {
	    // XOR-decodes the message strings
	    String[] encoded = { "", "", "", "", "" };
	    String[] decoded = new String[encoded.length];
	    for (int index = 0; index < encoded.length; index++) {
	        char[] chars = encoded[index].toCharArray();
	        int i = 0;
	        while (i < chars.length) {
	            int key;
	            // Each character is XORed with a key chosen by its position modulo five, so the
	            // key sequence repeats every five characters.
	            switch (i % 5) {
	              case 0:
	                key = 113;
	                break;
	              case 1:
	                key = 24;
	                break;
	              case 2:
	                key = 58;
	                break;
	              case 3:
	                key = 48;
	                break;
	              default:
	                key = 93;
	                break;
	            }
	            chars[i] = (char) (chars[i] ^ key);
	            i++;
	        }
	        decoded[index] = new String(chars).intern();
	    }
	    messages = decoded;
	}

	
	/**
	 * Package-private, so classes in this package can reach the action directly as well as through
	 * getA and setA.
	 */
	Action action;
	
	// Abstract
	private AnnotationSubtype subtype = AnnotationSubtype.NONE;
	/**
	 * Starts as an empty rectangle at the origin rather than null.
	 */
	private Rectangle2D.Float rect = new Rectangle2D.Float(0.0f, 0.0f, 0.0f, 0.0f);
	
	// General
	private String contents = null;
	/**
	 * The page from the P entry; it stays null when the entry is absent or is not an indirect
	 * reference, and then writeCustomProperty writes no P.
	 */
	private PdfPage proxy = null;
	private String nm = null;
	private DateTime modified = null;
	/**
	 * Backing set for F; setF replaces it with a copy, while the flag helpers below change it in
	 * place.
	 */
	private EnumSet<AnnotationFlag> flags = EnumSet.<AnnotationFlag>noneOf(AnnotationFlag.class);
	private MLBorderStyle borderStyle = null;
	
	// Appearance
	private AppearanceDictionary appearance = null;
	private String appearanceState = null;
	/**
	 * Always the same list object: setBorder copies entries into it rather than replacing it.
	 */
	private PdfList border = new PdfList();
	/**
	 * new Color(0) is opaque black; C is written as a color only when its alpha is non-zero, so a
	 * transparent color means no C entry.
	 */
	private Color color = new Color(0); // must support transparency
	/**
	 * The numbers of a C array, as read from the file or given to setCArray; written only when
	 * useCArray is true and the array is non-empty.
	 */
	private double[] cArray;
	
	/**
	 * Set once a C entry has been read from the file.
	 */
	private boolean initializedC;
	/**
	 * Chooses the form in which C is written: cArray when true, color when false.
	 */
	private boolean useCArray;

	
	private AdditionalActions additionalActions = null;
	// structure
	private int structParent = 0;
	private PdfDictionary2 optionalContent = null;
	
	// 
	// Helpers
	//

	@Override
	protected void initializeProperty(PdfDocument doc, 
									  String propName,
									  PropertyDescriptor pd,
									  PdfProperty2 pdfProperty, 
									  PdfObject val, 
									  boolean isProbableObjectStream, 
									  PdfDictionary dict, 
									  PdfReference parent) {
		// The P value is kept as a PdfPage proxy rather than as the raw PDF object.
		if (propName.equals("P")) {
			proxy = null; // set to default
			// Only an indirect reference can be resolved; any other value leaves proxy null.
			if (val.getType() == PdfObjectType.OBJECT_DEF) {
				PdfIndirectRef ref = (PdfIndirectRef)val;
				PdfReference r = doc.getXrefTable().get(ref.getId(), ref.getGeneration());
				proxy = doc.getProxyCache().getProxy(r);
			}
		}
		else if (propName.equals("C")) {
			// Set before conversion, so a C entry that fails to convert still counts as read and
			// keeps solidifyInitialValues from resetting color.
			initializedC = true;
			Object converted = PdfObjectWriter.fromFilePdfObject(doc, val, null, true, parent);
			if (converted != null && converted instanceof Object[]) {
				double[] d = PdfObjectWriter.doubleArrayFromArrayOfPdfNumber((Object[])converted);
				if (d != null) {
					cArray = d;
					useCArray = true;
					// Returning here skips the superclass, so color keeps its default and the
					// numbers live only in cArray.
					return;
				}
			}
			// A C value that is not an array of numbers is handled by the superclass like any
			// other property.
			super.initializeProperty(doc, propName, pd, pdfProperty, val, isProbableObjectStream, dict, parent);
		}
		else {
			super.initializeProperty(doc, propName, pd, pdfProperty, val, isProbableObjectStream, dict, parent);
		}
	}
	
	@Override
	protected void solidifyInitialValues() {
		super.solidifyInitialValues();
		// With no C entry the color becomes transparent black, which writeCustomProperty then
		// omits because its alpha is 0.
		if (!initializedC) {
			// no C entry was read: default to a fully transparent color
			color = new Color(0, true);
		}
	}

	@PdfProperty(flags = 8)
	public final PdfType getType() {
		return PdfType.ANNOT;
	}
	

    /**
     * Returns the subtype for the Annotation.
     */
	@PdfProperty(flags = 8)
	public final AnnotationSubtype getSubtype() {
		return subtype;
	}	
	

	/*
	 * Sets the subtype; NONE is rejected.
	 */
	protected void setAnnotSubType(AnnotationSubtype subtype) {
		// NONE is the field's initial value and stands for no subtype, so it cannot be set
		// explicitly; LinkAnnotation, for example, passes LINK from its constructor.
		if (subtype == AnnotationSubtype.NONE) {
			throw new IllegalArgumentException(
					messages[4]);
		}
		this.subtype = subtype;
	}
	
    @Override
	protected boolean writeCustomProperty(String propName, 
										  Object value, 
										  PdfProperty2 prop, 
										  HashMap<String, PdfObjectValue> propFlags, 
										  PdfReference parent, 
										  PdfDocumentWriter dw)
						throws IOException {
		// Returning false means nothing was written for this name; true means the key and its
		// value were written here.
		if (propName.equals("P")) {
			if (proxy == null)
				return false;
			PdfObjectWriter.writeName(propName, parent, dw);

			// if we have already assigned this object an ID, then get it and write it here
			// an xref entry indicates it has been, so check for it
			if (proxy.getXrefEntry() != null && proxy.getXrefEntry().getID() > 0) {
				dw.getWriter().print(proxy.getXrefEntry().getID() + " " + proxy.getXrefEntry().getGeneration() + messages[2]);
				return true;
			}

			// Otherwise the proxy must wrap a page object, which the writer first assigns a
			// reference and then writes as a referenced object.
			if (proxy.getPage() == null)
				throw new PdfException(messages[1]);
			dw.getReference(proxy.getPage());
			PdfObjectWriter.writeReferencedObject(proxy.getPage(), parent, dw);
			return true;
		}
		else if (propName.equals("F")) {
			// The flag set becomes one integer; writeNumberOptional gets flags != 0 as its
			// condition, so a zero value is left out.
			int flags = EnumSetUtil.intValue(this.flags);
			return PdfObjectWriter.writeNumberOptional(propName, flags, parent, dw, flags != 0);
		}
		else if (propName.equals("C")) {
			// A non-empty cArray is written as an array of numbers, and a null or empty one writes
			// nothing; when useCArray is false, color is written only if its alpha is non-zero.
			if (getUseCArray()) {
				if (cArray!=null && cArray.length!=0) {
					PdfObjectWriter.writeName(propName, parent, dw);
					PdfObjectWriter.writeArray(cArray, parent, dw, prop);
					return true;
				}
				return false;
			}
			else {
				// write as a color
				return PdfObjectWriter.writeColorOptional(propName, color, parent, dw, color.getAlpha() != 0, prop);
			}
		}
			
		return super.writeCustomProperty(propName, value, prop, propFlags, parent, dw);
	}

	
	// 
	// Accessors
	//
	
	@PdfProperty
	public final Rectangle2D.Float getRect() {
		return rect;
	}
	/**
	 * Stores the given rectangle itself, so later changes to that object show up in this
	 * annotation.
	 */
	public final void setRect(Rectangle2D.Float value) {
		rect = value;
	}
	
	// 
	// General
	//
	
	@PdfProperty(flags = 4)
	public String getContents() {
		return contents;
	}
	public void setContents(String contents) {
		this.contents = contents;
	}
	
	@PdfProperty(flags = 7, version = 1.3)
	public final PdfPage getP() {
		return proxy;
	}
	public final void setP(PdfPage value) {
		proxy = value;
	}
	
	@PdfProperty(flags = 4, version = 1.4)
	public final String getNM() {
		return nm;
	}
	public final void setNM(String value) {
		nm = value;
	}
	
	@PdfProperty(flags = 4, version = 1.1)
	public DateTime getM() {
		return modified;
	}
	public void setM(DateTime modified) {
		this.modified = modified;
	}
	
	@PdfProperty(flags = 30, version = 1.1, elementClass = AnnotationFlag.class)
	public final EnumSet<AnnotationFlag> getF() {
		return flags;
	}
	public final void setF(EnumSet<AnnotationFlag> value) {
		// Stores a copy, so later changes to the argument do not reach this annotation; a null
		// argument makes EnumSet.copyOf throw NullPointerException.
		flags = EnumSet.copyOf(value);
	}
	
	@PdfProperty(flags = 4, version = 1.2)
	public MLBorderStyle getBS() {
		return borderStyle;
	}
	public void setBS(MLBorderStyle borderStyle) {
		this.borderStyle = borderStyle;
	}

	
	// 
	// Appearance
	//

	@PdfProperty(flags = 4, version = 1.2)
	public final AppearanceDictionary getAP() {
		return appearance;
	}
	public final void setAP(AppearanceDictionary value) {
		appearance = value;
	}
	
	@PdfProperty(flags = 12, version = 1.2)
	public final String getAS() {
		return appearanceState;
	}
	public final void setAS(String value) {
		appearanceState = value;
	}
	
	@PdfProperty(flags = 4)
	public final PdfList getBorder() {
		return border;
	}
	/**
	 * Empties the existing list first; a null value leaves it empty.
	 */
	public final void setBorder(PdfList value) {
		border.clear();
		if (value == null) {
			return;
		}
		border.addAll(value);
	}
	
	@PdfProperty(flags = 6, version = 1.1)
	public Color getC() {
		return color;
	}
	/**
	 * Does not touch useCArray; while that flag is true, this color is not written.
	 */
	public void setC(Color value) {
		color = value;
	}
	
	public final double[] getCArray() {
		return cArray;
	}
	public final void setCArray(double[] value) {
		cArray = value;
	}
	public final boolean getUseCArray() {
		return useCArray;
	}
	public final void setUseCArray(boolean value) {
		useCArray = value;
	}
	
	/**
	 * True once a C entry has been seen while reading, whether or not it converted to numbers.
	 */
	public boolean getInitializedC() {
		return initializedC;
	}

	// 
	// Actions
	//

	@PdfProperty(flags = 4, version = 1.1)
	public final Action getA() {
		return action;
	}
	public final void setA(Action value) {
		action = value;
	}
	
	@PdfProperty(flags = 4, version = 1.2)
	public final AdditionalActions getAA() {
		return additionalActions;
	}
	public final void setAA(AdditionalActions value) {
		additionalActions = value;
	}
	
	// 
	// Structure
	//
	
	@PdfProperty(flags = 4, version = 1.3)
	public final int getStructParent() {
		return structParent;
	}
	public final void setStructParent(int value) {
		structParent = value;
	}
	/**
	 * Matches the field's initial value of 0.
	 */
	public static int defaultStructParent() {
		return 0;
	}
	
	// 
	// Optional content
	//
	
	@PdfProperty(flags = 4, version = 1.5)
	public final PdfDictionary2 getOC() {
		return optionalContent;
	}
	public final void setOC(PdfDictionary2 optionalContent) {
		this.optionalContent = optionalContent;
	}
	

	
	
	
	//
	// Helper getters/setters
	//
	
	private boolean hasFlag(AnnotationFlag f) {
		return flags.contains(f);
	}
	/**
	 * Changes the flag set in place, so a set obtained earlier from getF shows the change.
	 */
	private void setFlag(AnnotationFlag f, boolean value) {
		if (value) {
			flags.add(f);
		}
		else {
			flags.remove(f);
		}
	}
	
	/**
	 * Each boolean getter and setter pair below reads or toggles one AnnotationFlag in the F set,
	 * which writeCustomProperty turns into the F integer.
	 */
	public final boolean getInvisible() {
		return hasFlag(AnnotationFlag.INVISIBLE);
	}
	public final void setInvisible(boolean value) {
		setFlag(AnnotationFlag.INVISIBLE, value);
	}


	public final boolean getHidden() {
		return hasFlag(AnnotationFlag.HIDDEN);
	}
	public final void setHidden(boolean value) {
		setFlag(AnnotationFlag.HIDDEN, value);
	}


	public final boolean getPrint() {
		return hasFlag(AnnotationFlag.PRINT);
	}
	public final void setPrint(boolean value) {
		setFlag(AnnotationFlag.PRINT, value);
	}

	
	public final boolean getNoZoom() {
		return hasFlag(AnnotationFlag.NO_ZOOM);
	}
	public final void setNoZoom(boolean value) {
		setFlag(AnnotationFlag.NO_ZOOM, value);
	}
	
	
	public final boolean getNoRotate() {
		return hasFlag(AnnotationFlag.NO_ROTATE);
	}
	public final void setNoRotate(boolean value) {
		setFlag(AnnotationFlag.NO_ROTATE, value);
	}
	
	
	public final boolean getNoView() {
		return hasFlag(AnnotationFlag.NO_VIEW);
	}
	public final void setNoView(boolean value) {
		setFlag(AnnotationFlag.NO_VIEW, value);
	}
	
	
	public final boolean getReadOnly() {
		return hasFlag(AnnotationFlag.READ_ONLY);
	}
	public final void setReadOnly(boolean value) {
		setFlag(AnnotationFlag.READ_ONLY, value);
	}
	
	
	public final boolean getLocked() {
		return hasFlag(AnnotationFlag.LOCKED);
	}
	public final void setLocked(boolean value) {
		setFlag(AnnotationFlag.LOCKED, value);
	}

	
	public final boolean getToggleNoView() {
		return hasFlag(AnnotationFlag.TOGGLE_NO_VIEW);
	}
	public final void setToggleNoView(boolean value) {
		setFlag(AnnotationFlag.TOGGLE_NO_VIEW, value);
	}
	
	
}
