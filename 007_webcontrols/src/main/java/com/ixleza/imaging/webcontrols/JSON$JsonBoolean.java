package com.ixleza.imaging.webcontrols;

public class JSON$JsonBoolean implements JSON$JsonValue {
	private Boolean value;

	public JSON$JsonBoolean(Boolean value) {
		this.setValue(value);
	}

	public Boolean getValue() {
		return this.value;
	}

	public void setValue(Boolean value) {
		this.value = value;
	}

}
