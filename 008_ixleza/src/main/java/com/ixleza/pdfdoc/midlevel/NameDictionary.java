package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The name dictionary (/Names of the catalog); its name trees other than the
 * document JavaScript are kept as extra entries.
 */
@AtalaInternal
public class NameDictionary extends PdfDictionary2 {
	private JavaScriptNameTree javaScript;

	@PdfProperty(flags = 4, version = 1.3)
	public final JavaScriptNameTree getJavaScript() {
		return javaScript;
	}

	public final void setJavaScript(JavaScriptNameTree value) {
		javaScript = value;
	}
}
