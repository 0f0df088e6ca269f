package com.ixleza.imaging.webcontrols;

import com.ixleza.internals.reflection.ReflectionCaster;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class JSON$JsonArray implements JSON$JsonValue {
	private final ArrayList<JSON$JsonValue> values;

	private JSON$JsonArray(JSONArray array) {
		this.values = new ArrayList<>();
		int pos = 0;
		for (int length = array.size(); pos < length; pos++) {
			Object value = array.get(pos);
			if (value instanceof JSONObject) {
				this.values.add(new JSON$JsonObject((JSONObject) value, null));
			} else if (value instanceof JSONArray) {
				this.values.add(new JSON$JsonArray((JSONArray) value));
			} else if (value instanceof String) {
				this.values.add(new JSON$JsonString((String) value));
			} else if (value instanceof Long) {
				this.values.add(new JSON$JsonNumber(Double.valueOf((double) ((Long) value).longValue())));
			} else if (value instanceof Double) {
				this.values.add(new JSON$JsonNumber((Double) value));
			}
		}
	}

	public JSON$JsonArray(String data) throws ParseException {
		this((JSONArray) ReflectionCaster.as(((new JSONParser()).parse(data)), JSONArray.class));
	}

	public int length() {
		return this.values.size();
	}

	public JSON$JsonValue getValue(int index) {
		return this.values.get(index);
	}

	public void setValue(int index, JSON$JsonValue value) {
		this.values.set(index, value);
	}

	public ArrayList<JSON$JsonValue> getArrayList() {
		return this.values;
	}

	JSON$JsonArray(JSONArray array, ConstructorTag tag) {
		this(array);
	}

}
