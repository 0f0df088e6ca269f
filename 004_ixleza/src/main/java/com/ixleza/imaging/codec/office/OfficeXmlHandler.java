/*
 * Receives SAX events while isOfficeXml parses a document, and raises a shared flag when a
 * processing instruction whose target equals targetName carries the search text in its data.
 */
package com.ixleza.imaging.codec.office;

import java.util.concurrent.atomic.AtomicBoolean;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

final class OfficeXmlHandler extends DefaultHandler {
	final String searchText;
	final AtomicBoolean found;

	OfficeXmlHandler(String searchText, AtomicBoolean found) {
		this.searchText = searchText;
		this.found = found;
	}

	private static final String targetName = decode("\020TC\0160\015W@J2\034SEL?"); /* "mso-application" */

	// Strings are stored XOR-encoded with a repeating five-value key.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 125;
					break;
				case 1:
					key = 39;
					break;
				case 2:
					key = 44;
					break;
				case 3:
					key = 35;
					break;
				default:
					key = 81;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	@Override
	public void processingInstruction(String target, String data)
			throws SAXException {
		// Instructions with any other target are ignored. The flag is only ever set, never
		// cleared, so one match anywhere makes the result true, and each parse needs a fresh flag.
		if (!target.equals(targetName)) {
			return;
		}
		if (data.contains(searchText)) {
			found.set(true);
		}
	}
}
