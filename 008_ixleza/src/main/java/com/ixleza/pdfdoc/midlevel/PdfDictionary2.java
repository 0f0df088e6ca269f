package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.PropertyDescriptor;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.internals.EnumSetUtil;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A dictionary that reads and writes its entries through the getters marked
 * with {@link PdfProperty} (the key is the getter name without "get"); entries
 * without a getter are kept as extra entries. Subclasses change single entries
 * through the initializeProperty and writeCustomProperty hooks.
 */
@AtalaInternal
public class PdfDictionary2 extends PdfObjectWriter implements Cloneable {
	private static final HashMap<Class<?>, List<Entry>> ENTRIES = new HashMap<Class<?>, List<Entry>>();
	private static final PdfProperty2 EMPTY_PROPERTY = new PdfProperty2();

	private HashMap<String, Object> extraEntries = new LinkedHashMap<String, Object>();
	private boolean delayWriting;

	public PdfDictionary2() {
	}

	/** A property of a dictionary class: its key, getter, setter and options. */
	private static final class Entry {
		String key;
		Method getter;
		Method setter;
		PdfProperty info;
	}

	private static synchronized List<Entry> entriesOf(Class<?> cls) {
		List<Entry> entries = ENTRIES.get(cls);
		if (entries == null) {
			entries = new ArrayList<Entry>();
			for (Method m : cls.getMethods()) {
				PdfProperty info = m.getAnnotation(PdfProperty.class);
				if (info == null || !m.getName().startsWith("get") || m.getParameterTypes().length != 0 || m.isBridge())
					continue;
				Entry e = new Entry();
				e.key = m.getName().substring(3);
				e.getter = m;
				e.info = info;
				for (Method s : cls.getMethods())
					if (s.getName().equals("set" + e.key) && s.getParameterTypes().length == 1
							&& (e.setter == null || s.getParameterTypes()[0] == m.getReturnType()))
						e.setter = s;
				entries.add(e);
			}
			entries.sort(Comparator.comparing(e -> e.key));
			ENTRIES.put(cls, entries);
		}
		return entries;
	}

	private Entry entryOf(String key) {
		for (Entry e : entriesOf(getClass()))
			if (e.key.equals(key))
				return e;
		return null;
	}

	/**
	 * @return the PDF properties of a dictionary class, by their keys
	 */
	protected static List<PropertyDescriptor> getPdfProperties(Class<?> cls) {
		List<PropertyDescriptor> result = new ArrayList<PropertyDescriptor>();
		for (Entry e : entriesOf(cls))
			result.add(PropertyDescriptor.fromName(cls, e.key));
		return result;
	}

	public static PdfProperty2 getEmptyProperty() {
		return EMPTY_PROPERTY;
	}

	public HashMap<String, Object> getExtraEntries() {
		return extraEntries;
	}

	public final boolean getDelayWriting() {
		return delayWriting;
	}

	public final void setDelayWriting(boolean value) {
		delayWriting = value;
	}

	/**
	 * Makes an object of the class from a parsed dictionary. When the
	 * dictionary is the indirect object of the reference, the object is
	 * registered in the document as that object before its entries are read.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends PdfDictionary2> T fromFilePdfDict(PdfDocument doc, PdfDictionary dict, Class<T> cls,
			PdfReference ref) {
		T result;
		if (cls == Action.class)
			cls = (Class<T>) ActionType.actionClassOf(dict);
		try {
			Constructor<T> ctor = cls.getDeclaredConstructor();
			ctor.setAccessible(true);
			result = ctor.newInstance();
		} catch (InvocationTargetException e) {
			throw new PdfException(cls.getName(), e.getCause());
		} catch (ReflectiveOperationException e) {
			throw new PdfException(cls.getName(), e);
		}
		boolean indirect = ref != null && ref.getObj() == dict;
		if (indirect)
			doc.registerRealized(ref, result);
		result.initializeFromFilePdfDict(doc, dict, !indirect, ref);
		result.solidifyInitialValues();
		return result;
	}

	/**
	 * Reads the entries of a parsed dictionary: those with a property first,
	 * then the others as extra entries.
	 */
	protected void initializeFromFilePdfDict(PdfDocument doc, PdfDictionary pdfDict, boolean isInline,
			PdfReference dictReference) {
		List<Map.Entry<PdfString, PdfObject>> extras = new ArrayList<Map.Entry<PdfString, PdfObject>>();
		for (Map.Entry<PdfString, PdfObject> item : pdfDict.getValue().entrySet()) {
			String key = item.getKey().getValue();
			Entry e = entryOf(key);
			if (e == null) {
				extras.add(item);
				continue;
			}
			if (e.setter != null)
				initializeProperty(doc, key, PropertyDescriptor.fromName(getClass(), key),
						new PdfProperty2(e.info, null), item.getValue(), isInline, pdfDict, dictReference);
		}
		for (Map.Entry<PdfString, PdfObject> item : extras)
			extraEntries.put(item.getKey().getValue(),
					fromFilePdfObject(doc, item.getValue(), null, isInline, dictReference));
	}

