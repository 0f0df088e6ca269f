package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.PropertyDescriptor;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.internals.PdfList;
import com.ixleza.products.AtalaInternal;

import java.awt.Color;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.EnumSet;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Base of the objects that write themselves into a PDF file, and the writers
 * of names, numbers, strings, arrays and references they share. Also turns
 * parsed file objects into the objects that write them back.
 */
@AtalaInternal
public abstract class PdfObjectWriter implements PdfWritable {
	private static final int OUTPUT_PRECISION = 4;

	public abstract void toStream(PdfReference reference, PdfDocumentWriter writer);

	public static int getOutputPrecision() {
		return OUTPUT_PRECISION;
	}

	public static void writeName(String name, PdfReference ref, PdfDocumentWriter writer) throws IOException {
		StringBuilder sb = new StringBuilder("/");
		for (byte b : name.getBytes(StandardCharsets.ISO_8859_1)) {
			int c = b & 0xff;
			if (c < 33 || c > 126 || c == '#' || PdfCharUtil.isDelimiter(c))
				sb.append(String.format("#%02X", c));
			else
				sb.append((char) c);
		}
		writer.getWriter().print(sb.append(' ').toString());
	}

	public static void writeReferenceDefinitionBegin(Object obj, PdfReference ref, PdfDocumentWriter writer)
			throws IOException {
		writer.beginWritingReferenceableObject(obj);
		writer.getWriter().print(ref.getID() + " " + ref.getGeneration() + " obj");
		writer.getWriter().println();
	}

	public static void writeReferenceDefinitionEnd(Object obj, PdfReference ref, PdfDocumentWriter writer)
			throws IOException {
		writer.getWriter().println();
		writer.getWriter().print("endobj");
		writer.getWriter().println();
	}

	public static void writeReferencedObject(Object obj, PdfReference ref, PdfDocumentWriter writer)
			throws IOException {
		PdfReference objRef = writer.getReference(obj);
		writer.getWriter().print(objRef.getID() + " " + objRef.getGeneration() + " R");
	}

	public static void intWriter(int value, PdfReference ref, PdfDocumentWriter writer, PdfProperty2 prop)
			throws IOException {
		writer.getWriter().print(Integer.toString(value));
	}

	public static void doubleWriter(double value, PdfReference ref, PdfDocumentWriter writer, int precision)
			throws IOException {
		String text = BigDecimal.valueOf(value).setScale(precision, RoundingMode.HALF_UP).stripTrailingZeros()
				.toPlainString();
		writer.getWriter().print(text.equals("-0") ? "0" : text);
	}

