package com.ixleza.pdfdoc.actions;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.multimedia.Sound;
import com.ixleza.pdfdoc.midlevel.Action;
import com.ixleza.pdfdoc.midlevel.PdfCatalog;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.pdfdoc.midlevel.PdfSoundStream;
import com.ixleza.pdfdoc.midlevel.SoundAction;
import com.ixleza.products.AtalaInternal;

/**
 * Represents an action that plays back an embedded sound file.
 */
public class PdfSoundAction extends PdfAction {
	private boolean isSynchronous;

	private boolean repeat;

	private boolean mixWithPlayingSounds;

	private double volume = 1.0;

	private Sound sound;

	private static final String[] messages = { decode(""), decode("") };

	/**
	 * Instantiates a sound action.
	 */
	public PdfSoundAction() {
	}

	public PdfSoundAction(Sound sound) {
		if (sound == null)
			throw new IllegalArgumentException(messages[1]);
		setSound(sound);
	}

	/**
	 * Gets the action type. Always returns {@link PdfActionType#PLAY_SOUND}.
	 * 
	 * @return the {@link PdfActionType#PLAY_SOUND}
	 */
	@Override
	public PdfActionType getActionType() {
		return PdfActionType.PLAY_SOUND;
	}

	@AtalaInternal
	public static void fromMLPdfSoundAction(PdfDocument doc, SoundAction action,
			PdfActionList actions) {
		if (action == null)
			return;
		PdfSoundAction pdfaction = new PdfSoundAction();
		pdfaction.setVolume(action.getVolume());
		pdfaction.setIsSynchronous(action.getSynchronous());
		pdfaction.setRepeat(action.getRepeat());
		pdfaction.setMixWithPlayingSounds(action.getMix());
		pdfaction.setSound(action.getSound() == null ? null : Sound.fromMLPdfSoundStream(action.getSound()));
		actions.add(pdfaction);
		if (action.getNext() != null) {
			for (Object next : action.getNext()) {
				if (next instanceof Action)
					FromMLPdfAction(doc, (Action) next, actions);
			}
		}
	}

	@AtalaInternal
	@Override
	public Action toMLPdfAction(PdfCatalog catalog, PdfDocumentWriter writer) {
		if (getSound() == null)
			throw new PdfException(messages[0]);

		SoundAction action = new SoundAction();
		action.setVolume(getVolume());
		action.setSynchronous(getIsSynchronous());
		action.setRepeat(getRepeat());
		action.setMix(getMixWithPlayingSounds());
		action.setSound(new PdfSoundStream());
		Sound.toMLPdfSoundStream(getSound(), action.getSound());

		return action;
	}

	/**
	 * Gets the sound volume.
	 * 
	 * @return the sound volume.
	 */
	public final double getVolume() {
		return (volume);
	}

	/**
	 * Sets the sound volume.
	 * 
	 * @param value
	 *            the sound volume
	 */
	public final void setVolume(double value) {
		volume = value;
	}

	/**
	 * Gets the sound to be played.
	 * 
	 * @return the sound
	 */
	public final Sound getSound() {
		return (sound);
	}

	/**
	 * Sets the sound to be played.
	 * 
	 * @param value
	 *            the sound
	 */
	public final void setSound(Sound value) {
		sound = value;
	}

	/**
	 * Gets a boolean value to indicate whether to wait for sound completion
	 * before continuing.
	 * 
	 * @return true if synchronous, otherwise false.
	 */
	public final boolean getIsSynchronous() {
		return (isSynchronous);
	}

	/**
	 * Sets a boolean value to indicate whether to wait for sound completion
	 * before continuing.
	 * 
	 * @param value
	 *            the isSynchronous
	 */
	public final void setIsSynchronous(boolean value) {
		isSynchronous = value;
	}

	/**
	 * Gets a boolean value to indicate whether to repeat the sound indefinitely
	 * by looping it back to the beginning as soon as is reaches the end.
	 * 
	 * @return the repeat
	 */
	public final boolean getRepeat() {
		return (repeat);
	}

	/**
	 * Sets a boolean value to indicate whether to repeat the sound indefinitely
	 * by looping it back to the beginning as soon as is reaches the end.
	 * 
	 * @param value
	 *            the repeat
	 */
	public final void setRepeat(boolean value) {
		repeat = value;
	}

	/**
	 * Gets a boolean value to indicate whether to mix this sound with any sound
	 * already playing.
	 * 
	 * @return the mixWithPlayingSounds
	 */
	public final boolean getMixWithPlayingSounds() {
		return (mixWithPlayingSounds);
	}

	/**
	 * Sets a boolean value to indicate whether to mix this sound with any sound
	 * already playing.
	 * 
	 * @param value
	 *            the mixWithPlayingSounds
	 */
	public final void setMixWithPlayingSounds(boolean value) {
		mixWithPlayingSounds = value;
	}

	// Restores a string constant stored in scrambled form.
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 16;
				break;
			case 1:
				key = 36;
				break;
			case 2:
				key = 21;
				break;
			case 3:
				key = 66;
				break;
			default:
				key = 94;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
