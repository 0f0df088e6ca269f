package com.ixleza.pdfdoc.actions;

/**
 * The kinds of actions.
 */
public enum PdfActionType {
	/** Goes to a view of a page. */
	GO_TO_VIEW,
	/** Opens a URI. */
	URI,
	/** Runs JavaScript. */
	JAVA_SCRIPT,
	/** Performs an action of the viewer, such as going to the next page. */
	PERFORM_NAMED_ACTION,
	/** Plays a sound. */
	PLAY_SOUND,
	/** Hides or shows annotations or form fields. */
	HIDE,
	/** Resets fields of the form to their default values. */
	RESET_FORM
}
