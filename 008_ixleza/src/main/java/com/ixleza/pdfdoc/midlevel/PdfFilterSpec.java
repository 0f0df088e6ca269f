/*
 * Holds an image XObject as a dictionary whose colour space is kept either as a family or as an
 * array, never both, since each setter clears the other. Reading routes the ColorSpace entry
 * through initializeProperty and every other entry to the base class; writing mirrors this in
 * writeCustomProperty. When an image source is set, writeStream copies its already encoded stream,
 * otherwise the base class writes the data read from the file.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.PropertyDescriptor;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfCompressedImageStreamProvider;
import com.ixleza.pdfdoc.internals.PdfList;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import javax.imageio.stream.ImageOutputStream;

/**
 * An image XObject: its size, bit depth, colour space (a family or a colour
 * space array), filters and masks; its data, already encoded, come from the
 * stream provider of an image resource or from the file it was read from.
 */
@AtalaInternal
public class PdfFilterSpec extends MacResourceFork {
	private int width;
	private int height;
	private int bitsPerComponent;
	/**
	 * NONE together with a null colorSpaceArray means no colour space; writeCustomProperty then
	 * omits the entry.
	 */
	private ColorSpaceType colorSpace = ColorSpaceType.NONE;
	private PdfList colorSpaceArray;
	private PdfFilterSpec sMask;
	private PdfFilterSpec mask;
	private PdfCompressedImageStreamProvider imageSource;
	/**
	 * Chooses whether writeStream opens and closes the provider's mask stream or its image stream.
	 */
	private boolean maskData;

	public PdfFilterSpec() {
	}

	@PdfProperty
	public final PdfObjectType2 getType() {
		return PdfObjectType2.X_OBJECT;
	}

	@PdfProperty
	public final PdfName2 getSubtype() {
		return PdfName2.fromString("Image");
	}

	@PdfProperty
	public final int getWidth() {
		return width;
	}

	public final void setWidth(int value) {
		width = value;
	}

	@PdfProperty
	public final int getHeight() {
		return height;
	}

	public final void setHeight(int value) {
		height = value;
	}

	@PdfProperty(flags = 8)
	public final int getBitsPerComponent() {
		return bitsPerComponent;
	}

	public final void setBitsPerComponent(int value) {
		bitsPerComponent = value;
	}

	public static int defaultBitsPerComponent() {
		return 0;
	}

	/**
	 * @return the colour space family, NONE when the colour space is an array
	 */
	@PdfProperty
	public final ColorSpaceType getColorSpace() {
		return colorSpace;
	}

	public final void setColorSpace(ColorSpaceType value) {
		colorSpace = value;
		colorSpaceArray = null;
	}

	public final PdfList getColorSpaceArray() {
		return colorSpaceArray;
	}

	public final void setColorSpaceArray(PdfList value) {
		colorSpaceArray = value;
		colorSpace = ColorSpaceType.NONE;
	}

	/**
	 * Flag bit 1 is set (5 = 1 | 4), so writeObject writes a mask that is not yet an indirect
	 * object of the output as a reference.
	 */
	@PdfProperty(flags = 5, version = 1.4)
	public final PdfFilterSpec getSMask() {
		return sMask;
	}

	public final void setSMask(PdfFilterSpec value) {
		sMask = value;
	}

	@PdfProperty(flags = 5, version = 1.3)
	public final PdfFilterSpec getMask() {
		return mask;
	}

	public final void setMask(PdfFilterSpec value) {
		mask = value;
	}

	/**
	 * Takes the data from the image (or mask) stream of an image resource.
	 */
	public final void setImageSource(PdfCompressedImageStreamProvider provider, boolean maskData) {
		this.imageSource = provider;
		this.maskData = maskData;
	}

	@Override
	protected void initializeProperty(PdfDocument doc, String key, PropertyDescriptor desc, PdfProperty2 prop,
			PdfObject obj, boolean isInline, PdfDictionary dict, PdfReference ref) {
		if (!key.equals("ColorSpace")) {
			super.initializeProperty(doc, key, desc, prop, obj, isInline, dict, ref);
			return;
		}
		// An array becomes a PdfList and a name becomes a family; any other value leaves the
		// colour space as it was.
		Object value = PdfObjectWriter.fromFilePdfObject(doc, obj, isInline, ref);
		if (value instanceof Object[]) {
			PdfList list = new PdfList((Object[]) value);
			correctStringInIndexedColorspace(list);
			setColorSpaceArray(list);
		} else if (value instanceof PdfName2)
			setColorSpace(ColorSpaceUtil.getColorSpaceType(((PdfName2) value).getName()));
	}

	@Override
	protected boolean writeCustomProperty(String key, Object value, PdfProperty2 prop,
			HashMap<String, PdfObjectValue> objects, PdfReference ref, PdfDocumentWriter writer) throws IOException {
		if (key.equals("ColorSpace")) {
			// Returning false reports that this method wrote nothing for the entry.
			if (colorSpaceArray == null && colorSpace == ColorSpaceType.NONE)
				return false;
			writeName(key, ref, writer);
			// The array takes precedence; an enum family is written as a name through enumName.
			writeObject(colorSpaceArray != null ? colorSpaceArray : colorSpace, ref, writer, prop);
			return true;
		}
		return super.writeCustomProperty(key, value, prop, objects, ref, writer);
	}

	/**
	 * The lookup table of an Indexed colour space read as a text string is
	 * turned back into its bytes.
	 */
	public static void correctStringInIndexedColorspace(PdfList csArray) {
		// The lookup table is the fourth item, e.g. [Indexed base hival table]; ISO-8859-1 maps
		// each char 0 to 255 to one byte, so the table's bytes come back unchanged.
		if (csArray.size() == 4 && csArray.get(0) == ColorSpaceType.INDEXED && csArray.get(3) instanceof String) {
			PdfHexString lookup = new PdfHexString();
			lookup.setData(((String) csArray.get(3)).getBytes(StandardCharsets.ISO_8859_1));
			csArray.set(3, lookup);
		}
	}

	@Override
	protected void writeStream(PdfReference reference, PdfDocumentWriter writer) throws IOException {
		if (imageSource == null) {
			super.writeStream(reference, writer);
			return;
		}
		// Rewinding makes the copy start at the first byte of the encoded data, whatever position
		// the provider left the stream at.
		ImageOutputStream data = maskData ? imageSource.openMaskStream() : imageSource.openImageStream();
		try {
			data.seek(0);
			writeStreamContents(data, reference, writer, getFilter(), getDecodeParms(), null, true);
		} finally {
			// The stream is handed back through the close method that matches the one that opened
			// it, even when writing throws.
			if (maskData)
				imageSource.closeMaskStream(data);
			else
				imageSource.closeImageStream(data);
		}
	}
}
