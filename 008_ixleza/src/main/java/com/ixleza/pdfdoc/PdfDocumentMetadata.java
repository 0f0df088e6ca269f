package com.ixleza.pdfdoc;

import com.ixleza.pdfdoc.midlevel.DocumentInformation;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.pdfdoc.midlevel.PdfCharUtil;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.pdfdoc.midlevel.PdfTrailer;
import com.ixleza.pdfdoc.midlevel.PdfTrapState;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.HashMap;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

import org.joda.time.DateTime;

public class PdfDocumentMetadata {
	private String title = null;
	private String subject = null;
	private String author = null;
	private String keywords = null;
	private String creator = null;
	private String producer = null;
	private DateTime creationDate;
	private DateTime modificationDate;
	private PdfTrapSetting documentTrapping;
	private HashMap<String, String> customFields = new HashMap<String, String>();

	private static final String[] MESSAGES = { decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode("") };

	/**
	 * Decodes an obfuscated message string.
	 */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 64;
				break;
			case 1:
				mask = 112;
				break;
			case 2:
				mask = 66;
				break;
			case 3:
				mask = 103;
				break;
			default:
				mask = 35;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	public PdfDocumentMetadata() {
		clear();
	}

	public PdfDocumentMetadata(String title, String author, String subject,
			String keywords, String creator, String producer,
			DateTime creationDate, DateTime modDate) {
		setTitle(title);
		setAuthor(author);
		setSubject(subject);
		setKeywords(keywords);
		setCreator(creator);
		setProducer(producer);
		setCreationDate(creationDate);
		setModificationDate(modDate);
	}

	public final String getTitle() {
		return title;
	}

	public final void setTitle(String value) {
		title = value;
	}

	public final String getSubject() {
		return subject;
	}

	public final void setSubject(String value) {
		subject = value;
	}

	public final String getAuthor() {
		return author;
	}

	public final void setAuthor(String value) {
		author = value;
	}

	public final String getKeywords() {
		return keywords;
	}

	public final void setKeywords(String value) {
		keywords = value;
	}

	public final String getCreator() {
		return creator;
	}

	public final void setCreator(String value) {
		creator = value;
	}

	public final String getProducer() {
		return producer;
	}

	public final void setProducer(String value) {
		producer = value;
	}

	public static DateTime toSecondsPrecision(DateTime dt) {
		if (dt == null) {
			return null;
		}
		return new DateTime(dt.getYear(), dt.getMonthOfYear(), dt
				.getDayOfMonth(), dt.getHourOfDay(), dt.getMinuteOfHour(), dt
				.getSecondOfMinute(), dt.getZone());
	}

	public final DateTime getCreationDate() {
		return creationDate;
	}

	public final void setCreationDate(DateTime value) {
		creationDate = toSecondsPrecision(value);
	}

	public final DateTime getModificationDate() {
		return modificationDate;
	}

	public final void setModificationDate(DateTime value) {
		modificationDate = toSecondsPrecision(value);
	}

	public final PdfTrapSetting getDocumentTrapping() {
		return documentTrapping;
	}

	public final void setDocumentTrapping(PdfTrapSetting value) {
		documentTrapping = value;
	}

	public HashMap<String, String> getCustomFields() {
		return customFields;
	}

	public final void addCustomField(String fieldName, String fieldValue) {
		if (fieldName == null) {
			throw new IllegalArgumentException(MESSAGES[13]);
		}
		if (fieldValue == null) {
			throw new IllegalArgumentException(MESSAGES[12]);
		}

		customFields.put(fieldName, fieldValue);
	}

	public String getCustomField(String fieldName) {
		if (fieldName == null) {
			throw new IllegalArgumentException(MESSAGES[3]);
		}

		return customFields.get(fieldName);
	}

	public void removeCustomField(String fieldName) {
		if (fieldName == null) {
			throw new IllegalArgumentException(MESSAGES[8]);
		}
		if (!customFields.containsKey(fieldName)) {
			throw new IllegalArgumentException(MESSAGES[10] + fieldName
					+ MESSAGES[9]);
		}

		customFields.remove(fieldName);
	}

	public void updateCustomField(String fieldName, String fieldValue) {
		if (fieldName == null) {
			throw new IllegalArgumentException(MESSAGES[5]);
		}
		if (fieldValue == null) {
			throw new IllegalArgumentException(MESSAGES[6]);
		}

		customFields.put(fieldName, fieldValue);
	}

	public void clear() {
		this.title = null;
		this.subject = null;
		this.author = null;
		this.keywords = null;
		this.creator = null;
		this.producer = MESSAGES[4];

		// set the creation and modification dates to "right now".
		this.creationDate = this.modificationDate = toSecondsPrecision(DateTime
				.now());

		this.documentTrapping = PdfTrapSetting.NONE;
		customFields.clear();
	}

