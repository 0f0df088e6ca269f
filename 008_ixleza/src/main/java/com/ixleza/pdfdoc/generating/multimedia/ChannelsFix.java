/*
 * A repair that makes a sound mono. It changes the sound given to its constructor, not the
 * problem's source.
 */
package com.ixleza.pdfdoc.generating.multimedia;

import com.ixleza.validation.Problem;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.ReparationMechanism;

/**
 * Sets a sound to one channel.
 */
class ChannelsFix extends ReparationMechanism<Sound, RepairContext> {
	private final Sound sound;

	ChannelsFix(Sound sound) {
		this.sound = sound;
	}

	@Override
	public void task(Problem<Sound, RepairContext> problem, RepairContext context) {
		sound.setChannels(1);
	}
}
