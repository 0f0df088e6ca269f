/*
 * Builds an XMP packet from the document information and encodes it as UTF-8 into an in-memory
 * stream. That stream goes to the base class as content, and the constructor adds the /Type and
 * /Subtype entries of a metadata stream.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The XMP metadata stream of the catalog, made from the document information
 * so that both say the same.
 */
@AtalaInternal
public class XmpMetadata extends MacResourceFork {
	public XmpMetadata(DocumentInformation info) {
		super(packet(info));
		getExtraEntries().put("Type", PdfName2.fromString("Metadata"));
		getExtraEntries().put("Subtype", PdfName2.fromString("XML"));
	}

	private static MemoryImageOutputStream packet(DocumentInformation info) {
		StringBuilder sb = new StringBuilder("<?xpacket begin=\"\uFEFF\" id=\"W5M0MpCehiHzreSzNTczkc9d\"?>\n"
				+ "<x:xmpmeta xmlns:x=\"adobe:ns:meta/\"><rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\">"
				+ "<rdf:Description rdf:about=\"\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\""
				+ " xmlns:pdf=\"http://ns.adobe.com/pdf/1.3/\" xmlns:xmp=\"http://ns.adobe.com/xap/1.0/\">");
		// Without information the description stays empty. Each null field is omitted by element,
		// and the dates are written in their toString form.
		if (info != null) {
			element(sb, "dc:title", info.getTitle(), "rdf:Alt");
			element(sb, "dc:creator", info.getAuthor(), "rdf:Seq");
			element(sb, "dc:description", info.getSubject(), "rdf:Alt");
			element(sb, "pdf:Keywords", info.getKeywords(), null);
			element(sb, "pdf:Producer", info.getProducer(), null);
			element(sb, "xmp:CreatorTool", info.getCreator(), null);
			if (info.getCreationDate() != null)
				element(sb, "xmp:CreateDate", info.getCreationDate().toString(), null);
			if (info.getModDate() != null)
				element(sb, "xmp:ModifyDate", info.getModDate().toString(), null);
		}
		sb.append("</rdf:Description></rdf:RDF></x:xmpmeta>\n<?xpacket end=\"w\"?>");
		MemoryImageOutputStream out = new MemoryImageOutputStream();
		try {
			out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
			// Rewinding to the start lets the stream be read from its first byte.
			out.seek(0);
		} catch (IOException e) {
			throw new PdfException(e.getMessage(), e);
		}
		return out;
	}

	private static void element(StringBuilder sb, String name, String value, String container) {
		if (value == null)
			return;
		// Ampersands are replaced first, so the ampersand of &lt; is not escaped again.
		String text = value.replace("&", "&amp;").replace("<", "&lt;");
		// Without a container the value is a simple element. With rdf:Alt, a title T becomes
		// <dc:title><rdf:Alt><rdf:li xml:lang="x-default">T</rdf:li></rdf:Alt></dc:title>, while
		// rdf:Seq omits the language.
		if (container == null)
			sb.append('<').append(name).append('>').append(text).append("</").append(name).append('>');
		else
			sb.append('<').append(name).append("><").append(container).append("><rdf:li")
					.append(container.equals("rdf:Alt") ? " xml:lang=\"x-default\">" : ">").append(text)
					.append("</rdf:li></").append(container).append("></").append(name).append('>');
	}
}
