/*
 * Format-neutral set of page edits that ImageDocumentEditor drives. PdfPageEditor and
 * TiffPageEditor implement it, and an implementation may leave an operation it does not support
 * empty.
 */
package com.ixleza.imaging.webcontrols;

import com.ixleza.imaging.imageprocessing.ImageCommand;

import java.io.IOException;

import javax.imageio.stream.ImageOutputStream;

interface PageEditor {
	void save(ImageOutputStream imageOutputStream) throws IOException;

	void movePage(int pageIndex, int newPageIndex);

	void deletePage(int pageIndex);

	void rotatePage(int pageIndex, int rotation) throws IOException;

	void applyCommand(int pageIndex, ImageCommand command);

	void importFormFields(String data);
}
