/*
 * PageEditor over a PdfGeneratedDocument loaded from the input stream. Moves, deletes and rotation
 * act on the document's page list, form field data is imported through PdfJsonUtilities, and save
 * writes the edited document out. applyCommand does nothing here.
 */
package com.ixleza.imaging.webcontrols;

import com.ixleza.imaging.imageprocessing.ImageCommand;
import com.ixleza.imaging.webcontrols.formfields.PdfJsonUtilities;
import com.ixleza.pdfdoc.BasePage;
import com.ixleza.pdfdoc.PdfPageRotation;
import com.ixleza.pdfdoc.generating.PdfGeneratedDocument;
import com.ixleza.pdfdoc.generating.PdfGeneratedPage;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

final class PdfPageEditor implements PageEditor {
	private final PdfGeneratedDocument document;

	public PdfPageEditor(ImageInputStream stream) throws IOException {
		this.document = new PdfGeneratedDocument(stream);
	}

	@Override
	public final void save(ImageOutputStream imageStream) throws IOException {
		this.document.save(imageStream);
	}

	@Override
	public final void movePage(int pageIndex, int newIndex) {
		// Insert a second reference, then drop the old slot. Moving back, e.g. 3 to 1 in
		// [A,B,C,D,E]: add at 1 gives [A,D,B,C,D,E], then remove(4) leaves D at 1. Moving forward,
		// 1 to 3: add at 4 gives [A,B,C,D,B,E], then remove(1) leaves B at 3. Equal indexes change
		// nothing.
		if (newIndex < pageIndex) {
			this.document.getPages().add(newIndex, this.document.getPages().get(pageIndex));
			this.document.getPages().remove(pageIndex + 1);
		} else if (newIndex > pageIndex) {
			this.document.getPages().add(newIndex + 1, this.document.getPages().get(pageIndex));
			this.document.getPages().remove(pageIndex);
		}

	}

	@Override
	public final void deletePage(int pageIndex) {
		this.document.getPages().remove(pageIndex);
	}

	@Override
	public final void applyCommand(int pageIndex, ImageCommand command) {
	}

	@Override
	public void importFormFields(String data) {
		// An IOException from the import is printed and not rethrown, so this call returns
		// normally either way.
		try {
			PdfJsonUtilities.importFormFields(this.document, data);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void rotatePage(int pageIndex, int rotation) throws IOException {
		try {
			// Only a page that is a PdfGeneratedPage gets a rotation; any other page type is left
			// unchanged. The int is converted through PdfPageRotation.fromValue.
			BasePage page = (BasePage) this.document.getPages().get(pageIndex);
			if ((Object) page instanceof PdfGeneratedPage)
				((PdfGeneratedPage) (Object) page).setRotation(PdfPageRotation.fromValue(rotation));
		}catch (RuntimeException e) {
			throw e;
		}
		
	}
}
