/*
 * Declares translation from an ImageSource and input path to either an output path or an
 * ImageOutputStream; both forms may throw IOException.
 */
package com.ixleza.ocr;

import com.ixleza.imaging.imagesources.ImageSource;

import java.io.IOException;

import javax.imageio.stream.ImageOutputStream;

public interface NativeTranslator extends Translator {
	 public void translate(ImageSource source,
			               String inputPath, 
			               String outputPath) throws IOException;
	 public void translate(ImageSource source,
			               String inputPath, 
			               ImageOutputStream outputStream) throws IOException;
}
