package com.ixleza.ocr;

import java.io.IOException;

import javax.imageio.stream.ImageOutputStream;

/**
 * Interface for translation that runs in 'per-page' mode, rather than 
 * all at once.
 */

public interface PerPageTranslator 
{
	public boolean getUseForeignTranslatorInterface();
	public void setUseForeignTranslatorInterface(boolean value); 

	/**
	* Prepare a per-page translator for operation. This returns 
	* a translation state object to be used when translating the pages.
	*/
	public Object prepare(OcrEngine engine, OcrDocument doc, String language, String outputFile) throws IOException;

	/**
	* Prepare a per-page translator for operation. This returns 
	* a translation state object to be used when translating the pages.
	*/
	public Object prepare(OcrEngine engine, OcrDocument doc, String language, ImageOutputStream outputStream) throws IOException;

	/**
	* Translate one page using a per-page translator.
	*/
	public void translatePage(OcrEngine engine, OcrDocument doc, OcrPage page, Object translationState, boolean finished, int totalPages, int pageIndex) throws IOException;
}
