/*
 * Declares a translator used in three steps: prepare returns a state object, and each translate
 * call gets that state back and writes to a path or an ImageOutputStream. finish receives the same
 * state last, along with a justDispose flag.
 */
package com.ixleza.ocr;

import java.io.IOException;

import javax.imageio.stream.ImageOutputStream;

public interface ForeignTranslator extends Translator {

	 public Object prepare(OcrEngine engine, OcrDocument document);
	 
	 public void translate(OcrEngine engine,
			               OcrDocument document,
			               String inputPath,
			               String outputPath,
			               Object translatorState) throws IOException;
	 
	 public void translate(OcrEngine engine,
             OcrDocument document,
             String inputPath,
             ImageOutputStream outStream,
             Object translatorState) throws IOException;
	 public void finish(OcrEngine engine, 
			            OcrDocument document,
			            boolean justDispose,
			            Object translatorState);
}
