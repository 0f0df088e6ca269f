/*
 * Keeps a polygon's vertices as a list of float points, so /Vertices is converted by hand. Reading
 * pairs up the file's flat coordinate array, writing flattens the points back, and every other key
 * falls through to the shape annotation base.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.PropertyDescriptor;
import com.ixleza.pdfdoc.internals.PdfList;
import com.ixleza.products.AtalaInternal;

import java.awt.geom.Point2D;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A polygon annotation (/Subtype /Polygon): its vertices, interior colour,
 * border effect and line endings.
 */
@AtalaInternal
public class PolygonAnnot extends ShapeAnnotation {
	private List<Point2D.Float> vertices = new ArrayList<Point2D.Float>();
	private PdfList lineEndings = new PdfList();

	public PolygonAnnot() {
		setAnnotSubType(AnnotationSubtype.POLYGON);
	}

	@PdfProperty(flags = 2)
	public final List<Point2D.Float> getVertices() {
		return vertices;
	}

	public final void setVertices(List<Point2D.Float> value) {
		vertices = value;
	}

	@PdfProperty(flags = 4, version = 1.5)
	public final PdfList getLE() {
		return lineEndings;
	}

	public final void setLE(PdfList value) {
		lineEndings = value;
	}

	/**
	 * Reads /Vertices, an array of x and y coordinates.
	 */
	@Override
	protected void initializeProperty(PdfDocument doc, String key, PropertyDescriptor pd, PdfProperty2 prop,
			PdfObject obj, boolean isInline, PdfDictionary dict, PdfReference ref) {
		if (key.equals("Vertices")) {
			double[] xy = doubleArrayFromArrayOfPdfNumber(fromFilePdfObject(doc, obj, isInline, ref));
			// A null array leaves the list as it is. Coordinates are taken in pairs and appended
			// to the existing list, so an odd last value is dropped: [10 20 30 40 50] gives
			// (10,20) and (30,40).
			if (xy != null)
				for (int i = 0; i + 1 < xy.length; i += 2)
					vertices.add(new Point2D.Float((float) xy[i], (float) xy[i + 1]));
			return;
		}
		super.initializeProperty(doc, key, pd, prop, obj, isInline, dict, ref);
	}

	/**
	 * Writes /Vertices as an array of x and y coordinates.
	 */
	@Override
	protected boolean writeCustomProperty(String key, Object value, PdfProperty2 prop,
			HashMap<String, PdfObjectValue> objects, PdfReference ref, PdfDocumentWriter writer) throws IOException {
		if (key.equals("Vertices")) {
			// Each point yields x then y, so three points give a six-element array. Returning true
			// tells the caller the key has been written.
			double[] xy = new double[vertices.size() * 2];
			for (int i = 0; i < vertices.size(); i++) {
				xy[2 * i] = vertices.get(i).getX();
				xy[2 * i + 1] = vertices.get(i).getY();
			}
			writeName(key, ref, writer);
			writeArray(xy, ref, writer, prop);
			return true;
		}
		return super.writeCustomProperty(key, value, prop, objects, ref, writer);
	}
}
