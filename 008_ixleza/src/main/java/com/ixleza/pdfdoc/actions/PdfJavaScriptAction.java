/*
 * Wraps a JavaScript source string as a PDF action and converts it to and from the mid-level
 * JavaScriptAction. Reading flattens a chain: this action is appended to a shared list, followed
 * by the actions linked after it.
 */
package com.ixleza.pdfdoc.actions;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.midlevel.Action;
import com.ixleza.pdfdoc.midlevel.JavaScriptAction;
import com.ixleza.pdfdoc.midlevel.PdfCatalog;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;

import java.io.IOException;

public class PdfJavaScriptAction extends PdfAction
{
	private String code;
	private static final String[] strings;
		
	/**
	 * Starts with empty code rather than null, matching the rule that setCode enforces.
	 */
	public PdfJavaScriptAction()
	{
		code = "";
	}

	public PdfJavaScriptAction(String code)
	{
		setCode(code);
	}

	@Override
	public PdfActionType getActionType()
	{
		return PdfActionType.JAVA_SCRIPT;
	}

	public final String getCode()
	{
		return code;
	}
	public final void setCode(String value)
	{
		if (value == null)
			throw new IllegalArgumentException(text(1));
		code = value;
	}
		
	@com.ixleza.products.AtalaInternal
	@Override
	public Action toMLPdfAction(PdfCatalog catalog, PdfDocumentWriter writer)
	{
		return new JavaScriptAction(getCode());
	}

	@com.ixleza.products.AtalaInternal
	public static void fromMLPdfJavaScriptAction(PdfDocument doc, JavaScriptAction action, PdfActionList fromAction)
	{
		// A null action adds nothing, while a missing script becomes an empty-code action instead
		// of being skipped.
		if (action == null)
			return;
		String code = readJavaScript(action);
		if (code == null)
			code = "";
		fromAction.add(new PdfJavaScriptAction(code));
		if (action.getNext() != null)
		{
			// Each linked follow-up is converted through PdfAction into the same list after this
			// action; entries that are not Action instances are ignored.
			for (Object itm : action.getNext())
			{
				if (itm instanceof Action)
				{
					PdfAction.FromMLPdfAction(doc, (Action)itm, fromAction);
				}
			}
		}
	}
		
	/**
	 * Prefers the inline string and falls back to reading the whole stream. It returns null only
	 * when both are absent, and rethrows read failures as PdfException with the IO message
	 * appended.
	 */
	private static String readJavaScript(JavaScriptAction action)
	{
		try 
		{
			if (action.getJS() != null)
				return action.getJS();
			if (action.getJSStream() == null)
				return null;			
			return action.getJSStream().readToEnd();
		}
		catch (IOException e) 
		{ 
			throw new PdfException(text(0) + e.getMessage());
		}
	}

	// Message fragments are stored encoded and decoded once when the class loads.
	static
	{
		String[] chunks = {"", ""};
		for (int c = 0; c < chunks.length; c++) {
			char[] xb = chunks[c].toCharArray();
			for (int i = 0; i < xb.length; i++)
				xb[i] ^= keyAt(i);
			chunks[c] = new String(xb).intern();
		}
		strings = chunks;
	}
	private static String text(int n) { return strings[n]; }

	private static int keyAt(int i)
	{
		switch (i % 5)
		{
			case 0:
				return 11;
			case 1:
				return 21;
			case 2:
				return 45;
			case 3:
				return 55;
			default:
				return 15;
		}
	}

}
