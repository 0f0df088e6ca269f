package com.ixleza.imaging.webcontrols;

public class JSON$JsonString implements JSON$JsonValue {
	private String value;
	
	public JSON$JsonString(String value) {
		this.setValue(value);
	}

	public String getValue() {
		return this.value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
