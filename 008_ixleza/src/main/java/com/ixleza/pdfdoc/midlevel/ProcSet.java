package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;

/**
 * The procedure sets of a resource dictionary (/ProcSet): PDF always, and
 * Text, ImageB, ImageC and ImageI when set.
 */
@AtalaInternal
public class ProcSet implements PdfWritable {
	private boolean text;
	private boolean imageB;
	private boolean imageC;
	private boolean imageI;

	public final void setText(boolean value) {
		text = value;
	}

	public final void setImageB(boolean value) {
		imageB = value;
	}

	public final void setImageC(boolean value) {
		imageC = value;
	}

	public final void setImageI(boolean value) {
		imageI = value;
	}

	@Override
	public void toStream(PdfReference reference, PdfDocumentWriter writer) {
		StringBuilder sb = new StringBuilder("[/PDF");
		if (text)
			sb.append(" /Text");
		if (imageB)
			sb.append(" /ImageB");
		if (imageC)
			sb.append(" /ImageC");
		if (imageI)
			sb.append(" /ImageI");
		try {
			writer.getWriter().print(sb.append(']').toString());
		} catch (IOException e) {
			throw new PdfException(e.getMessage(), e);
		}
	}
}
