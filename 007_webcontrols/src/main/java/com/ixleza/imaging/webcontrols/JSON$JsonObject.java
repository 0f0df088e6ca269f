package com.ixleza.imaging.webcontrols;

import com.ixleza.internals.reflection.ReflectionCaster;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class JSON$JsonObject implements JSON$JsonValue {
	private final HashMap<String, JSON$JsonValue> values;

	private JSON$JsonObject(JSONObject object) {
		this.values = new HashMap<>();
		Set keySet = object.keySet();
		Iterator keyIter = keySet.iterator();

		while (keyIter.hasNext()) {
			String key = keyIter.next().toString();
			Object value = object.get(key);
			if (value instanceof JSONObject) {
				this.values.put(key, new JSON$JsonObject((JSONObject) value));
			} else if (value instanceof JSONArray) {
				this.values.put(key, new JSON$JsonArray((JSONArray) value, null));
			} else if (value instanceof String) {
				this.values.put(key, new JSON$JsonString((String) value));
			} else if (value instanceof Boolean) {
				this.values.put(key, new JSON$JsonBoolean((Boolean) value));
			} else if (value instanceof Long) {
				this.values.put(key,
						new JSON$JsonNumber(Double.valueOf((double) ((Long) value).longValue())));
			} else if (value instanceof Double) {
				this.values.put(key, new JSON$JsonNumber((Double) value));
			}
		}

	}

	public JSON$JsonObject(String data) throws ParseException {
		this((JSONObject) ReflectionCaster.as(((new JSONParser()).parse(data)), JSONObject.class));

	}

	public HashMap getHashMap() {
		return this.values;
	}

	public JSON$JsonValue getValue(String key) {
		return this.values.get(key);
	}

	public void setValue(String key, JSON$JsonValue value) {
		this.values.put(key, value);
	}

	JSON$JsonObject(JSONObject object, ConstructorTag tag) {
		this(object);
	}

}
