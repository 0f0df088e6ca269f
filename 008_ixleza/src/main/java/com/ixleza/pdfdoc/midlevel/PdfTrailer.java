package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The trailer of a file: the size of the cross-reference table, the catalog,
 * the document information, the encryption and the file identifier.
 */
@AtalaInternal
public class PdfTrailer extends PdfDictionary2 {
	/** Keys of a cross-reference stream dictionary that are not trailer keys. */
	private static final List<String> XREF_STREAM_KEYS = Arrays.asList("Type", "W", "Index", "Filter",
			"DecodeParms", "Length");

	private int size;
	private int prev;
	private PdfCatalog root;
	private DocumentInformation info;
	private EncryptionDict encrypt;
	private PdfHexString[] id;
	private PdfDictionary fileDict;

	public PdfTrailer() {
	}

	/**
	 * Makes a trailer from a parsed trailer (or cross-reference stream)
	 * dictionary. Only the size and the previous section are read here; the
	 * document reads the other entries once its objects can be loaded.
	 */
	public static PdfTrailer createFrom(PdfDictionary dict, boolean isFirst) {
		PdfTrailer trailer = new PdfTrailer();
		trailer.fileDict = new PdfDictionary();
		for (Map.Entry<PdfString, PdfObject> item : dict.getValue().entrySet())
			if (!XREF_STREAM_KEYS.contains(item.getKey().getValue()))
				trailer.fileDict.put(item.getKey(), item.getValue());
		if (dict.get("Size") instanceof PdfNumber)
			trailer.size = ((PdfNumber) dict.get("Size")).getIValue();
		if (dict.get("Prev") instanceof PdfNumber)
			trailer.prev = ((PdfNumber) dict.get("Prev")).getIValue();
		return trailer;
	}

	final PdfDictionary getFileDict() {
		return fileDict;
	}

	@PdfProperty
	public final int getSize() {
		return size;
	}

	public final void setSize(int value) {
		size = value;
	}

	@PdfProperty(flags = 12)
	public final int getPrev() {
		return prev;
	}

	public final void setPrev(int value) {
		prev = value;
	}

	public static int defaultPrev() {
		return 0;
	}

	@PdfProperty(flags = 1)
	public final PdfCatalog getRoot() {
		return root;
	}

	public final void setRoot(PdfCatalog value) {
		root = value;
	}

	@PdfProperty(flags = 5)
	public final DocumentInformation getInfo() {
		return info;
	}

	public final void setInfo(DocumentInformation value) {
		info = value;
	}

	@PdfProperty(flags = 5)
	public final EncryptionDict getEncrypt() {
		return encrypt;
	}

	public final void setEncrypt(EncryptionDict value) {
		encrypt = value;
	}

	@PdfProperty(flags = 4)
	public final PdfHexString[] getID() {
		return id;
	}

	public final void setID(PdfHexString[] value) {
		id = value;
	}

	/**
	 * Gives the file a new identifier; the first part, which names the file
	 * across its updates, is kept when there is one.
	 */
	public void generateAndAssignDocumentID() {
		SecureRandom random = new SecureRandom();
		PdfHexString[] newId = new PdfHexString[2];
		for (int i = 0; i < 2; i++) {
			byte[] bytes = new byte[16];
			random.nextBytes(bytes);
			newId[i] = new PdfHexString();
			newId[i].setData(bytes);
		}
		if (id != null && id.length > 0 && id[0] != null)
			newId[0] = id[0];
		id = newId;
	}

	/**
	 * Writes the trailer dictionary and ends its line, before "startxref".
	 */
	@Override
	public void toStream(PdfReference reference, PdfDocumentWriter writer) {
		super.toStream(reference, writer);
		try {
			writer.getWriter().println();
		} catch (IOException e) {
			throw new PdfException(e.getMessage(), e);
		}
	}
}
