/*
 * Models a destination in one of two forms: a name held in destName, or an explicit array of a
 * page, a fit mode and up to four numbers. read fills the fields from a converted file object, and
 * toStream writes them back. flattenNamedDestination turns the named form into an explicit one by
 * searching the catalog. read and toStream both rely on parameters, so a holder field counts only
 * when the current fit mode lists it.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.internals.NullableValue;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;

/**
 * A destination: a page with the way it is shown (an explicit destination
 * array), or the name of a destination of the document.
 */
@AtalaInternal
public class Destination implements PdfWritable {
	/** How the page is shown, by the PDF names of the destination array. */
	public enum FitMode {
		POINT_ZOOM("XYZ"), FIT_PAGE("Fit"), FIT_WIDTH("FitH"), FIT_HEIGHT("FitV"), FIT_RECTANGLE("FitR"),
		FIT_BOUNDS("FitB"), FIT_BOUNDS_WIDTH("FitBH"), FIT_BOUNDS_HEIGHT("FitBV");

		private final String name;

		private FitMode(String name) {
			this.name = name;
		}

		public String nameString() {
			return name;
		}
	}

	private PdfPage page;
	private FitMode fitMode = FitMode.FIT_PAGE;
	/**
	 * Each number has its own NullableValue holder; parameters returns the holders themselves, so
	 * read sets them in place, and null stands for an absent or non-numeric array item.
	 */
	private NullableValue<Double> left = new NullableValue<Double>(null);
	private NullableValue<Double> top = new NullableValue<Double>(null);
	private NullableValue<Double> right = new NullableValue<Double>(null);
	private NullableValue<Double> bottom = new NullableValue<Double>(null);
	private NullableValue<Double> zoom = new NullableValue<Double>(null);
	private String destName;

	public Destination() {
	}

	/**
	 * Reads a destination: an array, a name or string naming a destination,
	 * or a dictionary holding the array in /D.
	 */
	public Destination(PdfObject obj, PdfDocument doc, PdfReference ref) {
		// Throws PdfException when read rejects the value; the message is the object's type, or
		// empty when obj is null.
		if (!read(PdfObjectWriter.fromFilePdfObject(doc, obj, null, true, ref)))
			throw new PdfException(obj == null ? "" : obj.getType().toString());
	}

	private boolean read(Object value) {
		if (value instanceof PdfDictionary2)
			value = ((PdfDictionary2) value).getExtraEntries().get("D");
		if (value instanceof String || value instanceof PdfName2 || value instanceof PdfHexString) {
			destName = (String) PdfObjectWriter.convert(value, String.class);
			return true;
		}
		// An explicit destination needs at least two items with a name second; anything else, a
		// bare number for example, fails.
		if (!(value instanceof Object[]) || ((Object[]) value).length < 2
				|| !(((Object[]) value)[1] instanceof PdfName2))
			return false;
		Object[] items = (Object[]) value;
		// A first item that is not a page leaves page as it was, which is null on a new object.
		if (items[0] instanceof PdfPage)
			page = (PdfPage) items[0];
		fitMode = (FitMode) PdfObjectWriter.convert(items[1], FitMode.class);
		if (fitMode == null)
			return false;
		NullableValue<Double>[] params = parameters();
		// Item i+2 goes to the i-th holder, and missing or non-numeric items give null: [page
		// /FitR 10 20 300 400] sets left 10, bottom 20, right 300, top 400, while [page /XYZ 100
		// 700] leaves zoom null.
		for (int i = 0; i < params.length; i++)
			params[i].set(i + 2 < items.length && items[i + 2] instanceof PdfNumber2
					? ((PdfNumber2) items[i + 2]).getValue() : null);
		return true;
	}

	/**
	 * @return the values the fit mode takes, in the order of the array
	 */
	@SuppressWarnings("unchecked")
	private NullableValue<Double>[] parameters() {
		// FIT_PAGE and FIT_BOUNDS take no numbers and fall through to the empty default.
		switch (fitMode) {
		case POINT_ZOOM:
			return new NullableValue[] { left, top, zoom };
		case FIT_WIDTH:
		case FIT_BOUNDS_WIDTH:
			return new NullableValue[] { top };
		case FIT_HEIGHT:
		case FIT_BOUNDS_HEIGHT:
			return new NullableValue[] { left };
		case FIT_RECTANGLE:
			return new NullableValue[] { left, bottom, right, top };
		default:
			return new NullableValue[0];
		}
	}