	/**
	 * Sets one property from its parsed value; a value the property cannot take
	 * is kept as an extra entry.
	 */
	protected void initializeProperty(PdfDocument doc, String key, PropertyDescriptor desc, PdfProperty2 prop,
			PdfObject obj, boolean isInline, PdfDictionary dict, PdfReference ref) {
		Class<?> type = entryOf(key).setter.getParameterTypes()[0];
		Object value = fromFilePdfObject(doc, obj, getSuggestedType(doc, key, desc, obj, dict, ref), isInline, ref);
		if (initializePropertyFromRealizedObject(doc, key, desc, prop, value))
			return;
		Object converted = type == EnumSet.class ? flagsOf(value, entryOf(key).info.elementClass()) : convert(value, type);
		if (converted != null)
			desc.setValue(this, converted);
		else if (value != null)
			extraEntries.put(key, value);
	}

	/**
	 * @return the set of the enum's constants whose bits (as
	 *         {@link EnumSetUtil#intValue} gives them) the number has, or null when the value is not a number
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static EnumSet<?> flagsOf(Object value, Class<?> enumClass) {
		if (!(value instanceof PdfNumber2) || !enumClass.isEnum())
			return null;
		EnumSet set = EnumSet.noneOf((Class<Enum>) enumClass);
		int bits = ((PdfNumber2) value).getIValue();
		for (Object constant : enumClass.getEnumConstants())
			if ((bits & EnumSetUtil.intValue(EnumSet.of((Enum) constant))) != 0)
				set.add(constant);
		return set;
	}

	/**
	 * @return the class a dictionary value of the property is made as: the
	 *         property's type
	 */
	protected Class<?> getSuggestedType(PdfDocument doc, String key, PropertyDescriptor desc, PdfObject obj,
			PdfDictionary dict, PdfReference ref) {
		return entryOf(key).setter.getParameterTypes()[0];
	}

	/**
	 * Called when a copy of this dictionary has been made, to register the
	 * tasks the copy needs when it is written.
	 */
	protected void onEndClone(CloneContext ctx, PdfDictionary2 src, PdfDictionary2 copy) {
	}

	/**
	 * @return true when a missing value of the property makes the dictionary
	 *         invalid
	 */
	protected boolean invalidNullProperty(PdfDocument doc, PdfDictionary dict, String key, PdfProperty2 prop,
			PdfReference ref) {
		return false;
	}

	/**
	 * @return the dictionary inheritable entries (flag 32) come from, or null
	 */
	protected PdfDictionary2 loadParent() {
		return null;
	}

	/**
	 * @return true when a copy of the dictionary copies the property itself,
	 *         through customCloneProperty
	 */
	protected boolean isCustomCloned(CloneContext ctx, String key) {
		return false;
	}

	/**
	 * Copies one property marked by isCustomCloned.
	 */
	protected void customCloneProperty(CloneContext ctx, String key, PdfDictionary2 from) {
	}

	protected boolean initializePropertyFromRealizedObject(PdfDocument doc, String key, PropertyDescriptor desc,
			PdfProperty2 prop, Object value) {
		return false;
	}

	protected void solidifyInitialValues() {
	}

