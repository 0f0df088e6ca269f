/*
 * Holds the standard information entries as typed fields and any other entry as an extra entry. An
 * instance is filled field by field, built from a public PdfDocumentMetadata, or updated by merge,
 * which lays another information set over it.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfDocumentMetadata;
import com.ixleza.products.AtalaInternal;

import java.util.Map;

import org.joda.time.DateTime;

/**
 * The document information dictionary (/Info of the trailer): title, author and
 * the other metadata entries; custom entries are its extra entries.
 */
@AtalaInternal
public class DocumentInformation extends PdfDictionary2 {
	private String title;
	private String author;
	private String subject;
	private String keywords;
	private String creator;
	private String producer;
	private DateTime creationDate;
	private DateTime modDate;
	/**
	 * Starts UNDEFINED, which merge also treats as not set.
	 */
	private PdfTrapState trapped = defaultTrapped();

	@PdfProperty(flags = 4)
	public final String getTitle() {
		return title;
	}

	public final void setTitle(String value) {
		title = value;
	}

	@PdfProperty(flags = 4)
	public final String getAuthor() {
		return author;
	}

	public final void setAuthor(String value) {
		author = value;
	}

	@PdfProperty(flags = 4)
	public final String getSubject() {
		return subject;
	}

	public final void setSubject(String value) {
		subject = value;
	}

	@PdfProperty(flags = 4)
	public final String getKeywords() {
		return keywords;
	}

	public final void setKeywords(String value) {
		keywords = value;
	}

	@PdfProperty(flags = 4)
	public final String getCreator() {
		return creator;
	}

	public final void setCreator(String value) {
		creator = value;
	}

	@PdfProperty(flags = 4)
	public final String getProducer() {
		return producer;
	}

	public final void setProducer(String value) {
		producer = value;
	}

	@PdfProperty(flags = 4)
	public final DateTime getCreationDate() {
		return creationDate;
	}

	public final void setCreationDate(DateTime value) {
		creationDate = value;
	}

	@PdfProperty(flags = 4)
	public final DateTime getModDate() {
		return modDate;
	}

	public final void setModDate(DateTime value) {
		modDate = value;
	}

	@PdfProperty(flags = 12, version = 1.3)
	public final PdfTrapState getTrapped() {
		return trapped;
	}

	public final void setTrapped(PdfTrapState value) {
		trapped = value;
	}

	public static PdfTrapState defaultTrapped() {
		return PdfTrapState.UNDEFINED;
	}

	/**
	 * Takes over the entries that the other information sets.
	 */
	public void merge(DocumentInformation other) {
		// A field of other wins only when it is set, so a null string or date keeps this object's
		// value. Trapped counts as set when it is not UNDEFINED, so a merge can never reset it to
		// UNDEFINED. Extra entries are copied with putAll, so a key both objects have takes the
		// value from other.
		if (other.title != null)
			title = other.title;
		if (other.author != null)
			author = other.author;
		if (other.subject != null)
			subject = other.subject;
		if (other.keywords != null)
			keywords = other.keywords;
		if (other.creator != null)
			creator = other.creator;
		if (other.producer != null)
			producer = other.producer;
		if (other.creationDate != null)
			creationDate = other.creationDate;
		if (other.modDate != null)
			modDate = other.modDate;
		if (other.trapped != PdfTrapState.UNDEFINED)
			trapped = other.trapped;
		getExtraEntries().putAll(other.getExtraEntries());
	}

	/**
	 * Copies each metadata entry as it is, nulls included, so any entry the metadata lacks stays
	 * null.
	 */
	public static DocumentInformation fromPdfDocumentMetadata(PdfDocumentMetadata meta) {
		DocumentInformation info = new DocumentInformation();
		info.setTitle(meta.getTitle());
		info.setAuthor(meta.getAuthor());
		info.setSubject(meta.getSubject());
		info.setKeywords(meta.getKeywords());
		info.setCreator(meta.getCreator());
		info.setProducer(meta.getProducer());
		info.setCreationDate(meta.getCreationDate());
		info.setModDate(meta.getModificationDate());
		// A null setting or NONE leaves Trapped UNDEFINED. Any other setting is matched by name to
		// a PdfTrapState constant, and Enum.valueOf throws IllegalArgumentException when no
		// constant has that name.
		if (meta.getDocumentTrapping() != null)
			info.setTrapped(meta.getDocumentTrapping() == com.ixleza.pdfdoc.PdfTrapSetting.NONE
					? PdfTrapState.UNDEFINED : PdfTrapState.valueOf(meta.getDocumentTrapping().name()));
		// Custom fields become extra entries under their own keys, keeping their string values.
		for (Map.Entry<String, String> field : meta.getCustomFields().entrySet())
			info.getExtraEntries().put(field.getKey(), field.getValue());
		return info;
	}
}
