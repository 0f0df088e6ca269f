/*
 * PageEditor over a TiffDocument read from the input stream. Moves and deletes rearrange the page
 * list, and save writes the document out. Rotation decodes a page, rotates the image and puts a
 * page built from the result in the same slot. applyCommand and importFormFields do nothing here.
 */
package com.ixleza.imaging.webcontrols;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.codec.TiffDecoder;
import com.ixleza.imaging.codec.tiff.TiffDocument;
import com.ixleza.imaging.codec.tiff.TiffPage;
import com.ixleza.imaging.imageprocessing.ImageCommand;
import com.ixleza.imaging.imageprocessing.transforms.RotateCommand;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

final class TiffPageEditor implements PageEditor {
	private final TiffDocument document;

	public TiffPageEditor(ImageInputStream documentStream) throws IOException {
		this.document = new TiffDocument(documentStream);
	}

	@Override
	public final void save(ImageOutputStream imageStream) throws IOException {
		this.document.save(imageStream);
	}

	@Override
	public final void movePage(int pageIndex, int newIndex) {
		// Same insert-then-remove scheme as the PDF editor. The add and remove indexes are shifted
		// by one depending on direction, so the page ends at newIndex.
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
	}

	@Override
	public void rotatePage(int pageIndex, int rotation) throws IOException {
		TiffPage imageTiffPage = (TiffPage) this.document.getPages().get(pageIndex);
		ImageInputStream stream = imageTiffPage.getStream();
		// Decodes the page's frame from the page's own stream with a fresh TiffDecoder.
		AtalaImage image = new AtalaImage(stream, imageTiffPage.getFrame(), new TiffDecoder(), null);
		AtalaImage rotatedImage = null;

		try {
			RotateCommand command = new RotateCommand(rotation);
			rotatedImage = command.apply(image).getImage();
			// The replacement page is built and stored before finally disposes both images. If
			// RotateCommand throws, the original page stays in the list.
			TiffPage rotatedPage = new TiffPage(rotatedImage);
			this.document.getPages().set(pageIndex, rotatedPage);
		} finally {
			image.dispose();
			if (rotatedImage != null) {
				rotatedImage.dispose();
			}

		}

	}

}