	@Override
	public void toStream(PdfReference reference, PdfDocumentWriter writer) {
		try {
			if (destName != null) {
				PdfObjectWriter.stringWriter(destName, reference, writer, null);
				return;
			}
			// Explicit form: the page, a space, the mode name, then a space before each listed
			// value, so FitH with top 700 ends in /FitH 700]. fitMode must not be null here.
			IndentedWriter out = writer.getWriter();
			out.print("[");
			PdfObjectWriter.writeObject(page, reference, writer, new PdfProperty2(1.0, 1, 0, null, null));
			out.print(" ");
			PdfObjectWriter.writeName(fitMode.nameString(), reference, writer);
			for (NullableValue<Double> param : parameters()) {
				out.print(" ");
				PdfObjectWriter.writeObject(param.get(), reference, writer, new PdfProperty2());
			}
			out.print("]");
		} catch (IOException e) {
			throw new PdfException(e.getMessage(), e);
		}
	}

	/**
	 * @return the destination the name stands for in the catalog's /Dests or
	 *         its name tree /Names /Dests, or null when it has none
	 */
	public Destination flattenNamedDestination(PdfCatalog catalog) {
		Object found = null;
		// The catalog's /Dests dictionary is searched first; the name tree is tried only when that
		// gives nothing.
		if (catalog.getExtraEntries().get("Dests") instanceof PdfDictionary2)
			found = ((PdfDictionary2) catalog.getExtraEntries().get("Dests")).getExtraEntries().get(destName);
		if (found == null && catalog.getNames() != null)
			found = lookUp(catalog.getNames().getExtraEntries().get("Dests"), destName);
		Destination result = new Destination();
		// The found value goes through read, so it may be an array or a dictionary with /D; a
		// value that is itself a name gives null, so a name resolves only one step.
		return found != null && result.read(found) && result.destName == null ? result : null;
	}

	private static Object lookUp(Object node, String name) {
		if (!(node instanceof PdfDictionary2))
			return null;
		// Depth first: a node's own /Names pairs are checked before its kids, and the first match
		// wins. The i + 1 < length test skips a trailing key that has no value.
		Object names = ((PdfDictionary2) node).getExtraEntries().get("Names");
		if (names instanceof Object[])
			for (int i = 0; i + 1 < ((Object[]) names).length; i += 2)
				if (name.equals(PdfObjectWriter.convert(((Object[]) names)[i], String.class)))
					return ((Object[]) names)[i + 1];
		Object kids = ((PdfDictionary2) node).getExtraEntries().get("Kids");
		if (kids instanceof Object[])
			for (Object kid : (Object[]) kids) {
				Object found = lookUp(kid, name);
				if (found != null)
					return found;
			}
		return null;
	}

	public final PdfPage getPage() {
		return page;
	}

	public final void setPage(PdfPage value) {
		page = value;
	}

	public final FitMode getFitMode() {
		return fitMode;
	}

	public final void setFitMode(FitMode value) {
		fitMode = value;
	}

	public final NullableValue<Double> getLeft() {
		return left;
	}

	public final void setLeft(NullableValue<Double> value) {
		left = value;
	}

	public final NullableValue<Double> getTop() {
		return top;
	}

	public final void setTop(NullableValue<Double> value) {
		top = value;
	}

	public final NullableValue<Double> getRight() {
		return right;
	}

	public final void setRight(NullableValue<Double> value) {
		right = value;
	}

	public final NullableValue<Double> getBottom() {
		return bottom;
	}

	public final void setBottom(NullableValue<Double> value) {
		bottom = value;
	}

	public final NullableValue<Double> getZoom() {
		return zoom;
	}

	public final void setZoom(NullableValue<Double> value) {
		zoom = value;
	}

	/**
	 * @return the name of a named destination, or null for an explicit one
	 */
	public final String getDestName() {
		return destName;
	}
}