	/**
	 * Writes a text string: a literal string, or UTF-16BE hex with a byte order
	 * mark when it has characters beyond Latin-1.
	 */
	public static void stringWriter(String value, PdfReference ref, PdfDocumentWriter writer, PdfProperty2 prop)
			throws IOException {
		for (int i = 0; i < value.length(); i++) {
			if (value.charAt(i) > 255) {
				byte[] text = value.getBytes(StandardCharsets.UTF_16);
				writer.getWriter().print(PdfHexString.toPdfString(encrypt(text, ref, writer), true));
				return;
			}
		}
		if (encrypts(ref, writer)) {
			byte[] text = encrypt(value.getBytes(StandardCharsets.ISO_8859_1), ref, writer);
			writer.getWriter().print(PdfHexString.toPdfString(text, true));
			return;
		}
		StringBuilder sb = new StringBuilder("(");
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '(' || c == ')' || c == '\\')
				sb.append('\\').append(c);
			else if (c == '\r')
				sb.append("\\r");
			else if (c == '\n')
				sb.append("\\n");
			else
				sb.append(c);
		}
		writer.getWriter().print(sb.append(')').toString());
	}

	/**
	 * @return whether the writer encrypts the strings and streams of the
	 *         indirect object ref: it has an encryption dictionary, encryption
	 *         is not suspended, and ref is not the encryption dictionary's
	 */
	static boolean encrypts(PdfReference ref, PdfDocumentWriter writer) {
		EncryptionDict crypt = writer.getEncryption();
		return ref != null && writer.isEncrypting()
				&& !(writer.hasReference(crypt) && writer.getReference(crypt) == ref);
	}

	/**
	 * @return the data encrypted with the key of the indirect object ref when
	 *         the writer encrypts them, else the data as they are
	 */
	static byte[] encrypt(byte[] data, PdfReference ref, PdfDocumentWriter writer) {
		if (data == null || !encrypts(ref, writer))
			return data;
		return EncryptionHandler.getCryptographer(writer.getEncryption(), null, ref.getID(), ref.getGeneration())
				.encrypt(data);
	}

	public static boolean writeNumberOptional(String key, int value, PdfReference ref, PdfDocumentWriter writer,
			boolean write) throws IOException {
		if (!write)
			return false;
		writeName(key, ref, writer);
		intWriter(value, ref, writer, null);
		return true;
	}

	/**
	 * Writes a list of objects as an array of references to them.
	 */
	public static void writeArrayOfReferences(PdfList list, PdfReference ref, PdfDocumentWriter writer)
			throws IOException {
		writer.getWriter().print("[");
		for (int i = 0; i < list.size(); i++) {
			if (i > 0)
				writer.getWriter().print(" ");
			writeReferencedObject(list.get(i), ref, writer);
		}
		writer.getWriter().print("]");
	}

	/**
	 * Writes an Object[], a list or an array of primitives.
	 */
	public static void writeArray(Object array, PdfReference ref, PdfDocumentWriter writer, PdfProperty2 prop)
			throws IOException {
		Object[] items = array instanceof Collection ? ((Collection<?>) array).toArray() : null;
		int count = items != null ? items.length : Array.getLength(array);
		PdfProperty2 itemProp = new PdfProperty2(1.0, 0, prop != null ? prop.getPrecision() : OUTPUT_PRECISION, null, null);
		writer.getWriter().print("[");
		for (int i = 0; i < count; i++) {
			if (i > 0)
				writer.getWriter().print(" ");
			writeObject(items != null ? items[i] : Array.get(array, i), ref, writer, itemProp);
		}
		writer.getWriter().print("]");
	}

	/**
	 * Writes a value: by reference when it is an indirect object of the output
	 * (other than the one being defined) or must be one (flag 1, streams), else
	 * in place.
	 */
	public static void writeObject(Object value, PdfReference ref, PdfDocumentWriter writer, PdfProperty2 prop)
			throws IOException {
		IndentedWriter out = writer.getWriter();
		if (value == null) {
			out.print("null");
			return;
		}
		boolean defining = false;
		if (!isDirectValue(value)) {
			if (writer.hasReference(value)) {
				PdfReference objRef = writer.getReference(value);
				if (objRef != ref) {
					writeReferencedObject(value, ref, writer);
					return;
				}
				defining = !(value instanceof PdfWritable);
			} else if ((prop.getFlags() & 1) != 0 || value instanceof MacResourceFork) {
				writeReferencedObject(value, ref, writer);
				return;
			}
		}
		if (defining)
			writeReferenceDefinitionBegin(value, ref, writer);
		if (value instanceof PdfWritable)
			((PdfWritable) value).toStream(ref, writer);
		else if (value instanceof String)
			stringWriter((String) value, ref, writer, prop);
		else if (value instanceof Double || value instanceof Float)
			doubleWriter(((Number) value).doubleValue(), ref, writer, prop.getPrecision());
		else if (value instanceof Number || value instanceof Boolean)
			out.print(value.toString());
		else if (value instanceof Enum && (prop.getFlags() & 512) != 0)
			out.print(Integer.toString(((Enum<?>) value).ordinal()));
		else if (value instanceof Enum)
			writeName(enumName((Enum<?>) value), ref, writer);
		else if (value instanceof EnumSet)
			out.print(Integer.toString(valueOf((EnumSet<?>) value)));
		else if (value instanceof DateTime)
			stringWriter(toPdfDate((DateTime) value), ref, writer, prop);
		else if (value instanceof URI)
			stringWriter(value.toString(), ref, writer, prop);
		else if (value instanceof Color)
			writeArray(((Color) value).getRGBColorComponents(null), ref, writer, prop);
		else if (value instanceof java.awt.geom.Rectangle2D.Float)
			rectangleFloatWriter((java.awt.geom.Rectangle2D.Float) value, ref, writer, prop);
		else if (value instanceof byte[])
			out.print(PdfHexString.toPdfString(encrypt((byte[]) value, ref, writer), true));
		else if (value instanceof Collection || value.getClass().isArray())
			writeArray(value, ref, writer, prop);
		else if (value instanceof PdfObject)
			writeFileObject((PdfObject) value, ref, writer, prop);
		else
			throw new PdfException(value.getClass().getName());
		if (defining)
			writeReferenceDefinitionEnd(value, ref, writer);
	}

	private static boolean isDirectValue(Object value) {
		return value instanceof String || value instanceof Number || value instanceof Boolean
				|| value instanceof Enum || value instanceof EnumSet || value instanceof DateTime
				|| value instanceof URI || value instanceof Color || value instanceof java.awt.geom.Rectangle2D || value instanceof PdfName2 || value instanceof PdfNumber2
				|| value instanceof PdfObject || (value.getClass().isArray() && value.getClass()
						.getComponentType().isPrimitive());
	}

	private static void writeFileObject(PdfObject obj, PdfReference ref, PdfDocumentWriter writer, PdfProperty2 prop)
			throws IOException {
		IndentedWriter out = writer.getWriter();
		switch (obj.getType()) {
		case DICTIONARY:
			out.print("<<");
			for (java.util.Map.Entry<PdfString, PdfObject> entry : ((PdfDictionary) obj).getValue().entrySet()) {
				out.print(" ");
				writeName(entry.getKey().getValue(), ref, writer);
				writeFileObject(entry.getValue(), ref, writer, prop);
			}
			out.print(" >>");
			break;
		case ARRAY:
			PdfArray array = (PdfArray) obj;
			Object[] items = new Object[array.length()];
			for (int i = 0; i < items.length; i++)
				items[i] = array.get(i);
			writeArray(items, ref, writer, prop);
			break;
		case NAME:
			writeName(((PdfName) obj).getValue(), ref, writer);
			break;
		case STRING:
			stringWriter(((PdfString) obj).getValue(), ref, writer, prop);
			break;
		case BINARY_DATA:
			out.print(PdfHexString.toPdfString(encrypt(((HexUtil) obj).getValue(), ref, writer), true));
			break;
		case NUMBER:
		case OBJECT_DEF:
			out.print(obj.toString());
			break;
		case BOOLEAN:
			out.print(Boolean.toString(((PdfBoolean) obj).getValue()));
			break;
		default:
			out.print("null");
			break;
		}
	}

	/**
	 * @return the name an enum constant is written as: its nameString() when it
	 *         has one, else its toString()
	 */
	static String enumName(Enum<?> value) {
		try {
			Method m = value.getClass().getMethod("nameString");
			return (String) m.invoke(value);
		} catch (ReflectiveOperationException e) {
			return value.toString();
		}
	}

	/**
	 * @return the bit set by the ordinals of the set's constants
	 */
	public static int valueOf(EnumSet<?> set) {
		int result = 0;
		for (Enum<?> e : set)
			result |= 1 << e.ordinal();
		return result;
	}

	/**
	 * Writes a colour entry as an array of its RGB components, when it is to be
	 * written.
	 */
	public static boolean writeColorOptional(String key, java.awt.Color color, PdfReference ref,
			PdfDocumentWriter writer, boolean write, PdfProperty2 prop) throws IOException {
		if (!write || color == null)
			return false;
		writeName(key, ref, writer);
		writeArray(color.getRGBColorComponents(null), ref, writer, prop);
		return true;
	}

	/**
	 * Writes a rectangle as an array of its left, bottom, right and top.
	 */
	public static void rectangleFloatWriter(java.awt.geom.Rectangle2D.Float rect, PdfReference ref,
			PdfDocumentWriter writer, PdfProperty2 prop) throws IOException {
		writeArray(new double[] { rect.getMinX(), rect.getMinY(), rect.getMaxX(), rect.getMaxY() }, ref, writer,
				prop);
	}

	/**
	 * Sets a value that is a string or a stream through the property that
	 * takes it.
	 * 
	 * @return false when the value is neither
	 */
	public static boolean setStringOrStreamProperty(PropertyDescriptor stringProperty,
			PropertyDescriptor streamProperty, Object owner, Object value) {
		if (value instanceof MacResourceFork) {
			streamProperty.setValue(owner, value);
			return true;
		}
		Object text = convert(value, String.class);
		if (text == null)
			return false;
		stringProperty.setValue(owner, text);
		return true;
	}

	public static boolean isInvalid(double value) {
		return Double.isNaN(value) || Double.isInfinite(value);
	}

	/**
	 * @return the numbers of an array of realized numbers, or null when an item
	 *         is not a number
	 */
	public static double[] doubleArrayFromArrayOfPdfNumber(Object array) {
		if (!(array instanceof Object[]))
			return null;
		Object[] items = (Object[]) array;
		double[] result = new double[items.length];
		for (int i = 0; i < items.length; i++) {
			if (!(items[i] instanceof PdfNumber2))
				return null;
			result[i] = ((PdfNumber2) items[i]).getValue();
		}
		return result;
	}

	public static Object fromFilePdfObject(PdfDocument doc, PdfObject obj, boolean inline, PdfReference ref) {
		return fromFilePdfObject(doc, obj, null, inline, ref);
	}

	/**
	 * Turns a parsed object into the object that writes it: dictionaries into
	 * {@link PdfDictionary2} (the hint class when it is one), streams into
	 * {@link MacResourceFork}, arrays into Object[], names into
	 * {@link PdfName2}, numbers into {@link PdfNumber2}, strings into String,
	 * hex strings into {@link PdfHexString}; references are resolved.
	 * 
	 * @param ref the reference of the indirect object that holds the object
	 */
	public static Object fromFilePdfObject(PdfDocument doc, PdfObject obj, Object hint, boolean inline,
			PdfReference ref) {
		if (obj == null)
			return null;
		switch (obj.getType()) {
		case OBJECT_DEF:
			return doc.realize((PdfIndirectRef) obj, hint instanceof Class ? (Class<?>) hint : null);
		case DICTIONARY:
			PdfDictionary dict = (PdfDictionary) obj;
			Class<?> cls = dict.getIsStream() ? MacResourceFork.class : PdfDictionary2.class;
			if (hint instanceof Class && cls.isAssignableFrom((Class<?>) hint))
				cls = (Class<?>) hint;
			return PdfDictionary2.fromFilePdfDict(doc, dict, cls.asSubclass(PdfDictionary2.class), ref);
		case ARRAY:
			PdfArray array = (PdfArray) obj;
			Object[] items = new Object[array.length()];
			for (int i = 0; i < items.length; i++)
				items[i] = fromFilePdfObject(doc, array.get(i), null, inline, ref);
			return items;
		case NAME:
			return PdfName2.fromString(((PdfName) obj).getValue());
		case STRING:
			byte[] bytes = ((PdfString) obj).getValue().getBytes(StandardCharsets.ISO_8859_1);
			return textOf(new String(decrypt(doc, bytes, ref), StandardCharsets.ISO_8859_1));
		case BINARY_DATA:
			PdfHexString hex = new PdfHexString();
			hex.setData(decrypt(doc, ((HexUtil) obj).getValue(), ref));
			return hex;
		case NUMBER:
			PdfNumber number = (PdfNumber) obj;
			return number.isInt() ? new PdfNumber2(number.getIValue()) : new PdfNumber2(number.getValue());
		case BOOLEAN:
			return ((PdfBoolean) obj).getValue();
		default:
			return null;
		}
	}

	private static byte[] decrypt(PdfDocument doc, byte[] data, PdfReference ref) {
		Cryptographer crypt = doc == null ? null : doc.getCryptographer(ref);
		return crypt == null ? data : crypt.decrypt(data);
	}

	/**
	 * @return the text of a string's bytes (one char a byte): UTF-16BE when it
	 *         starts with a byte order mark, else as they are
	 */
	static String textOf(String bytes) {
		if (bytes.length() >= 2 && bytes.charAt(0) == 0xfe && bytes.charAt(1) == 0xff)
			return new String(bytes.getBytes(StandardCharsets.ISO_8859_1), 2, bytes.length() - 2,
					StandardCharsets.UTF_16BE);
		return bytes;
	}

	/**
	 * Converts a realized value to the type of the property that takes it.
	 * 
	 * @return the converted value, or null when it does not convert
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	static Object convert(Object value, Class<?> type) {
		if (value == null)
			return null;
		if (type.isPrimitive() ? type == int.class && value instanceof Integer
				|| type == boolean.class && value instanceof Boolean : type.isInstance(value))
			return value;
		if (value instanceof PdfNumber2) {
			PdfNumber2 n = (PdfNumber2) value;
			if (type == int.class || type == Integer.class)
				return n.getIValue();
			if (type == long.class || type == Long.class)
				return (long) n.getValue();
			if (type == double.class || type == Double.class)
				return n.getValue();
			if (type == float.class || type == Float.class)
				return (float) n.getValue();
		}
		if (type == String.class) {
			if (value instanceof PdfName2)
				return ((PdfName2) value).getName();
			if (value instanceof PdfHexString)
				return textOf(((PdfHexString) value).dataAsString());
		}
		if (type == DateTime.class && value instanceof String)
			return fromPdfDate((String) value);
		if (type == byte[].class && value instanceof PdfHexString)
			return ((PdfHexString) value).getData();
		if (type == byte[].class && value instanceof String)
			return ((String) value).getBytes(StandardCharsets.ISO_8859_1);
		if (type == PdfHexString.class && value instanceof String)
			return new PdfHexString((String) value);
		if (type.isEnum()) {
			if (value instanceof PdfNumber2)
				return ((PdfNumber2) value).getIValue() < type.getEnumConstants().length
						? type.getEnumConstants()[((PdfNumber2) value).getIValue()] : null;
			String name = value instanceof PdfName2 ? ((PdfName2) value).getName() : value.toString();
			for (Object constant : type.getEnumConstants()) {
				Enum<?> e = (Enum<?>) constant;
				if (enumName(e).equals(name) || e.name().replace("_", "").equalsIgnoreCase(name))
					return e;
			}
			return null;
		}
		if (type == URI.class && value instanceof String) {
			try {
				return new URI((String) value);
			} catch (java.net.URISyntaxException e) {
				return null;
			}
		}
		if (type == java.awt.geom.Rectangle2D.Float.class) {
			double[] box = doubleArrayFromArrayOfPdfNumber(value);
			return box == null || box.length != 4 ? null
					: new java.awt.geom.Rectangle2D.Float((float) Math.min(box[0], box[2]), (float) Math.min(box[1], box[3]),
							(float) Math.abs(box[2] - box[0]), (float) Math.abs(box[3] - box[1]));
		}
		if (type == Color.class) {
			double[] rgb = doubleArrayFromArrayOfPdfNumber(value);
			return rgb == null || rgb.length != 3 ? null
					: new Color((float) rgb[0], (float) rgb[1], (float) rgb[2]);
		}
		if (type == PdfList.class)
			return value instanceof Object[] ? new PdfList((Object[]) value) : new PdfList(new Object[] { value });
		if (type.isArray() && value instanceof Object[]) {
			Object[] items = (Object[]) value;
			Object result = Array.newInstance(type.getComponentType(), items.length);
			for (int i = 0; i < items.length; i++) {
				Object item = convert(items[i], type.getComponentType());
				if (item == null)
					return null;
				Array.set(result, i, item);
			}
			return result;
		}
		return null;
	}

	/**
	 * @return the date as a PDF date string, D:YYYYMMDDHHmmSSOHH'mm'
	 */
	static String toPdfDate(DateTime date) {
		int offset = date.getZone().getOffset(date.getMillis()) / 60000;
		String zone = offset == 0 ? "Z"
				: String.format("%c%02d'%02d'", offset < 0 ? '-' : '+', Math.abs(offset) / 60, Math.abs(offset) % 60);
		return String.format("D:%04d%02d%02d%02d%02d%02d", date.getYear(), date.getMonthOfYear(),
				date.getDayOfMonth(), date.getHourOfDay(), date.getMinuteOfHour(), date.getSecondOfMinute()) + zone;
	}

	/**
	 * @return the date of a PDF date string (fields after the year are
	 *         optional), or null when it is not one
	 */
	static DateTime fromPdfDate(String text) {
		String s = text.startsWith("D:") ? text.substring(2) : text;
		int[] fields = { 0, 1, 1, 0, 0, 0 };
		int[] widths = { 4, 2, 2, 2, 2, 2 };
		int pos = 0;
		try {
			for (int i = 0; i < fields.length && pos + widths[i] <= s.length()
					&& Character.isDigit(s.charAt(pos)); i++) {
				fields[i] = Integer.parseInt(s.substring(pos, pos + widths[i]));
				pos += widths[i];
			}
			if (pos < 4)
				return null;
			int offset = 0;
			if (pos < s.length() && (s.charAt(pos) == '+' || s.charAt(pos) == '-')) {
				String[] parts = s.substring(pos + 1).split("'");
				offset = Integer.parseInt(parts[0]) * 60 + (parts.length > 1 ? Integer.parseInt(parts[1]) : 0);
				if (s.charAt(pos) == '-')
					offset = -offset;
			}
			return new DateTime(fields[0], fields[1], fields[2], fields[3], fields[4], fields[5],
					DateTimeZone.forOffsetMillis(offset * 60000));
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
