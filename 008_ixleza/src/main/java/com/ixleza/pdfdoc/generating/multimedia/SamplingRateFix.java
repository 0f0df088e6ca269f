package com.ixleza.pdfdoc.generating.multimedia;

import com.ixleza.validation.Problem;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.ReparationMechanism;

/**
 * Sets the sampling rate of a sound to 22050 samples a second.
 */
class SamplingRateFix extends ReparationMechanism<Sound, RepairContext> {
	private final Sound sound;

	SamplingRateFix(Sound sound) {
		this.sound = sound;
	}

	@Override
	public void task(Problem<Sound, RepairContext> problem, RepairContext context) {
		sound.setSamplingRate(22050.0d);
	}
}
