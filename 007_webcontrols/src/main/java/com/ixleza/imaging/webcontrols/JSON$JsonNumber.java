package com.ixleza.imaging.webcontrols;

public class JSON$JsonNumber implements JSON$JsonValue {
	private Double value;

	public JSON$JsonNumber(Double value) {
		this.setValue(value);
	}

	public Double getValue() {
		return this.value;
	}

	public void setValue(Double value) {
		this.value = value;
	}

}
