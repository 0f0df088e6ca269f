/*
 * Inspects an ImageInputStream for office document signatures: a fixed eight-byte header followed
 * by a value at offset 512, a named zip entry, a matching XML processing instruction, an RTF
 * control word, or a zip entry whose text is matched as a MIME type. Each check reads from the
 * stream's current position and seeks back to 0 in a finally block, even when it throws, so checks
 * can run one after another on the same stream.
 */
package com.ixleza.imaging.codec.office;

import com.ixleza.products.AtalaInternal;

import java.io.CharConversionException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.activation.MimeType;
import javax.activation.MimeTypeParseException;
import javax.imageio.stream.ImageInputStream;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Determines whether an IO stream(e.g. {@link ImageInputStream}) stream is an MS Office format.
 * The formats checks for are:
 *   Microsoft Office file formats,
 *   Microsoft Office Open XML file formats,
 *   OpenOffice Flat Xml and Open Document file formats,
 *   RTF
 */
@AtalaInternal
public class OfficeFormatDetector {

	private static final String[] strings = {
			decode(""), decode("OX") /* "\\A" */, decode("~p\023w\042ji\033") /* "mimetype" */
	};

	// Strings are stored XOR-encoded with a repeating five-value key.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 19;
					break;
				case 1:
					key = 25;
					break;
				case 2:
					key = 126;
					break;
				case 3:
					key = 18;
					break;
				default:
					key = 86;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	protected static boolean isLegacySubtype(
			ImageInputStream input, long signature) throws IOException {
		try {
			// The value at offset 512 is read only when the first eight bytes equal this constant;
			// otherwise the result is false. An input shorter than eight bytes makes readLong
			// throw EOFException, which still passes through the rewind.
			if (input.readLong() == 0xD0CF11E0A1B11AE1L) {
				input.seek(512);
				long streamValue = input.readLong();
				return streamValue == signature;
			}
		} finally {
			input.seek(0); // rewind.
		}
		return false;
	}

	protected static boolean isLegacySubtype(
			ImageInputStream input, int signature) throws IOException {
		try {
			if (input.readLong() == 0xD0CF11E0A1B11AE1L) {
				input.seek(512);
				// Both sides are widened to unsigned 32-bit longs, so a signature of -1 becomes
				// 0xFFFFFFFFL and matches the bytes FF FF FF FF.
				long streamValue = input.readInt() & 0xffffffffL;
				long intu32 = signature &  0xffffffffL;
				return streamValue == intu32;
			}
		} finally {
			input.seek(0); // rewind.
		}
		return false;
	}

	protected static boolean isOfficeOpenXml(final ImageInputStream input, final String fileName) throws IOException {
		try {
		ZipInputStream zipStream = new ZipInputStream(new ImageInputStreamAdapter(input));
		ZipEntry entry;
		// Entries are scanned in stream order, and the first exact, case-sensitive name match
		// returns true. A stream that yields no entries returns false.
		while ((entry = zipStream.getNextEntry()) != null) {
			if (entry.getName().equals(fileName)) {
				// An entry was found with the given file name, this should be the format identifier.
				return true;
			}
		}
		return false;
		} finally {
			input.seek(0); // rewind.
		}
	}

	protected static Boolean isOfficeXml(final ImageInputStream input, final String processingInstruction)
			throws IOException {
		try {
			XMLReader xmlReader = XMLReaderFactory.createXMLReader();
			disableFeature(xmlReader, "http://xml.org/sax/features/external-general-entities");
			disableFeature(xmlReader, "http://xml.org/sax/features/external-parameter-entities");
			disableFeature(xmlReader, "http://apache.org/xml/features/nonvalidating/load-external-dtd");
			// Together with the disabled features, this makes any external entity that is still
			// requested read empty text instead of an outside resource.
			xmlReader.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			// The handler sets this flag when it sees a matching processing instruction. The whole
			// document is parsed before the flag is read.
			AtomicBoolean state = new AtomicBoolean();
			xmlReader.setContentHandler(new OfficeXmlHandler(
					processingInstruction, state));
			xmlReader.parse(new InputSource(new ImageInputStreamAdapter(input)));
			return state.get();
		} catch (CharConversionException ignored) {
			return false;
		} catch (SAXException ignored) {
			return false;
		} finally {
			input.seek(0); // reset
		}
	}

	private static void disableFeature(XMLReader reader, String feature) {
		try {
			// A parser that does not recognize or support a feature throws a SAXException subtype,
			// which is ignored so detection still works with that parser.
			reader.setFeature(feature, false);
		} catch (SAXException ignored) {
			// feature not supported by this parser.
		}
	}

	protected static Boolean isRtf(final ImageInputStream input) throws IOException {
		try {
			int value;
			// readByte yields a signed byte, so a byte with its high bit set ends the loop and
			// gives false. End of stream throws EOFException after the rewind.
			while ((value = input.readByte()) >= 0) {
				char ch = (char) value;
				if (ch == '{') {
					continue; // skip the group start.
				}
				// Leading '{' and whitespace are skipped, and the first other character must be a
				// backslash followed by r, t, f. For example, "{ \rtf1" returns true, and "{\rtx"
				// returns false.
				if (!Character.isWhitespace(ch) && ch == '\\') {
					if (input.readByte() == (byte) 'r'
							&& input.readByte() == (byte) 't'
							&& input.readByte() == (byte) 'f') {
						return true;
					}
					else {
						return false;
					}
				}
				if (!Character.isWhitespace(ch)) {
					return false; // not a rtf start.
				}
			}
		} finally {
			input.seek(0); // rewind.
		}
		return false;
	}

	protected static Boolean isOasisContentType(final ImageInputStream input,
			final MimeType type) throws IOException {
		try {
			ZipInputStream zipStream = new ZipInputStream(new ImageInputStreamAdapter(input));
			ZipEntry entry;
			while ((entry = zipStream.getNextEntry()) != null) {
				// Only the first entry with this name is examined, and its match result is
				// returned at once.
				if (entry.getName().equals(strings[2])) {
					InputStream contentInput = null;

					// the current position is the beginning of the entry's content.
					long streamPos = input.getStreamPosition();
					long contentEnd = streamPos + entry.getCompressedSize();
					if (entry.getMethod() == ZipEntry.STORED) {
						contentInput = new LimitedZipEntryStream(input, contentEnd,
								zipStream);
					} else {
						Inflater inflater = new Inflater();
						contentInput = new InflaterInputStream(zipStream, inflater,
								(int) entry.getCompressedSize());
					}
					@SuppressWarnings("resource")
					Scanner scan = new Scanner(contentInput).useDelimiter(strings[1]);
					// Only the first token, up to the delimiter in strings[1], is matched against
					// type. A malformed MIME string becomes an IOException with the parse error as
					// its cause.
					String next = scan.next();
					String mimeTypeString = next;
					try {
						return type.match(mimeTypeString);
					} catch (MimeTypeParseException ex) {
						throw new IOException(
								strings[0], ex);
					}
				}
			}
			return false;
		} finally {
			input.seek(0); // rewind.
		}
	}
}
