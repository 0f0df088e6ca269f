/*
 * A repair that gives a sound a zero-filled data stream one sample frame long.
 */
package com.ixleza.pdfdoc.generating.multimedia;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.validation.Problem;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.ReparationMechanism;

/**
 * Gives a sound without data one sample of silence.
 */
class DataStreamFix extends ReparationMechanism<Sound, RepairContext> {
	private final Sound sound;

	DataStreamFix(Sound sound) {
		this.sound = sound;
	}

	@Override
	public void task(Problem<Sound, RepairContext> problem, RepairContext context) {
		// The size is channels times bits per sample over 8; for example, 2×16/8 = 4 bytes. When
		// that rounds down to 0, at least 1 byte is used.
		sound.setDataStream(new ByteArrayImageInputStream(new byte[Math.max(1, sound.getChannels() * sound.getBitsPerSample() / 8)]));
	}
}
