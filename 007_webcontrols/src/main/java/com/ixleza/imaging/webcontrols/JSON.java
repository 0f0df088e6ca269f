/*
 * Turns JSON text into a tree of mutable JsonValue nodes. The String constructors of JsonObject
 * and JsonArray parse with json-simple, cast the root to the expected container through
 * ReflectionCaster, and then walk it recursively. Objects and arrays build each other through the
 * tag constructors, so a tree of any depth is converted in one pass, and its leaves become
 * JsonString, JsonBoolean or JsonNumber.
 */
package com.ixleza.imaging.webcontrols;

import com.ixleza.internals.reflection.ReflectionCaster;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class JSON {
	/**
	 * Marker with no members; callers tell node kinds apart with instanceof against the nested
	 * classes below.
	 */
	public interface JsonValue {
	
	}

	public static class JsonArray implements JsonValue {
		private final ArrayList<JsonValue> values;

		private JsonArray(JSONArray array) {
			this.values = new ArrayList<>();
			int pos = 0;
			for (int length = array.size(); pos < length; pos++) {
				// Values of any other type, JSON null included, match no branch and are dropped,
				// so later elements move down: [1, null, "a"] gives length 2 with "a" at index 1.
				Object value = array.get(pos);
				if (value instanceof JSONObject) {
					this.values.add(new JsonObject((JSONObject) value, null));
				} else if (value instanceof JSONArray) {
					this.values.add(new JsonArray((JSONArray) value));
				} else if (value instanceof String) {
					this.values.add(new JsonString((String) value));
				} else if (value instanceof Boolean) {
					this.values.add(new JsonBoolean((Boolean) value));
				} else if (value instanceof Long) {
					// json-simple yields whole numbers as Long; they are stored as double, so 3
					// reads back as 3.0, and integers past 2^53 lose precision.
					this.values.add(new JsonNumber(Double.valueOf((double) ((Long) value).longValue())));
				} else if (value instanceof Double) {
					this.values.add(new JsonNumber((Double) value));
				}
			}
		}

		public JsonArray(String data) throws ParseException {
			// A syntax error surfaces as ParseException before any conversion starts.
			this((JSONArray) ReflectionCaster.as(((new JSONParser()).parse(data)), JSONArray.class));
		}

		public int length() {
			return this.values.size();
		}

		public JsonValue getValue(int index) {
			return this.values.get(index);
		}

		/**
		 * Replaces an existing slot only; the index must lie in 0 to length()-1, so this cannot
		 * append.
		 */
		public void setValue(int index, JsonValue value) {
			this.values.set(index, value);
		}

		/**
		 * Returns the live list, so edits made through it change this array.
		 */
		public ArrayList<JsonValue> getArrayList() {
			return this.values;
		}

		/**
		 * Package-level route to the private converter; the tag is ignored, which is why the
		 * converters pass null.
		 */
		JsonArray(JSONArray array, ConstructorTag tag) {
			this(array);
		}

	}

	public static class JsonBoolean implements JsonValue {
		private Boolean value;

		public JsonBoolean(Boolean value) {
			this.setValue(value);
		}

		public Boolean getValue() {
			return this.value;
		}

		public void setValue(Boolean value) {
			this.value = value;
		}

	}

	public static class JsonNumber implements JsonValue {
		private Double value;

		public JsonNumber(Double value) {
			this.setValue(value);
		}

		public Double getValue() {
			return this.value;
		}

		public void setValue(Double value) {
			this.value = value;
		}

	}

	public static class JsonObject implements JsonValue {
		private final HashMap<String, JsonValue> values;

		private JsonObject(JSONObject object) {
			this.values = new HashMap<>();
			Set keySet = object.keySet();
			Iterator keyIter = keySet.iterator();

			while (keyIter.hasNext()) {
				String key = keyIter.next().toString();
				// A key mapped to JSON null is skipped, so getValue returns null for it just as
				// for an absent key.
				Object value = object.get(key);
				if (value instanceof JSONObject) {
					this.values.put(key, new JsonObject((JSONObject) value));
				} else if (value instanceof JSONArray) {
					this.values.put(key, new JsonArray((JSONArray) value, null));
				} else if (value instanceof String) {
					this.values.put(key, new JsonString((String) value));
				} else if (value instanceof Boolean) {
					this.values.put(key, new JsonBoolean((Boolean) value));
				} else if (value instanceof Long) {
					this.values.put(key,
							new JsonNumber(Double.valueOf((double) ((Long) value).longValue())));
				} else if (value instanceof Double) {
					this.values.put(key, new JsonNumber((Double) value));
				}
			}

		}

		public JsonObject(String data) throws ParseException {
			this((JSONObject) ReflectionCaster.as(((new JSONParser()).parse(data)), JSONObject.class));

		}

		/**
		 * Raw-typed view of the live map; writes through it change this object, and key order is
		 * not kept.
		 */
		public HashMap getHashMap() {
			return this.values;
		}

		public JsonValue getValue(String key) {
			return this.values.get(key);
		}

		public void setValue(String key, JsonValue value) {
			this.values.put(key, value);
		}

		JsonObject(JSONObject object, ConstructorTag tag) {
			this(object);
		}

	}

	public static class JsonString implements JsonValue {
		private String value;
	
		public JsonString(String value) {
			this.setValue(value);
		}

		public String getValue() {
			return this.value;
		}

		public void setValue(String value) {
			this.value = value;
		}

	}
}
