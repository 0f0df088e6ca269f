/*
 * Holds the entries of a sound action and sets its action type on construction. The sound stream,
 * the volume and the three boolean flags are plain fields with annotated accessors.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A sound action: it plays its sound stream.
 */
@AtalaInternal
public class SoundAction extends Action {
	private PdfSoundStream sound;
	/**
	 * The volume starts at defaultVolume, which is 1.0, and the booleans start false.
	 */
	private double volume = defaultVolume();
	private boolean synchronous;
	private boolean repeat;
	private boolean mix;

	public SoundAction() {
		setS(ActionType.SOUND);
	}

	@PdfProperty(flags = 1, version = 1.2)
	public final PdfSoundStream getSound() {
		return sound;
	}

	public final void setSound(PdfSoundStream value) {
		sound = value;
	}

	@PdfProperty(flags = 12)
	public final double getVolume() {
		return volume;
	}

	public final void setVolume(double value) {
		volume = value;
	}

	/**
	 * The field initialiser uses this method, so the default is defined in one place.
	 */
	public static double defaultVolume() {
		return 1.0;
	}

	@PdfProperty(flags = 4)
	public final boolean getSynchronous() {
		return synchronous;
	}

	public final void setSynchronous(boolean value) {
		synchronous = value;
	}

	@PdfProperty(flags = 4)
	public final boolean getRepeat() {
		return repeat;
	}

	public final void setRepeat(boolean value) {
		repeat = value;
	}

	@PdfProperty(flags = 4)
	public final boolean getMix() {
		return mix;
	}

	public final void setMix(boolean value) {
		mix = value;
	}
}
