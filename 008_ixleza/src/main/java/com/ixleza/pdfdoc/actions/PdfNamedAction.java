package com.ixleza.pdfdoc.actions;

import com.ixleza.pdfdoc.midlevel.Action;
import com.ixleza.pdfdoc.midlevel.NamedAction;
import com.ixleza.pdfdoc.midlevel.PdfCatalog;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.products.AtalaInternal;

/**
 * Represents an action handled by the viewer application.
 */
public class PdfNamedAction extends PdfAction {
	private String name;

	private static final String[] standardNames;

	private static final String nullNameMessage;

	static {
		nullNameMessage = decode("");
		standardNames = new String[] { decode(""), decode(""), decode(""),
				decode("") };
	}

	/**
	 * Instantiates a named action with the first standard named action.
	 */
	public PdfNamedAction() {
		this(standardNames[0]);
	}

	/**
	 * Instantiates a named action with the specified <i>name</i>.
	 * 
	 * @param name
	 *            the name
	 */
	public PdfNamedAction(String name) {
		if (name == null)
			throw new IllegalArgumentException(nullNameMessage);
		setName(name);
	}

	/**
	 * Gets the action type. Always returns {@link PdfActionType#PERFORM_NAMED_ACTION}.
	 * 
	 * @return the {@link PdfActionType#PERFORM_NAMED_ACTION}
	 */
	@Override
	public PdfActionType getActionType() {
		return PdfActionType.PERFORM_NAMED_ACTION;
	}

	@AtalaInternal
	public static void fromMLPdfNamedAction(PdfDocument doc, NamedAction action,
			PdfActionList actions) {
		if (action == null)
			return;
		String name = (action.getN() == null ? standardNames[0] : action.getN());
		PdfAction pdfaction = new PdfNamedAction(name);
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
		NamedAction action = new NamedAction();
		action.setN(getName());
		return action;
	}

	/**
	 * Gets the name.
	 * 
	 * @return the name
	 */
	public final String getName() {
		return (name);
	}

	/**
	 * Sets the name.
	 * 
	 * @param value
	 *            the name
	 */
	public final void setName(String value) {
		name = value;
	}

	/**
	 * Determines whether the specified <i>name</i> is a standard named action.
	 * 
	 * @param name
	 *            the name
	 * @return true if <i>name</i> is a standard named action, otherwise false
	 */
	public static boolean isStandardName(String name) {
		for (String standardName : standardNames) {
			if (name.equals(standardName)) 
				return true;
		}
		return false;
	}

	// Restores a string constant stored in scrambled form.
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 52;
				break;
			case 1:
				key = 112;
				break;
			case 2:
				key = 64;
				break;
			case 3:
				key = 85;
				break;
			default:
				key = 114;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