	/**
	 * Initialize a PdfDocumentMetadata from an input stream.
	 * 
	 * @param stream
	 *            an input stream.
	 * @param password
	 *            the password used to open the document, may be null.
	 * @return a PdfDocumentMetadata from an input stream.
	 * @throws IOException
	 *             if reading the stream fails.
	 */
	public static PdfDocumentMetadata fromStream(ImageInputStream stream,
			String password) throws IOException {
		if (stream == null) {
			throw new IllegalArgumentException(MESSAGES[2]);
		}
		PdfCharUtil buffer = new PdfCharUtil(stream);
		if (!buffer.isPdf()) {
			throw new IllegalArgumentException(MESSAGES[1]);
		}

		PdfDocument pdfDoc = new PdfDocument(stream, password);
		PdfTrailer trailer = pdfDoc.getTrailer();
		if (trailer == null) {
			throw new PdfException(MESSAGES[0]);
		}

		DocumentInformation pdfInfo = trailer.getInfo();

		if (pdfInfo == null) {
			// without an info block, return a non-populated metadata.

			PdfDocumentMetadata meta = new PdfDocumentMetadata();
			meta.setProducer(null);
			return meta;
		}
		return fromPdfDocumentInformation(pdfInfo);
	}

	/**
	 * Initialize a PdfDocumentMetadata from an input stream.
	 * 
	 * @param stream
	 *            an input stream.
	 * @return a PdfDocumentMetadata from an input stream.
	 * @throws IOException
	 *             if reading the stream fails.
	 */
	public static PdfDocumentMetadata fromStream(ImageInputStream stream)
			throws IOException {
		return fromStream(stream, null);
	}

	/**
	 * Initialize a new PdfDocumentMetadata from a PdfDocumentInformation
	 * object. Throws IllegalArgumentException if the info argument was null.
	 * 
	 * @param info
	 *            the DocumentInformation object to convert.
	 * @return a new PdfDocumentMetadata object.
	 * 
	 *         This conversion routine does not retain any values in the
	 *         document information's extra entries whose name or value is null
	 *         or not a String.
	 */
	@AtalaInternal
	public static PdfDocumentMetadata fromPdfDocumentInformation(
			DocumentInformation info) {
		if (info == null) {
			throw new IllegalArgumentException(MESSAGES[7]);
		}
		PdfDocumentMetadata meta = new PdfDocumentMetadata();

		meta.setTitle(info.getTitle());
		meta.setSubject(info.getSubject());
		meta.setAuthor(info.getAuthor());
		meta.setKeywords(info.getKeywords());
		meta.setCreator(info.getCreator());
		meta.setProducer(info.getProducer());

		meta.setCreationDate(info.getCreationDate());
		meta.setModificationDate(info.getModDate());

		meta.setDocumentTrapping(toPdfTrapSetting(info.getTrapped()));

		for (Object key : info.getExtraEntries().keySet()) {
			Object value = info.getExtraEntries().get(key);
			if ((key instanceof String) && (value instanceof String)) {
				meta.getCustomFields().put((String) key, (String) value);
			}
		}

		return meta;
	}

	@AtalaInternal
	static PdfTrapSetting toPdfTrapSetting(PdfTrapState pdfTrapping) {
		PdfTrapSetting trapSetting;

		switch (pdfTrapping) {
		case UNDEFINED:
			trapSetting = PdfTrapSetting.NONE;
			break;

		case TRUE:
			trapSetting = PdfTrapSetting.TRUE;
			break;

		case FALSE:
			trapSetting = PdfTrapSetting.FALSE;
			break;

		case UNKNOWN:
			trapSetting = PdfTrapSetting.UNKNOWN;
			break;

		default:
			throw new IllegalArgumentException();
		}

		return trapSetting;
	}

	/**
	 * Merges and/or sets the metadata in this object with an incremental update
	 * to the existing input stream. The resulting output stream will contain
	 * the stream passed to this function with the data from the current
	 * PdfDocumentMetadata incrementally saved at the end of the file.
	 * 
	 * @param stream
	 *            the pdf document.
	 * @param mergeMetadata
	 *            true to merge this document's data with the metadata from the
	 *            input stream. False to overwrite all existing metadata with
	 *            the metadata from this object.
	 * @throws IOException
	 *             if reading or writing the stream fails.
	 */
	public void append(ImageOutputStream stream, boolean mergeMetadata)
			throws IOException {
		if (stream == null) {
			throw new IllegalArgumentException(MESSAGES[11]);
		}

		PdfDocument doc = new PdfDocument(stream);
		PdfDocumentWriter writer = new PdfDocumentWriter(stream, doc
				.getXrefTable());
		writer.addNewXrefTable();
		if (mergeMetadata && doc.getTrailer().getInfo() != null) {
			writer.setDocumentInformation((DocumentInformation) doc
					.getTrailer().getInfo().clone());
			DocumentInformation inf = DocumentInformation
					.fromPdfDocumentMetadata(this);
			writer.getDocumentInformation().merge(inf);
		} else {
			writer.setDocumentInformation(DocumentInformation
					.fromPdfDocumentMetadata(this));
		}
		writer.getReference(writer.getDocumentInformation());
		writer.appendNewObjects(doc);
		writer.getWriter().flush();
	}
}
