/*
 * Describes a form XObject. Its dictionary entries come from its getters, and its content comes
 * from an ImageInputStream written out by writeStream. The constructor gives a new object an empty
 * procedure set in its resources and FlateDecode in its filter list. The encoder factory in
 * writeStream returns a FlateWriteStream whatever filter it is asked for.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.awt.geom.Rectangle2D;
import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * A form XObject: content drawn in its own space (its bounding box, through
 * its matrix), with its own resources; written Flate-encoded.
 */
@AtalaInternal
public class FormXObject extends MacResourceFork {
	private Rectangle2D bBox = new Rectangle2D.Double();
	/**
	 * Identity matrix, so form space maps straight to content space until this is set.
	 */
	private double[] matrix = { 1, 0, 0, 1, 0, 0 };
	private DefaultResources resources = new DefaultResources();
	private MLPdfGroupAttributes group;
	private ImageInputStream contents;

	public FormXObject() {
		resources.setProcSet(new ContentUsage());
		getFilter().add(FilterNames.FLATE_DECODE);
	}

	@PdfProperty
	public final PdfObjectType2 getType() {
		return PdfObjectType2.X_OBJECT;
	}

	@PdfProperty
	public final PdfName2 getSubtype() {
		return PdfName2.fromString("Form");
	}

	@PdfProperty
	public final double[] getBBox() {
		// The corners as [minX minY maxX maxY]: a rectangle at 10, 20 with width 100 and height 50
		// gives [10 20 110 70].
		return new double[] { bBox.getMinX(), bBox.getMinY(), bBox.getMaxX(), bBox.getMaxY() };
	}

	public final void setBBox(Rectangle2D value) {
		bBox = value;
	}

	@PdfProperty
	public final double[] getMatrix() {
		return matrix;
	}

	public final void setMatrix(double[] value) {
		matrix = value;
	}

	@PdfProperty
	public final DefaultResources getResources() {
		return resources;
	}

	public final void setResources(DefaultResources value) {
		resources = value;
	}

	@PdfProperty(flags = 4, version = 1.4)
	public final MLPdfGroupAttributes getGroup() {
		return group;
	}

	public final void setGroup(MLPdfGroupAttributes value) {
		group = value;
	}

	/**
	 * @return the content stream, not yet encoded; null until it is made
	 */
	public final ImageInputStream getContents() {
		return contents;
	}

	public final void setContents(ImageInputStream value) {
		contents = value;
	}

	@Override
	protected void writeStream(PdfReference reference, PdfDocumentWriter writer) throws IOException {
		// Rewinds first, so each write starts at the beginning of the stream. contents must be set
		// by now, or this throws NullPointerException.
		contents.seek(0);
		writeStreamContents(contents, reference, writer, getFilter(), getDecodeParms(),
				(filter, parms) -> new FlateWriteStream(), false);
	}
}
