package com.ixleza.imaging.webcontrols;

public interface JSON$JsonValue {
	
}
