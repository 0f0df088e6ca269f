package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The action types (/S of an action dictionary), by their PDF names, with the
 * class an action of the type is read into.
 */
@AtalaInternal
public enum ActionType {
	GO_TO("GoTo", ExplicitDestination.class), THREAD("Thread", Bead.class), URI("URI", UriAction.class),
	SOUND("Sound", SoundAction.class), NAMED("Named", NamedAction.class), HIDE("Hide", HideAction.class),
	SUBMIT_FORM("SubmitForm", SubmitFormAction.class), RESET_FORM("ResetForm", ResetFormAction.class),
	JAVA_SCRIPT("JavaScript", JavaScriptAction.class);

	private final String name;
	private final Class<? extends Action> actionClass;

	private ActionType(String name, Class<? extends Action> actionClass) {
		this.name = name;
		this.actionClass = actionClass;
	}

	public String nameString() {
		return name;
	}

	/**
	 * @return the class of the action a parsed action dictionary is read into,
	 *         by its /S; Action for a type not known
	 */
	static Class<? extends Action> actionClassOf(PdfDictionary dict) {
		PdfObject s = dict.get("S");
		if (s instanceof PdfName)
			for (ActionType type : values())
				if (type.name.equals(((PdfName) s).getValue()))
					return type.actionClass;
		return Action.class;
	}
}