	/**
	 * @return true when the entry is left out: no value, the default value of
	 *         an entry with flag 4 or 8, an empty list with flag 4, or NONE
	 *         with flag 16
	 */
	protected boolean hasOptionalValue(String key, Object value, PdfProperty2 prop) {
		if (value == null)
			return true;
		if ((prop.getFlags() & 4) != 0 && value instanceof Collection && ((Collection<?>) value).isEmpty())
			return true;
		if ((prop.getFlags() & 16) != 0 && value instanceof Enum && ((Enum<?>) value).name().equals("NONE"))
			return true;
		return (prop.getFlags() & 12) != 0 && value.equals(prop.getDefaultValue());
	}

	/**
	 * Writes one entry unless it is left out.
	 * 
	 * @return true when the entry was written
	 */
	protected boolean writeProperty(String key, Object value, PdfProperty2 prop, HashMap<String, PdfObjectValue> objects,
			PdfReference ref, PdfDocumentWriter writer) throws IOException {
		if (hasOptionalValue(key, value, prop))
			return false;
		writeName(key, ref, writer);
		writeObject((prop.getFlags() & 8) != 0 && value instanceof String ? PdfName2.fromString((String) value) : value,
				ref, writer, prop);
		return true;
	}

	/**
	 * The hook through which every property is written; subclasses write
	 * special entries here and pass the others on.
	 */
	protected boolean writeCustomProperty(String key, Object value, PdfProperty2 prop,
			HashMap<String, PdfObjectValue> objects, PdfReference ref, PdfDocumentWriter writer) throws IOException {
		return writeProperty(key, value, prop, objects, ref, writer);
	}

	@Override
	public void toStream(PdfReference reference, PdfDocumentWriter writer) {
		try {
			boolean defining = writer.hasReference(this);
			if (defining) {
				reference = writer.getReference(this);
				writeReferenceDefinitionBegin(this, reference, writer);
			}
			writeDictionary(reference, writer);
			if (defining)
				writeReferenceDefinitionEnd(this, reference, writer);
		} catch (IOException e) {
			throw new PdfException(e.getMessage(), e);
		}
	}

	protected void writeDictionary(PdfReference reference, PdfDocumentWriter writer) throws IOException {
		IndentedWriter out = writer.getWriter();
		out.print("<<");
		out.indent();
		out.println();
		writeEntries(reference, writer);
		out.exdent();
		out.print(">>");
	}

	/**
	 * Writes the properties, then the extra entries, one a line.
	 */
	void writeEntries(PdfReference reference, PdfDocumentWriter writer) throws IOException {
		HashMap<String, PdfObjectValue> objects = new HashMap<String, PdfObjectValue>();
		List<Object[]> values = new ArrayList<Object[]>();
		for (Entry e : entriesOf(getClass())) {
			PdfProperty2 prop = new PdfProperty2(e.info, defaultValue(e.key));
			Object value = invoke(e.getter);
			objects.put(e.key, new PdfObjectValue(value, prop));
			values.add(new Object[] { e.key, value, prop });
		}
		for (Object[] v : values) {
			long pos = writer.getWriter().getBaseStream().getStreamPosition();
			writeCustomProperty((String) v[0], v[1], (PdfProperty2) v[2], objects, reference, writer);
			if (writer.getWriter().getBaseStream().getStreamPosition() != pos)
				writer.getWriter().println();
		}
		for (Map.Entry<String, Object> item : extraEntries.entrySet()) {
			if (item.getValue() == null)
				continue;
			writeName(item.getKey(), reference, writer);
			writeObject(item.getValue(), reference, writer, EMPTY_PROPERTY);
			writer.getWriter().println();
		}
	}

	private Object defaultValue(String key) {
		try {
			Method m = getClass().getMethod("default" + key);
			return Modifier.isStatic(m.getModifiers()) ? m.invoke(null) : null;
		} catch (ReflectiveOperationException e) {
			return null;
		}
	}

	private Object invoke(Method getter) {
		try {
			return getter.invoke(this);
		} catch (InvocationTargetException e) {
			throw new PdfException(getter.getName(), e.getCause());
		} catch (IllegalAccessException e) {
			throw new PdfException(getter.getName(), e);
		}
	}

	/**
	 * @return a copy with its own extra entries; the values are shared
	 */
	@Override
	public Object clone() {
		try {
			PdfDictionary2 copy = (PdfDictionary2) super.clone();
			copy.extraEntries = new LinkedHashMap<String, Object>(extraEntries);
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new PdfException(e.getMessage(), e);
		}
	}
}
