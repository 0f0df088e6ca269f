package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.util.ArrayList;
import java.util.List;

/**
 * The dash pattern of a graphics state: dash and gap lengths and the phase
 * the pattern starts at; no dashes draw a solid line.
 */
@AtalaInternal
public class DashPattern {
	private final List<Double> dashes = new ArrayList<Double>();
	private int phase;

	public DashPattern() {
	}

	public DashPattern(DashPattern other) {
		dashes.addAll(other.dashes);
		phase = other.phase;
	}

	public final List<Double> getDashes() {
		return dashes;
	}

	public final void setPhase(int value) {
		phase = value;
	}
}
